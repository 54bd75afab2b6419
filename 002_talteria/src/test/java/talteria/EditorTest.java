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
    start();
  }

  /** A fresh enclosure under the scene, selected, so each test draws into its own. */
  static Enclosure newEnclosure() throws Exception {
    run(() -> g.sceneGraphPanel.setSelected(g.sceneGraphPanel.getEntityNode(g.scene)));
    run(() -> g.sceneGraphFrame.mEmptyEnclosureMenuItem.doClick());
    return on(() -> g.activeEnclosure);
  }

  static Entity last(Enclosure enclosure) {
    return enclosure.mDirectory[enclosure.mDirectory.length - 1];
  }

  @Test
  public void startShowsResourcesSceneGraphAndScene() throws Exception {
    TreeModel tree = on(() -> g.resourcesFrame.mResourceTree.getModel());
    String names = on(() -> {
      String all = "";
      for (int i = 0; i < tree.getChildCount(tree.getRoot()); i++)
        all += tree.getChild(tree.getRoot(), i) + " ";
      return all;
    });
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
    run(() -> g.sceneFrame.mPointButton.doClick());
    click(panel, 100, 100, 1);
    assertTrue(last(enc) instanceof Point);
    assertNotNull(node(last(enc)));

    run(() -> g.sceneFrame.mLineButton.doClick());
    drag(panel, 50, 50, 150, 80);
    Line line = (Line)last(enc);
    assertNotNull(node(line));

    run(() -> g.sceneFrame.mPolygonButton.doClick());
    click(panel, 20, 20, 1);
    click(panel, 80, 20, 1);
    click(panel, 80, 90, 1);
    click(panel, 21, 21, 1);   // on the first point: closes it
    Polygon poly = (Polygon)last(enc);
    assertEquals(3, poly.getProperty("Points").arrayLength());
    click(panel, 120, 20, 1);
    click(panel, 180, 20, 1);
    click(panel, 180, 90, 1);
    click(panel, 180, 90, 2);  // a double-click closes it too
    assertNotSame(poly, last(enc));
    assertEquals(3, last(enc).getProperty("Points").arrayLength());

    run(() -> g.sceneFrame.mTextButton.doClick());
    click(panel, 60, 160, 1);
    assertTrue(last(enc) instanceof Text);
    assertEquals(5, enc.mDirectory.length);
    assertNotNull(node(last(enc)));
  }

  @Test
  public void imageIsReadAndButtonSelectedFollowsClicks() throws Exception {
    Enclosure enc = newEnclosure();
    run(() -> g.sceneFrame.mImageButton.doClick());
    click(g.scenePanel, 40, 40, 1);
    Image image = (Image)last(enc);
    settle(50);
    assertEquals("images/default.gif", ((StringProp)image.getProperty("ImageName")).value);
    run(() -> g.sceneFrame.mButtonButton.doClick());
    click(g.scenePanel, 40, 200, 1);
    Button button = (Button)last(enc);
    settle(50);
    run(() -> button.mButton.doClick());
    assertTrue(((BoolProp)button.getProperty("Selected")).value);
    run(() -> button.mButton.doClick());
    settle(50);
    assertFalse(((BoolProp)button.getProperty("Selected")).value);
  }

  @Test
  public void arrowSelectsAndDragsAPoint() throws Exception {
    Enclosure enc = newEnclosure();
    run(() -> g.sceneFrame.mPointButton.doClick());
    click(g.scenePanel, 100, 100, 1);
    LocationProp location = (LocationProp)last(enc).getProperty("Location");
    double x = location.x, y = location.y;
    run(() -> g.sceneFrame.mArrowButton.doClick());
    settle(0);
    drag(g.scenePanel, 100, 100, 130, 80);
    settle(0);
    assertEquals(x + 30, location.x, 0.5);
    assertEquals(y + 20, location.y, 0.5);   // geometric y grows upward
  }

  @Test
  public void entitiesMenuMakesSelectedNodes() throws Exception {
    Enclosure enc = newEnclosure();
    javax.swing.JMenuItem[] items = { g.sceneGraphFrame.mEmptyFunctionMenuItem, g.sceneGraphFrame.mNewRotationMenuItem,
        g.sceneGraphFrame.mNewTranslationMenuItem, g.sceneGraphFrame.mNewScaleMenuItem, g.sceneGraphFrame.mEmptyEnclosureMenuItem };
    Class[] types = { Function.class, Rotation.class, Translation.class, Scale.class, Enclosure.class };
    for (int i = 0; i < items.length; i++) {
      javax.swing.JMenuItem item = items[i];
      run(() -> g.sceneGraphPanel.setSelected(g.sceneGraphPanel.getEntityNode(enc)));
      run(() -> item.doClick());
      Entity made = last(enc);
      assertTrue(types[i].isInstance(made));
      assertSame(made, on(() -> g.sceneGraphPanel.getActiveEntity()));
      assertSame(node(enc), node(made).getEnclosureNode());
    }
  }

  static Point2D transformed(Enclosure enc) throws Exception {
    return on(() -> {
      g.drawCycle++;
      g.scene.updateScene();
      enc.makeTransform();
      return enc.mCompositeTrans.transform(new Point2D.Double(300, 200), null);
    });
  }

  static JButton visibleButton(Container node) {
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
    run(() -> g.sceneGraphPanel.setSelected(g.sceneGraphPanel.getEntityNode(enc)));
    run(() -> g.sceneGraphFrame.mNewTranslationMenuItem.doClick());
    Translation translation = (Translation)last(enc);
    run(() -> g.sceneGraphPanel.setSelected(g.sceneGraphPanel.getEntityNode(enc)));
    run(() -> g.sceneGraphFrame.mNewScaleMenuItem.doClick());
    run(() -> {
      rotation.setAngle(90);
      translation.setX(50);
    });
    Point2D before = transformed(enc);
    assertNotEquals(new Point2D.Double(300, 200), before);
    // the rotation's down button puts the translation first
    JButton down = visibleButton(node(rotation));
    run(() -> down.doClick());
    assertSame(translation, enc.mTransforms[0]);
    Point2D after = transformed(enc);
    assertNotEquals(before, after);
    JButton up = visibleButton(node(rotation));
    run(() -> up.doClick());
    assertEquals(before, transformed(enc));
  }

  static List<PropertyEditPanel.ValueField> valueFields(Container container) {
    List<PropertyEditPanel.ValueField> fields = new ArrayList<PropertyEditPanel.ValueField>();
    for (Component c : container.getComponents()) {
      if (c instanceof PropertyEditPanel.ValueField)
        fields.add((PropertyEditPanel.ValueField)c);
      else if (c instanceof Container)
        fields.addAll(valueFields((Container)c));
    }
    return fields;
  }

  static void key(Component c, int code) throws Exception {
    run(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED)));
  }

  static void type(JTextField field, String text, int code) throws Exception {
    run(() -> field.setText(text));
    key(field, code);
  }

  static PropertyEditPanel edit(Entity entity, String property) throws Exception {
    PropertyNode node = on(() -> g.sceneGraphPanel.getInputNode(entity.getProperty(property)));
    click(node, 5, 5, 2);
    return node(entity).mPropertyEditPanel;
  }

  @Test
  public void propertyEditorRenamesAndSetsValuesAndArrayItems() throws Exception {
    Enclosure enc = newEnclosure();
    run(() -> g.sceneFrame.mPointButton.doClick());
    click(g.scenePanel, 100, 100, 1);
    Point point = (Point)last(enc);
    PropertyEditPanel editor = edit(point, "Location");
    assertTrue(node(point).mEditingProperty);
    List<PropertyEditPanel.ValueField> fields = valueFields(editor);
    assertEquals(2, fields.size());   // x and y
    type(fields.get(0).mField, "40", KeyEvent.VK_ENTER);
    assertEquals(40, ((LocationProp)point.getProperty("Location")).x, 0);
    assertFalse(node(point).mEditingProperty);
    settle(0);
    LocationProp location = (LocationProp)point.getProperty("Location");
    assertSame(point, on(() -> g.scene.hit(g.transform.toPanelLocation(new Point2D.Double(40, location.y)))));

    editor = edit(point, "Location");
    run(editor::nextProperty);   // Next walks on to Color
    editor = node(point).mPropertyEditPanel;
    assertEquals("Color", editor.mPropertyNode.mProperty.mName);
    fields = valueFields(editor);
    assertEquals(4, fields.size());   // r g b a
    type(fields.get(0).mField, "300", KeyEvent.VK_ENTER);
    assertEquals(255, ((ColorProp)point.getProperty("Color")).r, 0);

    editor = edit(point, "Color");
    key(editor.mPropEditView.mNameField, KeyEvent.VK_UP);
    assertEquals("Location", node(point).mPropertyEditPanel.mPropertyNode.mProperty.mName);
    editor = node(point).mPropertyEditPanel;
    type(editor.mPropEditView.mNameField, "Where", KeyEvent.VK_ENTER);
    assertSame(point.getProperty("Where"), on(() -> g.sceneGraphPanel.getInputNode(point.getProperty("Where"))).mProperty);
    assertEquals("Where", on(() -> g.sceneGraphPanel.getInputNode(point.getProperty("Where")).mPropertyLabel.getText()));

    run(() -> g.sceneFrame.mPolygonButton.doClick());
    click(g.scenePanel, 20, 20, 1);
    click(g.scenePanel, 80, 20, 1);
    click(g.scenePanel, 80, 90, 2);
    Polygon poly = (Polygon)last(enc);
    editor = edit(poly, "Points");
    PropertyEditPanel.PropertyEditView view = editor.mPropEditView;
    run(() -> view.insertAt(0));
    assertEquals(4, poly.getProperty("Points").arrayLength());
    assertEquals(8, valueFields(node(poly).mPropertyEditPanel).size());
    EntityNode polyNode = node(poly);
    run(() -> polyNode.mPropertyEditPanel.mPropEditView.delete(3));
    assertEquals(3, poly.getProperty("Points").arrayLength());
  }

  @Test
  public void propertyEditorRefusesABadNameAndABadValue() throws Exception {
    Enclosure enc = newEnclosure();
    run(() -> g.sceneFrame.mTextButton.doClick());
    click(g.scenePanel, 60, 160, 1);
    Text text = (Text)last(enc);
    PropertyEditPanel editor = edit(text, "Text");
    type(valueFields(editor).get(0).mField, "hello", KeyEvent.VK_ENTER);
    assertEquals("hello", ((StringProp)text.getProperty("Text")).value);

    editor = edit(text, "Size");
    JTextField name = editor.mPropEditView.mNameField;
    type(name, "1 bad", KeyEvent.VK_ENTER);
    assertEquals("Size", text.getProperty("Size").mName);
    assertEquals(java.awt.Color.red, name.getBackground());
    assertTrue(node(text).mEditingProperty);
    JTextField value = valueFields(editor).get(0).mField;
    double size = ((NumProp)text.getProperty("Size")).value;
    type(value, "abc", KeyEvent.VK_ENTER);
    assertEquals(size, ((NumProp)text.getProperty("Size")).value, 0);
    assertEquals(java.awt.Color.red, value.getBackground());
    assertTrue(node(text).mEditingProperty);
    editor = edit(text, "Visible");
    type(valueFields(editor).get(0).mField, "maybe", KeyEvent.VK_ENTER);
    assertTrue(((BoolProp)text.getProperty("Visible")).value);
  }
}
