package talteria;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PropertyEditPanel$6 extends MouseAdapter {
private final PropertyEditPanel.DeleteLabel deleteLabel;

PropertyEditPanel$6(PropertyEditPanel.DeleteLabel deleteLabel) {
	this.deleteLabel = deleteLabel;
}

public void mouseClicked( MouseEvent e )
{
  // Deletes the item at the index this label was built with.
  deleteLabel.editPanel.mPropEditView.delete( deleteLabel.mIndex );
}
}
