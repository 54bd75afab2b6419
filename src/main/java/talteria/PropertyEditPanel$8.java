package talteria;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class PropertyEditPanel$8 extends KeyAdapter {
private final PropertyEditPanel.ValueField valueField;

PropertyEditPanel$8(PropertyEditPanel.ValueField valueField) {
	this.valueField = valueField;
}

public void keyPressed( KeyEvent e )
{
  if ( e.getKeyCode() == KeyEvent.VK_ENTER ) {
    // Only an accepted value leads to editPropNode and a repaint. A rejected value leaves the
    // editor as it is.
    if ( valueField.updateValue() ) {
      valueField.editPanel.mEntityNode.editPropNode( valueField.editPanel.mPropertyNode );
      valueField.editPanel.mEntityNode.repaint();
    }
  } else if ( e.getKeyCode() == KeyEvent.VK_DOWN ) {
    valueField.editPanel.nextProperty();
  } else if ( e.getKeyCode() == KeyEvent.VK_UP ) {
    valueField.editPanel.previousProperty();
  }

}
}
