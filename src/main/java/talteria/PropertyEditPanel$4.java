package talteria;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class PropertyEditPanel$4 extends KeyAdapter {
private final PropertyEditPanel.PropertyEditView propertyEditView;

PropertyEditPanel$4(PropertyEditPanel.PropertyEditView propertyEditView) {
	this.propertyEditView = propertyEditView;
}

public void keyPressed( KeyEvent e )
{
  // Enter applies the same name rule as losing focus. Only a valid name is committed, followed by
  // editPropNode and a repaint.
  if ( e.getKeyCode() == KeyEvent.VK_ENTER ) {
    if ( JNaming.isValidJavaIdentifier( propertyEditView.mNameField.getText() ) ) {
      propertyEditView.mNameField.setBackground( Color.white );
      propertyEditView.editPanel.mPropertyNode.mProperty.mName = propertyEditView.mNameField.getText();
      propertyEditView.editPanel.mPropertyNode.nameChanged();
      propertyEditView.editPanel.mEntityNode.editPropNode( propertyEditView.editPanel.mPropertyNode );
      propertyEditView.editPanel.mEntityNode.repaint();
    } else {
      propertyEditView.mNameField.setBackground( Color.red );
      propertyEditView.mNameField.requestFocus();
    }
  } else if ( e.getKeyCode() == KeyEvent.VK_DOWN ) {
    propertyEditView.editPanel.nextProperty();
  } else if ( e.getKeyCode() == KeyEvent.VK_UP ) {
    propertyEditView.editPanel.previousProperty();
  }
}

}
