package talteria;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PropertyEditPanel$5 extends MouseAdapter {
private final PropertyEditPanel.InsertLabel insertLabel;

PropertyEditPanel$5(PropertyEditPanel.InsertLabel insertLabel) {
	this.insertLabel = insertLabel;
}

public void mouseClicked( MouseEvent e )
{
  // Inserts at the index this label was built with.
  insertLabel.editPanel.mPropEditView.insertAt( insertLabel.mIndex );
}
}
