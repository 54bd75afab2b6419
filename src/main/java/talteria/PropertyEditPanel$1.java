package talteria;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PropertyEditPanel$1 extends MouseAdapter {
private final PropertyEditPanel.ButtonPanel buttonPanel;

PropertyEditPanel$1(PropertyEditPanel.ButtonPanel buttonPanel) {
	this.buttonPanel = buttonPanel;
}

public void mouseClicked( MouseEvent e )
{
  // A click commits the current property node through editPropNode, then the entity node is
  // repainted.
  buttonPanel.editPanel.mEntityNode.editPropNode( buttonPanel.editPanel.mPropertyNode );
  buttonPanel.editPanel.mEntityNode.repaint();
}
}
