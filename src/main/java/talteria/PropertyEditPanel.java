/*
 * Hosts one property's editor inside its entity node: a button row on top and a view in the center
 * that holds a name field and one text field per value. Value and name listeners write text back
 * into the property when focus leaves or on Enter. An accepted value then refreshes the scene.
 * Insert and delete change the array, then replace the whole view and resize the node to fit.
 * Next, Up and Down move the editor to another property of the same entity through
 * EntityNode.editPropNode. Whichever field last had focus is kept in mLastFocus, so a pending edit
 * can be written before the items shift.
 */
package talteria;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The property editor that EntityNode.editPropNode opens inside a node: the property's name, a
 * field for each of its values (each item of an array, with insert and delete), and buttons to
 * close it and go to the next property. Its listeners are the nested classes
 * that follow the parts that use them.
 */
public class PropertyEditPanel extends JPanel {

  EntityNode mEntityNode;
  PropertyNode mPropertyNode;
  /**
   * Set by the name and value focus listeners and read by commitFocusedValue to find the field
   * that holds unsaved text.
   */
  Component mLastFocus;
  /**
   * Replaced by rebuildView, so a field of an older view can tell it is stale by no longer
   * descending from this one.
   */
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
    // Resizes the node, since the new view's preferred height changes with the number of items.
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
    // Adding length before the modulo keeps a backward step non-negative: with 5 properties, index
    // 0 and step -1 gives (0 - 1 + 5) % 5 = 4, the last property.
    Property next = properties[(index + step + properties.length) % properties.length];
    // The input node is preferred; an output-only property has only an output node, and an
    // enclosure in or out property has one node registered as both.
    PropertyNode nextNode = g.sceneGraphPanel.getInputNode(next);
    if (nextNode == null)
      nextNode = g.sceneGraphPanel.getOutputNode(next);
    // Calling editPropNode with the node already being edited would close the editor, so a move to
    // the same node is skipped.
    if (nextNode != null && nextNode != mPropertyNode)
      mEntityNode.editPropNode(nextNode);
  }

  static JButton smallButton(String text) {
    JButton button = new JButtonNoAntialias();
    button.setText(text);
    // Uses the node's small property font and tight margins so the buttons fit inside the node.
    button.setFont(EntityNode.mPropertyFont);
    button.setMargin(new Insets(0, 2, 0, 2));
    return button;
  }

  static JPanel row() {
    // Left-aligned, with 2 pixels between components horizontally and 1 vertically. Not opaque, so
    // the node's fill colour shows through.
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
      closeButton.addMouseListener(new CloseListener(this));
      JButton nextButton = smallButton("Next");
      nextButton.addMouseListener(new NextListener(this));
      // FlowLayout.RIGHT keeps the order of adding, so Next sits left of Close at the right edge.
      add(nextButton);
      add(closeButton);
    }
  }

  static class CloseListener extends MouseAdapter {
    private final ButtonPanel buttonPanel;

    CloseListener(ButtonPanel buttonPanel) {
      this.buttonPanel = buttonPanel;
    }

    public void mouseClicked( MouseEvent e )
    {
      // Passing the node being edited makes editPropNode close the editor and give the node back
      // its size from before the edit.
      buttonPanel.editPanel.mEntityNode.editPropNode( buttonPanel.editPanel.mPropertyNode );
      buttonPanel.editPanel.mEntityNode.repaint();
    }
  }

  static class NextListener extends MouseAdapter {
    private final ButtonPanel buttonPanel;

    NextListener(ButtonPanel buttonPanel) {
      this.buttonPanel = buttonPanel;
    }

    public void mouseClicked( MouseEvent e )
    {
      buttonPanel.editPanel.nextProperty();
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
      mNameField.addFocusListener(new NameFocusListener(this));
      mNameField.addKeyListener(new NameKeyListener(this));
      nameRow.add(mNameField);
      add(nameRow);

      // A custom property gets only the name row; it has no value fields.
      if (property.mType == Property.CUSTOM)
        return;
      if (!property.isArray) {
        // Index -1 marks the single value of a non-array property.
        add(valueRow(property, -1));
        return;
      }
      for (int i = 0; i < property.arrayLength(); i++) {
        JPanel itemRow = valueRow(property, i);
        // The insert and delete labels go in front of the item's value fields, so each item row
        // reads "+ - fields".
        itemRow.add(new InsertLabel(editPanel, i), 0);
        itemRow.add(new DeleteLabel(editPanel, i), 1);
        add(itemRow);
      }
      JPanel lastRow = row();
      // A trailing insert label whose index equals the length appends after the last item: with 2
      // items the rows are indices 0 and 1, then a lone "+" with index 2.
      lastRow.add(new InsertLabel(editPanel, property.arrayLength()));
      add(lastRow);
    }

    /**
     * The fields of one value: one for an atomic value, one per field of a compound type.
     */
    private JPanel valueRow(Property property, int index) {
      JPanel valueRow = row();
      if (!property.isCompound) {
        // An atomic value has one field with a null field name, which updateValue passes on to
        // setValueByName.
        valueRow.add(new ValueField(editPanel, null, index, atomicValue(property, index)));
        return valueRow;
      }
      CompoundType type = (CompoundType)property.getType();
      for (int i = 0; i < type.mFieldOrder.size(); i++) {
        String fieldName = (String)type.mFieldOrder.get(i);
        // A negative index reads the single value, and any other index reads that array item.
        String value = index < 0 ? property.getValueByName(fieldName) : property.getValueByName(fieldName, index);
        valueRow.add(new JLabelNoAntialias(fieldName));
        valueRow.add(new ValueField(editPanel, fieldName, index, value));
      }
      return valueRow;
    }

    private static String atomicValue(Property property, int index) {
      // Number and boolean values are turned into text. Every other atomic type is read as a
      // StringProp.
      if (property.mType == Property.NUMBER)
        return String.valueOf(index < 0 ? ((NumProp)property).value : ((NumProp)property).values[index]);
      if (property.mType == Property.BOOLEAN)
        return String.valueOf(index < 0 ? ((BoolProp)property).value : ((BoolProp)property).values[index]);
      return index < 0 ? ((StringProp)property).value : ((StringProp)property).values[index];
    }

    void insertAt(int index) {
      Property property = editPanel.mPropertyNode.mProperty;
      // The focused field's text is written first, while its index still names the same item. Once
      // the view is rebuilt, that field's focus-lost handler writes nothing, so without this step
      // the typed text would be lost.
      commitFocusedValue();
      property.insertAt(index);
      changed(property);
    }

    void delete(int index) {
      Property property = editPanel.mPropertyNode.mProperty;
      commitFocusedValue();
      property.deleteItem(index);
      changed(property);
    }

    /**
     * Writes the text of the item field that has the cursor while its index still holds, before
     * the items move.
     */
    private void commitFocusedValue() {
      Component focused = editPanel.mLastFocus;
      if (focused != null && focused.isFocusOwner() && focused.getParent() instanceof ValueField)
        ((ValueField)focused.getParent()).updateValue();
    }

    private void changed(Property property) {
      // Rebuilding the view after the change gives it one row per item again, at the new array
      // length.
      property.valueSet();
      g.scene.refresh();
      editPanel.rebuildView();
    }
  }

  static class NameFocusListener implements FocusListener {
    private final PropertyEditView propertyEditView;

    NameFocusListener(PropertyEditView propertyEditView) {
      this.propertyEditView = propertyEditView;
    }

    public void focusGained( FocusEvent e )
    {
      // Selecting all lets typing replace the whole name.
      propertyEditView.mNameField.selectAll();
      propertyEditView.editPanel.mLastFocus = propertyEditView.mNameField;
    }

    public void focusLost( FocusEvent e )
    {
      // Only a valid Java identifier that is not a keyword is stored. Otherwise the field turns
      // red and takes focus back, so the user cannot leave a bad name.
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

  static class NameKeyListener extends KeyAdapter {
    private final PropertyEditView propertyEditView;

    NameKeyListener(PropertyEditView propertyEditView) {
      this.propertyEditView = propertyEditView;
    }

    public void keyPressed( KeyEvent e )
    {
      if ( e.getKeyCode() == KeyEvent.VK_ENTER ) {
        if ( JNaming.isValidJavaIdentifier( propertyEditView.mNameField.getText() ) ) {
          propertyEditView.mNameField.setBackground( Color.white );
          propertyEditView.editPanel.mPropertyNode.mProperty.mName = propertyEditView.mNameField.getText();
          propertyEditView.editPanel.mPropertyNode.nameChanged();
          // Enter with a valid name also closes the editor, since editPropNode is given the node
          // being edited.
          propertyEditView.editPanel.mEntityNode.editPropNode( propertyEditView.editPanel.mPropertyNode );
          propertyEditView.editPanel.mEntityNode.repaint();
        } else {
          propertyEditView.mNameField.setBackground( Color.red );
          propertyEditView.mNameField.requestFocus();
        }
      } else if ( e.getKeyCode() == KeyEvent.VK_DOWN ) {
        // Down and Up move to the next or previous property, wrapping at either end of the list.
        propertyEditView.editPanel.nextProperty();
      } else if ( e.getKeyCode() == KeyEvent.VK_UP ) {
        propertyEditView.editPanel.previousProperty();
      }
    }

  }

  /** A label standing for one array index. */
  static class IndexLabel extends JLabelNoAntialias {
    PropertyEditPanel editPanel;
    /**
     * For an insert label, the position the new item takes; for a delete label, the item removed.
     */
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
      addMouseListener(new InsertListener(this));
    }
  }

  static class InsertListener extends MouseAdapter {
    private final InsertLabel insertLabel;

    InsertListener(InsertLabel insertLabel) {
      this.insertLabel = insertLabel;
    }

    public void mouseClicked( MouseEvent e )
    {
      insertLabel.editPanel.mPropEditView.insertAt( insertLabel.mIndex );
    }
  }

  static class DeleteLabel extends IndexLabel {
    DeleteLabel(PropertyEditPanel editPanel, int index) {
      super(" - ", editPanel, index);
      setToolTipText("delete this item");
      addMouseListener(new DeleteListener(this));
    }
  }

  static class DeleteListener extends MouseAdapter {
    private final DeleteLabel deleteLabel;

    DeleteListener(DeleteLabel deleteLabel) {
      this.deleteLabel = deleteLabel;
    }

    public void mouseClicked( MouseEvent e )
    {
      deleteLabel.editPanel.mPropEditView.delete( deleteLabel.mIndex );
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
      // A compound value puts several fields on one row, so each gets 4 columns instead of 8.
      mField.setColumns(fieldName == null ? 8 : 4);
      mField.setText(value);
      mField.addFocusListener(new ValueFocusListener(this));
      mField.addKeyListener(new ValueKeyListener(this));
      add(mField);
    }

    /**
     * Writes the text back into the property. Text that is no value of the property's type is
     * refused: the field turns red and false is returned.
     */
    boolean updateValue() {
      Property property = editPanel.mPropertyNode.mProperty;
      // String values keep their spaces; other types are trimmed before parsing.
      String text = property.mType == Property.STRING ? mField.getText() : mField.getText().trim();
      try {
        // Only the exact texts "true" and "false" are accepted for a boolean. Any other text
        // throws the exception the catch below handles, so bad booleans are refused the same way
        // bad numbers are.
        if (property.mType == Property.BOOLEAN && !text.equals("true") && !text.equals("false"))
          throw new NumberFormatException(text);
        // A negative index writes the single value, otherwise that array item.
        if (mIndex < 0)
          property.setValueByName(mFieldName, text);
        else
          property.setValueByName(mFieldName, mIndex, text);
      } catch (NumberFormatException e) {
        mField.setBackground(Color.red);
        return false;
      }
      mField.setBackground(Color.white);
      // The property is notified and the scene refreshed only after the value was accepted.
      property.valueSet();
      g.scene.refresh();
      return true;
    }
  }

  static class ValueFocusListener implements FocusListener {
    private final ValueField valueField;

    ValueFocusListener(ValueField valueField) {
      this.valueField = valueField;
    }

    public void focusGained( FocusEvent e )
    {
      valueField.mField.selectAll();
      // Recorded so commitFocusedValue can find this field if an insert or delete comes next.
      valueField.editPanel.mLastFocus = valueField.mField;
    }

    public void focusLost( FocusEvent e )
    {
      // Focus stays in the field while updateValue rejects the value. A field of a view that was
      // rebuilt writes nothing: its index may stand for another item now.
      if ( SwingUtilities.isDescendingFrom( valueField, valueField.editPanel.mPropEditView ) && !valueField.updateValue() ) {
        valueField.mField.requestFocus();
      }
    }
  }

  static class ValueKeyListener extends KeyAdapter {
    private final ValueField valueField;

    ValueKeyListener(ValueField valueField) {
      this.valueField = valueField;
    }

    public void keyPressed( KeyEvent e )
    {
      if ( e.getKeyCode() == KeyEvent.VK_ENTER ) {
        // The editor closes only when the value was accepted. A refused value leaves the editor
        // open with the field red.
        if ( valueField.updateValue() ) {
          valueField.editPanel.mEntityNode.editPropNode( valueField.editPanel.mPropertyNode );
          valueField.editPanel.mEntityNode.repaint();
        }
      } else if ( e.getKeyCode() == KeyEvent.VK_DOWN ) {
        // Moving away goes through editPropNode, which removes this panel from the node.
        valueField.editPanel.nextProperty();
      } else if ( e.getKeyCode() == KeyEvent.VK_UP ) {
        valueField.editPanel.previousProperty();
      }

    }
  }
}
