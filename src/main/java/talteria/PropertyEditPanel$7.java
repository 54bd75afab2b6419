package talteria;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class PropertyEditPanel$7 implements FocusListener {
private final PropertyEditPanel.ValueField valueField;

PropertyEditPanel$7(PropertyEditPanel.ValueField valueField) {
	this.valueField = valueField;
}

public void focusGained( FocusEvent e )
{
  valueField.mField.selectAll();
  valueField.editPanel.mLastFocus = valueField.mField;
}

public void focusLost( FocusEvent e )
{
  // Focus stays in the field while updateValue rejects the value.
  if ( !valueField.updateValue() ) {
    valueField.mField.requestFocus();
  }
}
}
