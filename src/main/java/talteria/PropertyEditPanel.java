package talteria;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The property editor that EntityNode.editPropNode opens inside a node: the property's name, a
 * field for each of its values (each item of an array, with insert and delete), and buttons to
 * close it and go to the next property. Its listeners are PropertyEditPanel$1 to $8.
 */
public class PropertyEditPanel extends JPanel {

  EntityNode mEntityNode;
  PropertyNode mPropertyNode;
  Component mLastFocus;
  PropertyEditView mPropEditView;

  public PropertyEditPanel(EntityNode entityNode, PropertyNode propertyNode) {
    mEntityNode = entityNode;
    mPropertyNode = propertyNode;
    setLayout(new BorderLayout());
    setBorder(javax.swing.BorderFactory.createLineBorder(Color.gray));
    add(new ButtonPanel(this), BorderLayout.NORTH);
    mPropEditView = new PropertyEditView(this);
    add(mPropEditView, BorderLayout.CENTER);
  }

  /**
   * Shows the view again after the number of array items changed.
   */
  void rebuildView() {
    remove(mPropEditView);
    mPropEditView = new PropertyEditView(this);
    add(mPropEditView, BorderLayout.CENTER);
    mEntityNode.placePropertyEditPanel();
  }

  public void nextProperty() {
    moveToProperty(1);
  }

  public void previousProperty() {
    moveToProperty(-1);
  }

  /**
   * Moves the editor to the property step places on in the entity's list, wrapping around.
   */
  private void moveToProperty(int step) {
    Property[] properties = mEntityNode.mEntity.mProperties;
    int index = Util.find(properties, mPropertyNode.mProperty);
    Property next = properties[(index + step + properties.length) % properties.length];
    PropertyNode nextNode = g.sceneGraphPanel.getInputNode(next);
    if (nextNode == null)
      nextNode = g.sceneGraphPanel.getOutputNode(next);
    if (nextNode != null && nextNode != mPropertyNode)
      mEntityNode.editPropNode(nextNode);
  }

  static JButton smallButton(String text) {
    JButton button = new JButtonNoAntialias();
    button.setText(text);
    button.setFont(EntityNode.mPropertyFont);
    button.setMargin(new Insets(0, 2, 0, 2));
    return button;
  }

  static JPanel row() {
    JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 1));
    row.setOpaque(false);
    return row;
  }

  static class ButtonPanel extends JPanel {
    PropertyEditPanel editPanel;

    ButtonPanel(PropertyEditPanel editPanel) {
      this.editPanel = editPanel;
      setLayout(new FlowLayout(FlowLayout.RIGHT, 2, 1));
      JButton closeButton = smallButton("Close");
      closeButton.addMouseListener(new PropertyEditPanel$1(this));
      JButton nextButton = smallButton("Next");
      nextButton.addMouseListener(new PropertyEditPanel$2(this));
      add(nextButton);
      add(closeButton);
    }
  }

  static class PropertyEditView extends JPanel {
    PropertyEditPanel editPanel;
    JTextField mNameField = new JTextFieldNoAntialias();

    PropertyEditView(PropertyEditPanel editPanel) {
      this.editPanel = editPanel;
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      Property property = editPanel.mPropertyNode.mProperty;
      property.validate();

      JPanel nameRow = row();
      nameRow.add(new JLabelNoAntialias("name"));
      mNameField.setColumns(8);
      mNameField.setText(property.mName);
      mNameField.addFocusListener(new PropertyEditPanel$3(this));
      mNameField.addKeyListener(new PropertyEditPanel$4(this));
      nameRow.add(mNameField);
      add(nameRow);

      if (property.mType == Property.CUSTOM)
        return;
      if (!property.isArray) {
        add(valueRow(property, -1));
        return;
      }
      for (int i = 0; i < property.arrayLength(); i++) {
        JPanel itemRow = valueRow(property, i);
        itemRow.add(new InsertLabel(editPanel, i), 0);
        itemRow.add(new DeleteLabel(editPanel, i), 1);
        add(itemRow);
      }
      JPanel lastRow = row();
      lastRow.add(new InsertLabel(editPanel, property.arrayLength()));
      add(lastRow);
    }

    /**
     * The fields of one value: one for an atomic value, one per field of a compound type.
     */
    private JPanel valueRow(Property property, int index) {
      JPanel valueRow = row();
      if (!property.isCompound) {
        valueRow.add(new ValueField(editPanel, null, index, atomicValue(property, index)));
        return valueRow;
      }
      CompoundType type = (CompoundType)property.getType();
      for (int i = 0; i < type.mFieldOrder.size(); i++) {
        String fieldName = (String)type.mFieldOrder.get(i);
        String value = index < 0 ? property.getValueByName(fieldName) : property.getValueByName(fieldName, index);
        valueRow.add(new JLabelNoAntialias(fieldName));
        valueRow.add(new ValueField(editPanel, fieldName, index, value));
      }
      return valueRow;
    }

    private static String atomicValue(Property property, int index) {
      if (property.mType == Property.NUMBER)
        return String.valueOf(index < 0 ? ((NumProp)property).value : ((NumProp)property).values[index]);
      if (property.mType == Property.BOOLEAN)
        return String.valueOf(index < 0 ? ((BoolProp)property).value : ((BoolProp)property).values[index]);
      return index < 0 ? ((StringProp)property).value : ((StringProp)property).values[index];
    }

    void insertAt(int index) {
      Property property = editPanel.mPropertyNode.mProperty;
      property.insertAt(index);
      changed(property);
    }

    void delete(int index) {
      Property property = editPanel.mPropertyNode.mProperty;
      property.deleteItem(index);
      changed(property);
    }

    private void changed(Property property) {
      property.valueSet();
      g.scene.refresh();
      editPanel.rebuildView();
    }
  }

  /** A label standing for one array index. */
  static class IndexLabel extends JLabelNoAntialias {
    PropertyEditPanel editPanel;
    int mIndex;

    IndexLabel(String text, PropertyEditPanel editPanel, int index) {
      super(text);
      this.editPanel = editPanel;
      mIndex = index;
    }
  }

  static class InsertLabel extends IndexLabel {
    InsertLabel(PropertyEditPanel editPanel, int index) {
      super(" + ", editPanel, index);
      setToolTipText("insert an item here");
      addMouseListener(new PropertyEditPanel$5(this));
    }
  }

  static class DeleteLabel extends IndexLabel {
    DeleteLabel(PropertyEditPanel editPanel, int index) {
      super(" - ", editPanel, index);
      setToolTipText("delete this item");
      addMouseListener(new PropertyEditPanel$6(this));
    }
  }

  static class ValueField extends JPanel {
    PropertyEditPanel editPanel;
    JTextField mField = new JTextFieldNoAntialias();
    private String mFieldName;
    private int mIndex;

    ValueField(PropertyEditPanel editPanel, String fieldName, int index, String value) {
      super(new BorderLayout());
      this.editPanel = editPanel;
      mFieldName = fieldName;
      mIndex = index;
      mField.setColumns(fieldName == null ? 8 : 4);
      mField.setText(value);
      mField.addFocusListener(new PropertyEditPanel$7(this));
      mField.addKeyListener(new PropertyEditPanel$8(this));
      add(mField);
    }

    /**
     * Writes the text back into the property. Text that is no value of the property's type is
     * refused: the field turns red and false is returned.
     */
    boolean updateValue() {
      Property property = editPanel.mPropertyNode.mProperty;
      String text = property.mType == Property.STRING ? mField.getText() : mField.getText().trim();
      try {
        if (property.mType == Property.BOOLEAN && !text.equals("true") && !text.equals("false"))
          throw new NumberFormatException(text);
        if (mIndex < 0)
          property.setValueByName(mFieldName, text);
        else
          property.setValueByName(mFieldName, mIndex, text);
      } catch (NumberFormatException e) {
        mField.setBackground(Color.red);
        return false;
      }
      mField.setBackground(Color.white);
      property.valueSet();
      g.scene.refresh();
      return true;
    }
  }
}
