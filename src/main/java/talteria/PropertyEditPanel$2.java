package talteria;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PropertyEditPanel$2 extends MouseAdapter {
private final PropertyEditPanel.ButtonPanel buttonPanel;

PropertyEditPanel$2(PropertyEditPanel.ButtonPanel buttonPanel) {
	this.buttonPanel = buttonPanel;
}

public void mouseClicked( MouseEvent e )
{
  // A click moves the editor to the next property.
  buttonPanel.editPanel.nextProperty();
}
}
