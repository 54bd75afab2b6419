package talteria;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class PropertyEditPanel$3 implements FocusListener {
private final PropertyEditPanel.PropertyEditView propertyEditView;

PropertyEditPanel$3(PropertyEditPanel.PropertyEditView propertyEditView) {
	this.propertyEditView = propertyEditView;
}

public void focusGained( FocusEvent e )
{
  // Selecting all the text lets typing replace the name. mLastFocus records this field.
  propertyEditView.mNameField.selectAll();
  propertyEditView.editPanel.mLastFocus = propertyEditView.mNameField;
}

public void focusLost( FocusEvent e )
{
  // A name that is not a valid Java identifier is not stored. The field turns red and takes focus
  // back, so the user cannot leave until the name is fixed.
  if ( JNaming.isValidJavaIdentifier( propertyEditView.mNameField.getText() ) ) {
    propertyEditView.mNameField.setBackground( Color.white );
    propertyEditView.editPanel.mPropertyNode.mProperty.mName = propertyEditView.mNameField.getText();
    propertyEditView.editPanel.mPropertyNode.nameChanged();
  } else {
    propertyEditView.mNameField.setBackground( Color.red );
    propertyEditView.mNameField.requestFocus();
  }
}
}
