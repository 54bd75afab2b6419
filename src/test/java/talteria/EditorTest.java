/*
 * Drives the one running editor through the Editor helpers, as a user's mouse and keys would, and
 * checks both the entity model (directories, properties, values) and the scene graph nodes that
 * show it. The editor is started once for the class and is shared by every test, so nothing is
 * reset between them. Each test therefore first makes its own enclosure with newEnclosure and
 * draws or adds into it, reading what it made back as the last entry of that enclosure's
 * directory. Every read or change of Swing state goes through run or on, so it happens on the
 * event thread. Setting a tool, a selection or a toggle persists into later tests unless a test
 * sets it back.
 */
package talteria;

import static org.junit.Assert.*;
import static talteria.Editor.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The editor's jobs in the Scene and Scene Graph windows, driven as a user does.
 */
public class EditorTest {

  @BeforeClass
  public static void startEditor() throws Exception {
    // Editor.start returns at once after its first call, so this only opens the editor when it is
    // not already running.
    start();
  }

  /** A fresh enclosure under the scene, selected, so each test draws into its own. */
  static Enclosure newEnclosure() throws Exception {
    // The Enclosure menu item adds to the selected node's enclosure, so the scene's own node is
    // selected first; otherwise the new enclosure would land inside whatever an earlier test left
    // selected.
    run(() -> g.sceneGraphPanel.setSelected(g.sceneGraphPanel.getEntityNode(g.scene)));
    run(() -> g.sceneGraphFrame.mEmptyEnclosureMenuItem.doClick());
    // Relies on the new enclosure having become g.activeEnclosure, so later draws go into it.
    return on(() -> g.activeEnclosure);
  }

  /** Picks a Scene tool and clicks with it; returns what it made. */
  static Entity draw(JButton tool, Enclosure enc, int x, int y) throws Exception {
    // Clicking the tool button selects it, and then one press, release and click at (x, y) on the
    // scene panel creates the entity in the active enclosure.
    run(() -> tool.doClick());
    click(g.scenePanel, x, y, 1);
    return last(enc);
  }

  static Entity last(Enclosure enclosure) {
    // Expects at least one entity in the directory; the newest one is at the end because new
    // entities are appended.
    return enclosure.mDirectory[enclosure.mDirectory.length - 1];
  }

  @Test
  public void startShowsResourcesSceneGraphAndScene() throws Exception {
    // The tree model is fetched on the event thread and walked there as well.
    TreeModel tree = on(() -> g.resourcesFrame.mResourceTree.getModel());
    String names = on(() -> {
      String all = "";
      // Each child's text is followed by a space, so "Plus " is matched only as a whole name and
      // not as the start of a longer one.
      for (int i = 0; i < tree.getChildCount(tree.getRoot()); i++)
        all += tree.getChild(tree.getRoot(), i) + " ";
      return all;
    });
    // The joined names serve as the failure message, so a failing run shows what the tree actually
    // held.
    assertTrue(names, names.contains("Plus ") && names.contains("sineWave2 "));
    assertTrue(on(() -> g.sceneFrame.isShowing() && g.sceneGraphFrame.isShowing() && g.resourcesFrame.isShowing()));
    EnclosureNode top = on(() -> g.sceneGraphPanel.getTopMaximizedEnclosureNode());
    assertSame(g.scene, top.mEntity);
    assertEquals("Enclosure", g.scene.mDirectory[0].mName);
  }

  @Test
  public void drawPointLinePolygonAndText() throws Exception {
    Enclosure enc = newEnclosure();
    ScenePanel panel = g.scenePanel;
    assertTrue(newPoint(enc, 100, 100) instanceof Point);
    assertNotNull(node(last(enc)));

    run(() -> g.sceneFrame.mLineButton.doClick());
    // A drag sends a press at (50, 50), one dragged event at (150, 80) and then a release, which
    // is enough to make a line.
    drag(panel, 50, 50, 150, 80);
    Line line = (Line)last(enc);
    assertNotNull(node(line));

    run(() -> g.sceneFrame.mPolygonButton.doClick());
    click(panel, 20, 20, 1);
    click(panel, 80, 20, 1);
    click(panel, 80, 90, 1);
    // This click falls one pixel from the first vertex, so it closes the polygon without adding a
    // point, leaving 3 points.
    click(panel, 21, 21, 1);   // on the first point: closes it
    Polygon poly = (Polygon)last(enc);
    assertEquals(3, poly.getProperty("Points").arrayLength());
    click(panel, 120, 20, 1);
    click(panel, 180, 20, 1);
    click(panel, 180, 90, 1);
    // A second click at the same spot, with a click count of 2, also closes the polygon and also
    // adds no fourth point.
    click(panel, 180, 90, 2);  // a double-click closes it too
    // A different object here shows that the second run of clicks started a new polygon instead of
    // extending the first one.
    assertNotSame(poly, last(enc));
    assertEquals(3, last(enc).getProperty("Points").arrayLength());

    assertTrue(draw(g.sceneFrame.mTextButton, enc, 60, 160) instanceof Text);
    // Five entities: the point, the line, the two polygons and the text.
    assertEquals(5, enc.mDirectory.length);
    assertNotNull(node(last(enc)));
  }

  @Test
  public void imageIsReadAndButtonSelectedFollowsClicks() throws Exception {
    Enclosure enc = newEnclosure();
    Image image = (Image)draw(g.sceneFrame.mImageButton, enc, 40, 40);
    // settle waits and then runs updateScene, so the image's properties have been filled in before
    // they are read.
    settle(50);
    assertEquals("images/default.gif", ((StringProp)image.getProperty("ImageName")).value);
    Button button = (Button)draw(g.sceneFrame.mButtonButton, enc, 40, 200);
    // Choosing the Button tool clears the Image tool's selection, so only one tool is active at a
    // time.
    assertFalse(g.sceneFrame.mImageButton.isSelected());
    settle(50);
    // mButton is the Swing button that the Button entity shows; each doClick flips the entity's
    // Selected property, first to true and then back to false.
    run(() -> button.mButton.doClick());
    assertTrue(((BoolProp)button.getProperty("Selected")).value);
    run(() -> button.mButton.doClick());
    settle(50);
    assertFalse(((BoolProp)button.getProperty("Selected")).value);
  }

  @Test
  public void arrowSelectsAndDragsAPoint() throws Exception {
    Enclosure enc = newEnclosure();
    LocationProp location = (LocationProp)newPoint(enc, 100, 100).getProperty("Location");
    double x = location.x, y = location.y;
    run(() -> g.sceneFrame.mArrowButton.doClick());
    // settle(0) runs updateScene straight away, so the point is up to date before the drag tries
    // to hit it.
    settle(0);
    drag(g.scenePanel, 100, 100, 130, 80);
    settle(0);
    // Dragging from (100, 100) to (130, 80) moves the point 30 px right and 20 px up on the panel,
    // which is +30 in x and +20 in geometric y. The 0.5 tolerance allows for rounding.
    assertEquals(x + 30, location.x, 0.5);
    assertEquals(y + 20, location.y, 0.5);   // geometric y grows upward
  }

  @Test
  public void entitiesMenuMakesSelectedNodes() throws Exception {
    Enclosure enc = newEnclosure();
    // Menu items and expected classes are paired by index, so both arrays must stay the same
    // length and in the same order.
    javax.swing.JMenuItem[] items = { g.sceneGraphFrame.mEmptyFunctionMenuItem, g.sceneGraphFrame.mNewRotationMenuItem,
        g.sceneGraphFrame.mNewTranslationMenuItem, g.sceneGraphFrame.mNewScaleMenuItem, g.sceneGraphFrame.mEmptyEnclosureMenuItem };
    Class[] types = { Function.class, Rotation.class, Translation.class, Scale.class, Enclosure.class };
    for (int i = 0; i < items.length; i++) {
      javax.swing.JMenuItem item = items[i];
      // Each new entity becomes the active one, as checked below, so enc is selected again before
      // every item; otherwise the next item would be added relative to the last made entity
      // instead.
      run(() -> g.sceneGraphPanel.setSelected(g.sceneGraphPanel.getEntityNode(enc)));
      run(() -> item.doClick());
      Entity made = last(enc);
      assertTrue(types[i].isInstance(made));
      assertSame(made, on(() -> g.sceneGraphPanel.getActiveEntity()));
      // The new node's enclosure node must be enc's node, which shows it was placed inside enc.
      assertSame(node(enc), node(made).getEnclosureNode());
    }
  }

  static Point2D transformed(Enclosure enc) throws Exception {
    // Maps the fixed point (300, 200) through the enclosure's composite transform after bumping
    // g.drawCycle, updating the scene and rebuilding the transform. With no transforms the point
    // comes back unchanged.
    return on(() -> {
      g.drawCycle++;
      g.scene.updateScene();
      enc.makeTransform();
      return enc.mCompositeTrans.transform(new Point2D.Double(300, 200), null);
    });
  }

  static JButton visibleButton(Container node) {
    // Looks only at direct children, not deeper ones, and returns the first visible JButton it
    // finds, or null if there is none.
    for (Component c : node.getComponents())
      if (c instanceof JButton && c.isVisible())
        return (JButton)c;
    return null;
  }

  @Test
  public void transformationsChangeTheEnclosureAndTheirOrderMatters() throws Exception {
    Enclosure enc = newEnclosure();
    assertEquals(new Point2D.Double(300, 200), transformed(enc));
    run(() -> g.sceneGraphFrame.mNewRotationMenuItem.doClick());
    Rotation rotation = (Rotation)last(enc);
    // The new rotation is now the selected entity, so enc is selected again to make the
    // translation and the scale its siblings rather than children of the rotation.
    run(() -> g.sceneGraphPanel.setSelected(g.sceneGraphPanel.getEntityNode(enc)));
    run(() -> g.sceneGraphFrame.mNewTranslationMenuItem.doClick());
    Translation translation = (Translation)last(enc);
    run(() -> g.sceneGraphPanel.setSelected(g.sceneGraphPanel.getEntityNode(enc)));
    run(() -> g.sceneGraphFrame.mNewScaleMenuItem.doClick());
    run(() -> {
      // A 90-degree rotation together with a 50-unit x translation makes the order of the two
      // matter, because rotating first turns the direction in which the shift is applied.
      rotation.setAngle(90);
      translation.setX(50);
    });
    Point2D before = transformed(enc);
    assertNotEquals(new Point2D.Double(300, 200), before);
    // the rotation's down button puts the translation first
    JButton down = visibleButton(node(rotation));
    run(() -> down.doClick());
    // After moving down, the translation holds slot 0 of mTransforms and the rotation follows it.
    assertSame(translation, enc.mTransforms[0]);
    Point2D after = transformed(enc);
    assertNotEquals(before, after);
    JButton up = visibleButton(node(rotation));
    run(() -> up.doClick());
    // Moving the rotation back up restores the first order, and with it exactly the same mapped
    // coordinates.
    assertEquals(before, transformed(enc));
  }

  static List<PropertyEditPanel.ValueField> valueFields(Container container) {
    List<PropertyEditPanel.ValueField> fields = new ArrayList<PropertyEditPanel.ValueField>();
    // Walks the component tree depth first and collects value fields in display order; it does not
    // look inside a value field itself.
    for (Component c : container.getComponents()) {
      if (c instanceof PropertyEditPanel.ValueField)
        fields.add((PropertyEditPanel.ValueField)c);
      else if (c instanceof Container)
        fields.addAll(valueFields((Container)c));
    }
    return fields;
  }

  static void key(Component c, int code) throws Exception {
    // Only a key-pressed event is sent, with no modifiers and no key char, so listeners that act
    // on the key code (Enter, Up) respond to it.
    run(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED)));
  }

  static void type(JTextField field, String text, int code) throws Exception {
    // The text is set directly, and the key press then makes the field's listener act on it: Enter
    // commits it.
    run(() -> field.setText(text));
    key(field, code);
  }

  static PropertyEditPanel edit(Entity entity, String property) throws Exception {
    // A double-click at (5, 5) on the property's input node opens the edit panel, which is then
    // read from the entity's node.
    PropertyNode node = on(() -> g.sceneGraphPanel.getInputNode(entity.getProperty(property)));
    click(node, 5, 5, 2);
    return node(entity).mPropertyEditPanel;
  }

  @Test
  public void propertyEditorRenamesAndSetsValuesAndArrayItems() throws Exception {
    Enclosure enc = newEnclosure();
    Point point = newPoint(enc, 100, 100);
    PropertyEditPanel editor = edit(point, "Location");
    assertTrue(node(point).mEditingProperty);
    List<PropertyEditPanel.ValueField> fields = valueFields(editor);
    assertEquals(2, fields.size());   // x and y
    // Fields come in the order x then y; Enter commits x = 40 and closes the editor, as the next
    // two lines check.
    type(fields.get(0).mField, "40", KeyEvent.VK_ENTER);
    assertEquals(40, ((LocationProp)point.getProperty("Location")).x, 0);
    assertFalse(node(point).mEditingProperty);
    settle(0);
    LocationProp location = (LocationProp)point.getProperty("Location");
    // The geometric point (40, y) is turned into panel coordinates and hit-tested, which shows the
    // edited location is where the scene draws the point.
    assertSame(point, on(() -> g.scene.hit(g.transform.toPanelLocation(new Point2D.Double(40, location.y)))));

    editor = edit(point, "Location");
    run(editor::nextProperty);   // Next walks on to Color
    editor = node(point).mPropertyEditPanel;
    assertEquals("Color", editor.mPropertyNode.mProperty.mName);
    fields = valueFields(editor);
    assertEquals(4, fields.size());   // r g b a
    // A red value of 300 is stored as 255, so colour components are held to the 0 to 255 range.
    type(fields.get(0).mField, "300", KeyEvent.VK_ENTER);
    assertEquals(255, ((ColorProp)point.getProperty("Color")).r, 0);

    editor = edit(point, "Color");
    // Up in the name field moves the editor to the property before Color, which is Location.
    key(editor.mPropEditView.mNameField, KeyEvent.VK_UP);
    assertEquals("Location", node(point).mPropertyEditPanel.mPropertyNode.mProperty.mName);
    editor = node(point).mPropertyEditPanel;
    // After renaming, the same input node still belongs to the property, now found as "Where", and
    // its label shows the new name.
    type(editor.mPropEditView.mNameField, "Where", KeyEvent.VK_ENTER);
    assertSame(point.getProperty("Where"), on(() -> g.sceneGraphPanel.getInputNode(point.getProperty("Where"))).mProperty);
    assertEquals("Where", on(() -> g.sceneGraphPanel.getInputNode(point.getProperty("Where")).mPropertyLabel.getText()));

    run(() -> g.sceneFrame.mPolygonButton.doClick());
    click(g.scenePanel, 20, 20, 1);
    click(g.scenePanel, 80, 20, 1);
    // A double-click on the third vertex closes this polygon with 3 points.
    click(g.scenePanel, 80, 90, 2);
    Polygon poly = (Polygon)last(enc);
    editor = edit(poly, "Points");
    PropertyEditPanel.PropertyEditView view = editor.mPropEditView;
    // Inserting at index 0 makes 4 points, and the rebuilt editor shows 8 value fields, one x and
    // one y for each item.
    run(() -> view.insertAt(0));
    assertEquals(4, poly.getProperty("Points").arrayLength());
    assertEquals(8, valueFields(node(poly).mPropertyEditPanel).size());
    EntityNode polyNode = node(poly);
    // Deleting index 3 removes the last item and brings the count back to 3.
    run(() -> polyNode.mPropertyEditPanel.mPropEditView.delete(3));
    assertEquals(3, poly.getProperty("Points").arrayLength());

    // The cursor in an item's field, then "-" or "+" before it: the typed text stays with its own
    // item, and every other item keeps its value.
    Property points = poly.getProperty("Points");
    // The y values are saved as text so they can be compared after the items shift.
    String y1 = points.getValueByName("y", 1), y2 = points.getValueByName("y", 2);
    // Fields run x0 y0 x1 y1 x2 y2, so field 4 is item 2's x. Deleting item 0 shifts old item 1 to
    // index 0 and old item 2 to index 1, where the typed 7 must end up.
    typeThenClick(polyNode.mPropertyEditPanel, 4, "7", PropertyEditPanel.DeleteLabel.class);   // item 2's x, "-" on item 0
    assertEquals(2, points.arrayLength());
    assertEquals(y1, points.getValueByName("y", 0));
    assertEquals("7.0", points.getValueByName("x", 1));
    assertEquals(y2, points.getValueByName("y", 1));
    String x0 = points.getValueByName("x", 0);
    // Field 2 is item 1's x. Inserting at 0 shifts old item 0 to index 1 and old item 1 to index
    // 2, which is where 8 must land.
    typeThenClick(polyNode.mPropertyEditPanel, 2, "8", PropertyEditPanel.InsertLabel.class);   // item 1's x, "+" at 0
    assertEquals(3, points.arrayLength());
    assertEquals(x0, points.getValueByName("x", 1));
    assertEquals("8.0", points.getValueByName("x", 2));
  }

  /**
   * Puts the cursor in the editor's value field of that number, as a click does, types text
   * without Enter, then clicks the first label of that type.
   */
  static void typeThenClick(PropertyEditPanel editor, int field, String text, Class<? extends Component> label) throws Exception {
    // Calls the value field's requestFocus, then waits up to 50 times 100 ms for it to become the
    // focus owner, because focus arrives asynchronously.
    JTextField valueField = valueFields(editor).get(field).mField;
    run(valueField::requestFocus);
    for (int i = 0; i < 50 && !on(valueField::isFocusOwner); i++)
      Thread.sleep(100);
    assertTrue(on(valueField::isFocusOwner));
    // The text is set without Enter, so it stays uncommitted until the label click.
    run(() -> valueField.setText(text));
    // Editor.find with a null text matches the first showing component of the label's class inside
    // the editor, and the click lands at (2, 2) on it.
    click(find(editor, label, null, true), 2, 2, 1);
    settle(300);
  }

  @Test
  public void propertyEditorRefusesABadNameAndABadValue() throws Exception {
    Enclosure enc = newEnclosure();
    Text text = (Text)draw(g.sceneFrame.mTextButton, enc, 60, 160);
    PropertyEditPanel editor = edit(text, "Text");
    type(valueFields(editor).get(0).mField, "hello", KeyEvent.VK_ENTER);
    assertEquals("hello", ((StringProp)text.getProperty("Text")).value);

    editor = edit(text, "Size");
    JTextField name = editor.mPropEditView.mNameField;
    // A name containing a space is refused: the property keeps its name, the field turns red and
    // the editor stays open.
    type(name, "1 bad", KeyEvent.VK_ENTER);
    assertEquals("Size", text.getProperty("Size").mName);
    assertEquals(java.awt.Color.red, name.getBackground());
    assertTrue(node(text).mEditingProperty);
    JTextField value = valueFields(editor).get(0).mField;
    double size = ((NumProp)text.getProperty("Size")).value;
    // A non-numeric value is refused in the same way: the number is unchanged, the field turns red
    // and editing goes on.
    type(value, "abc", KeyEvent.VK_ENTER);
    assertEquals(size, ((NumProp)text.getProperty("Size")).value, 0);
    assertEquals(java.awt.Color.red, value.getBackground());
    assertTrue(node(text).mEditingProperty);
    editor = edit(text, "Visible");
    type(valueFields(editor).get(0).mField, "maybe", KeyEvent.VK_ENTER);
    // An unreadable boolean leaves Visible as it was, true.
    assertTrue(((BoolProp)text.getProperty("Visible")).value);
  }

  /** Drags from one property node and lets go over another, as a user wires them. */
  static void connect(PropertyNode from, PropertyNode to) throws Exception {
    // Drag coordinates are relative to the component where the press began, so the target point
    // (5, 5) in to is converted into from's coordinates.
    java.awt.Point target = on(() -> SwingUtilities.convertPoint(to, 5, 5, from));
    // All three events go to the source node, the drag and the release both at the target spot.
    mouse(from, MouseEvent.MOUSE_PRESSED, 5, 5, 1);
    mouse(from, MouseEvent.MOUSE_DRAGGED, target.x, target.y, 0);
    mouse(from, MouseEvent.MOUSE_RELEASED, target.x, target.y, 1);
  }

  static Point newPoint(Enclosure enc, int x, int y) throws Exception {
    return (Point)draw(g.sceneFrame.mPointButton, enc, x, y);
  }

  @Test
  public void connectionCarriesTheValueAndEraseRemovesConnectionPropertyAndNode() throws Exception {
    Enclosure enc = newEnclosure();
    Point parent = newPoint(enc, 100, 100);
    Point child = newPoint(enc, 200, 150);
    run(() -> node(child).setLocation(250, 200));
    Property from = parent.getProperty("Location"), to = child.getProperty("Location");
    connect(on(() -> g.sceneGraphPanel.getOutputNode(from)), on(() -> g.sceneGraphPanel.getInputNode(to)));
    // The wire makes the source property the child property's mParent.
    assertSame(from, to.mParent);
    PropertyNode childNode = on(() -> g.sceneGraphPanel.getInputNode(to));
    assertEquals(1, childNode.getConnectionNodes().length);
    // The parent moves to (7, 8), and after the scene updates the child's x follows to 7.
    run(() -> ((Point)parent).setLocation(new Point2D.Double(7, 8)));
    settle(0);
    assertEquals(7, ((LocationProp)to).x, 0.001);

    // two more connections from the same output, then erase the first one
    Point other = newPoint(enc, 300, 50);
    Property otherLocation = other.getProperty("Location");
    connect(on(() -> g.sceneGraphPanel.getOutputNode(from)), on(() -> g.sceneGraphPanel.getInputNode(otherLocation)));
    Point third = newPoint(enc, 300, 90);
    run(() -> node(third).setLocation(20, 250));
    Property thirdLocation = third.getProperty("Location");
    connect(on(() -> g.sceneGraphPanel.getOutputNode(from)), on(() -> g.sceneGraphPanel.getInputNode(thirdLocation)));
    // One output node now carries three connections.
    assertEquals(3, on(() -> g.sceneGraphPanel.getOutputNode(from)).getConnectionNodes().length);
    ConnectionNode connection = childNode.getConnectionNodes()[0];
    run(() -> g.sceneGraphPanel.setTool(SceneGraphPanel.ERASE_TOOL));
    // Pressing on a connection with the erase tool removes it, and afterwards the tool falls back
    // to the arrow, as checked below. That is why the erase tool is chosen again before each later
    // erase.
    mouse(connection, MouseEvent.MOUSE_PRESSED, 1, 1, 1);
    assertNull(to.mParent);
    assertEquals(0, childNode.getConnectionNodes().length);
    assertEquals(SceneGraphPanel.ARROW_TOOL, (int)on(() -> g.sceneGraphPanel.getTool()));

    // erasing a node clears all its drawn connections
    run(() -> g.sceneGraphPanel.setTool(SceneGraphPanel.ERASE_TOOL));
    // Pressing at (60, 5) on the parent's node with erase removes the entity and its node, along
    // with the wires it fed into the other two points.
    mouse(node(parent), MouseEvent.MOUSE_PRESSED, 60, 5, 1);
    assertFalse(enc.contains(parent));
    assertNull(node(parent));
    assertEquals(0, on(() -> g.sceneGraphPanel.getInputNode(otherLocation)).getConnectionNodes().length);
    assertEquals(0, on(() -> g.sceneGraphPanel.getInputNode(thirdLocation)).getConnectionNodes().length);

    // a function's property, and an enclosure after its confirmation
    run(() -> g.sceneGraphFrame.mEmptyFunctionMenuItem.doClick());
    Function function = (Function)last(enc);
    run(() -> g.sceneGraphPanel.setTool(SceneGraphPanel.NUMBER_PROPERTY_TOOL));
    // The number tool, pressed at (10, 40) on the function's node, adds a property at index 0,
    // which is then erased through its input node.
    mouse(node(function), MouseEvent.MOUSE_PRESSED, 10, 40, 1);
    Property number = function.mProperties[0];
    run(() -> g.sceneGraphPanel.setTool(SceneGraphPanel.ERASE_TOOL));
    mouse(on(() -> g.sceneGraphPanel.getInputNode(number)), MouseEvent.MOUSE_PRESSED, 5, 5, 1);
    assertEquals(0, function.mProperties.length);
    assertNull(on(() -> g.sceneGraphPanel.getInputNode(number)));

    run(() -> g.sceneGraphPanel.setTool(SceneGraphPanel.ERASE_TOOL));
    EntityNode encNode = node(enc);
    // Erasing an enclosure opens a modal confirmation, so the press is queued with later instead
    // of waiting for it. answer waits for the option pane, and the sleep gives the erase time to
    // finish.
    later(() -> mouse(encNode, MouseEvent.MOUSE_PRESSED, 60, 5, 1));
    answer("No");
    Thread.sleep(200);
    assertTrue(on(() -> g.scene.contains(enc)));
    run(() -> g.sceneGraphPanel.setTool(SceneGraphPanel.ERASE_TOOL));
    later(() -> mouse(encNode, MouseEvent.MOUSE_PRESSED, 60, 5, 1));
    answer("Yes");
    Thread.sleep(200);
    assertFalse(on(() -> g.scene.contains(enc)));
    assertNull(node(enc));
  }

  @Test
  public void propertyToolsAddInputsOutputsEnclosurePortsAndFreeFloating() throws Exception {
    Enclosure enc = newEnclosure();
    run(() -> g.sceneGraphFrame.mEmptyFunctionMenuItem.doClick());
    Function function = (Function)last(enc);
    EntityNode functionNode = node(function);
    run(() -> g.sceneGraphPanel.setTool(SceneGraphPanel.NUMBER_PROPERTY_TOOL));
    // A press near the left edge (x = 10) makes an input, and one near the right edge (width - 10)
    // makes an output.
    mouse(functionNode, MouseEvent.MOUSE_PRESSED, 10, 40, 1);
    run(() -> g.sceneGraphPanel.setTool(SceneGraphPanel.COLOR_PROPERTY_TOOL));
    mouse(functionNode, MouseEvent.MOUSE_PRESSED, functionNode.getWidth() - 10, 40, 1);
    assertEquals("Number1", function.mProperties[0].mName);
    assertTrue(function.mProperties[0].isInput() && !function.mProperties[0].isOutput());
    assertTrue(function.mProperties[1] instanceof ColorProp);
    assertTrue(function.mProperties[1].isOutput() && !function.mProperties[1].isInput());
    assertTrue(on(() -> g.sceneGraphPanel.getInputNode(function.mProperties[0]).isOnLeft()));
    assertTrue(on(() -> g.sceneGraphPanel.getOutputNode(function.mProperties[1]).isOnRight()));
    // Adding properties must leave the node at least its minimum height.
    assertTrue(functionNode.getHeight() >= functionNode.getMinimumHeight());

    // the custom tool is on the tool bar; with the array toggle on it makes an array
    assertSame(g.sceneGraphFrame.mButtonBar, g.sceneGraphFrame.mCustomPropertyButton.getParent());
    // The array toggle is switched on with a press and a release, and switched off again after
    // use, because the editor and its toolbar state are shared by every test.
    mouse(g.sceneGraphFrame.mToggleArrayButton, MouseEvent.MOUSE_PRESSED, 2, 2, 1);
    mouse(g.sceneGraphFrame.mToggleArrayButton, MouseEvent.MOUSE_RELEASED, 2, 2, 1);
    mouse(g.sceneGraphFrame.mCustomPropertyButton, MouseEvent.MOUSE_PRESSED, 2, 2, 1);
    mouse(functionNode, MouseEvent.MOUSE_PRESSED, 10, 40, 1);
    assertTrue(function.mProperties[2] instanceof CustomProp && function.mProperties[2].isArray);
    mouse(g.sceneGraphFrame.mToggleArrayButton, MouseEvent.MOUSE_PRESSED, 2, 2, 1);
    mouse(g.sceneGraphFrame.mToggleArrayButton, MouseEvent.MOUSE_RELEASED, 2, 2, 1);

    EnclosureNode encNode = (EnclosureNode)node(enc);
    run(() -> g.sceneGraphPanel.setTool(SceneGraphPanel.BOOLEAN_PROPERTY_TOOL));
    // On the enclosure node, a press at x = 3 makes an enclosure input, one at width - 3 makes an
    // enclosure output, and one inside at (200, 300) makes a free-floating property placed at
    // exactly that point.
    mouse(encNode, MouseEvent.MOUSE_PRESSED, 3, 100, 1);
    mouse(encNode, MouseEvent.MOUSE_PRESSED, encNode.getWidth() - 3, 100, 1);
    mouse(encNode, MouseEvent.MOUSE_PRESSED, 200, 300, 1);
    assertTrue(enc.mProperties[0].isEnclosureIn());
    assertTrue(enc.mProperties[1].isEnclosureOut());
    assertTrue(enc.mProperties[2].isFreeFloating());
    PropertyNode in = on(() -> g.sceneGraphPanel.getInputNode(enc.mProperties[0]));
    // An enclosure input port is a single node serving as both the input node and the output node.
    assertSame(in, on(() -> g.sceneGraphPanel.getOutputNode(enc.mProperties[0])));
    assertTrue(in.isOnLeft());
    assertTrue(on(() -> g.sceneGraphPanel.getOutputNode(enc.mProperties[1])).isOnRight());
    assertEquals(new java.awt.Point(200, 300), on(() -> g.sceneGraphPanel.getInputNode(enc.mProperties[2])).getLocation());
    run(() -> g.sceneGraphPanel.setTool(SceneGraphPanel.ARROW_TOOL));

    // other nodes take no properties
    Point point = newPoint(enc, 100, 100);
    int count = point.mProperties.length;
    run(() -> g.sceneGraphPanel.setTool(SceneGraphPanel.NUMBER_PROPERTY_TOOL));
    // A point's node takes no added properties, so the count stays the same.
    mouse(node(point), MouseEvent.MOUSE_PRESSED, 10, 30, 1);
    run(() -> g.sceneGraphPanel.setTool(SceneGraphPanel.ARROW_TOOL));
    assertEquals(count, point.mProperties.length);
  }

  @Test
  public void enclosureNodeControlsAndRename() throws Exception {
    Enclosure enc = newEnclosure();
    Point point = newPoint(enc, 100, 100);
    EnclosureNode encNode = (EnclosureNode)node(enc);
    EntityNode pointNode = node(point);
    java.awt.Rectangle pointBounds = pointNode.getBounds();
    Point second = newPoint(enc, 120, 120);
    connect(on(() -> g.sceneGraphPanel.getOutputNode(point.getProperty("Location"))),
            on(() -> g.sceneGraphPanel.getInputNode(second.getProperty("Location"))));
    ConnectionNode connection = on(() -> g.sceneGraphPanel.getInputNode(second.getProperty("Location"))).getConnectionNodes()[0];

    // The abstract and reveal button hides the enclosure's contents; a second click shows them
    // again.
    run(() -> encNode.mAbstractRevealButton.doClick());
    assertFalse(encNode.isRevealed());
    assertFalse(pointNode.isShowing());
    run(() -> encNode.mAbstractRevealButton.doClick());
    assertTrue(encNode.isRevealed() && pointNode.isShowing());

    // Maximizing gives the enclosure node the whole panel's size; a second click restores the
    // scene as the top node and enc to 400 px wide.
    run(() -> encNode.mMaximizeButton.doClick());
    assertSame(encNode, on(() -> g.sceneGraphPanel.getTopMaximizedEnclosureNode()));
    assertEquals(g.sceneGraphPanel.getSize(), encNode.getSize());
    run(() -> encNode.mMaximizeButton.doClick());
    assertSame(node(g.scene), on(() -> g.sceneGraphPanel.getTopMaximizedEnclosureNode()));
    assertEquals(400, encNode.getWidth());

    // Dragging the scale handle 14 px right makes the child nodes larger.
    drag(encNode.mScaleButton, 5, 5, 19, 5);   // 14 px right: larger
    assertTrue(pointNode.getWidth() > pointBounds.width);
    // The first pan is not measured. The second moves both the node and its connection by exactly
    // the drag delta, (20, 10).
    drag(encNode.mPanButton, 5, 5, 25, 15);
    java.awt.Point before = pointNode.getLocation(), connectionBefore = connection.getLocation();
    drag(encNode.mPanButton, 5, 5, 25, 15);
    assertEquals(new java.awt.Point(before.x + 20, before.y + 10), pointNode.getLocation());
    assertEquals(new java.awt.Point(connectionBefore.x + 20, connectionBefore.y + 10), connection.getLocation());

    // arrow tool: drag the body and resize by the corner
    drag(pointNode, 30, 8, 50, 28);
    assertEquals(new java.awt.Point(before.x + 40, before.y + 30), pointNode.getLocation());
    int width = pointNode.getWidth();
    // The corner moves 43 px right, and a tolerance of 2 around width + 45 accepts 43 to 47.
    drag(pointNode, width - 3, pointNode.getHeight() - 3, width + 40, pointNode.getHeight() - 3);
    assertEquals(width + 45, pointNode.getWidth(), 2);
    // Dragging the corner up to (1, 1) stops the node at its minimum height.
    drag(pointNode, pointNode.getWidth() - 3, pointNode.getHeight() - 3, 1, 1);
    assertEquals(pointNode.getMinimumHeight(), pointNode.getHeight());

    // A double-click on the node's title shows the name field, and postActionEvent commits what
    // was typed.
    click(pointNode, 40, 5, 2);
    assertTrue(pointNode.mNameEdit.isVisible());
    run(() -> {
      pointNode.mNameEdit.setText("dot");
      pointNode.mNameEdit.postActionEvent();
    });
    assertEquals("dot", point.mName);
    assertEquals("dot", pointNode.mName.getText());
    EntityNode secondNode = node(second);
    click(secondNode, 40, 5, 2);
    run(() -> {
      secondNode.mNameEdit.setText("dot");
      secondNode.mNameEdit.postActionEvent();
    });
    // A second "dot" in the same enclosure is stored as "dot2", so names stay unique within the
    // enclosure.
    assertEquals("dot2", second.mName);
  }
}
