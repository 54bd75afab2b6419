/*
 * Stores a compiled function and an enclosure as files in the resource directory and brings them
 * back by dragging from the resource tree. dropOn stands in for a drag by selecting the tree node
 * and sending a mouse release at the target point, converted into tree coordinates. store clicks a
 * node's store button, answers the file chooser and waits until the entity is marked as an
 * instance. FunctionTest and PublishTest reuse these helpers, and the after-class step deletes the
 * two files written.
 */
package talteria;

import static org.junit.Assert.*;
import static talteria.Editor.*;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Storing functions and enclosures under resources/ and dragging them back in.
 */
public class StoreTest {

  @BeforeClass
  public static void startEditor() throws Exception {
    start();
  }

  @org.junit.AfterClass
  public static void removeStoredFiles() {
    new File(g.resourceDirectory, "Doubler.fun").delete();
    new File(g.resourceDirectory, "box.enc").delete();
  }

  /** Drags a stored resource from Stored Enclosures into an enclosure node's interior. */
  static Entity dragIn(String name, Enclosure into, int x, int y) throws Exception {
    return dropOn(name, into, ((EnclosureNode)node(into)).getInterior(), x, y);
  }

  /** Drags a stored resource onto target; it lands in into. */
  static Entity dropOn(String name, Enclosure into, Component target, int x, int y) throws Exception {
    // Exactly one new entity must appear in into, and that last entity is returned.
    int count = into.mDirectory.length;
    run(() -> {
      javax.swing.JTree tree = g.resourcesFrame.mResourceTree;
      DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
      for (int i = 0; i < root.getChildCount(); i++)
        if (root.getChildAt(i).toString().equals(name))
          tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode)root.getChildAt(i)).getPath()));
    });
    // The release is sent to the tree, so the drop point is converted from target coordinates into
    // the tree's coordinates.
    java.awt.Point release = on(() -> SwingUtilities.convertPoint(target, x, y, g.resourcesFrame.mResourceTree));
    mouse(g.resourcesFrame.mResourceTree, MouseEvent.MOUSE_RELEASED, release.x, release.y, 1);
    assertEquals(count + 1, into.mDirectory.length);
    return EditorTest.last(into);
  }

  /**
   * The open descriptors are listed under /proc/self/fd, which exists on Linux, and compared by
   * canonical path, so this shows whether the process still holds the file open.
   */
  static boolean isOpen(File file) throws Exception {
    for (File fd : new File("/proc/self/fd").listFiles())
      if (fd.getCanonicalFile().equals(file.getCanonicalFile()))
        return true;
    return false;
  }

  /**
   * Returns the first JButton that is not Run; for an enclosure node, only a button labelled Store
   * counts.
   */
  static JButton storeButton(EntityNode node) {
    for (Component c : node.getComponents())
      if (c instanceof JButton && !"Run".equals(((JButton)c).getText()) && (!(node instanceof EnclosureNode) || "Store".equals(((JButton)c).getText())))
        return (JButton)c;
    return null;
  }

  static void store(EntityNode node, String file) throws Exception {
    JButton button = storeButton(node);
    later(() -> button.doClick());
    choose(new File(g.resourceDirectory, file));
    // mIsInstance turning true marks the store as done; the wait is capped at 100 × 100 ms.
    for (int i = 0; i < 100 && !node.mEntity.mIsInstance; i++)
      Thread.sleep(100);
  }

  @Test
  public void storedFunctionAndEnclosureComeBackByDragging() throws Exception {
    Enclosure box = EditorTest.newEnclosure();
    FunctionNode functionNode = FunctionTest.compile(FunctionTest.newFunction(), "Number2 = Number1 * 2;", "", "Standard (input changed)", "10");
    Function doubler = functionNode.getFunction();
    // the new function went into an enclosure of its own: move on with that one
    box = doubler.mEnclosure;
    // Choosing a path inside a folder that does not exist must not store anything, so the function
    // stays a non-instance.
    later(() -> storeButton(functionNode).doClick());
    choose(new File(g.resourceDirectory, "missing" + g.FS + "Doubler"));   // no such folder
    assertFalse(on(() -> doubler.mIsInstance));
    store(functionNode, "Doubler");
    assertTrue(new File(g.resourceDirectory, "Doubler.fun").exists());
    // The resource locator keeps the stored name without its .fun extension.
    assertEquals("Doubler", doubler.mRRL.relativePath());
    assertTrue(functionNode.mInstanceOfLabel.isVisible());

    Entity again = dragIn("Doubler", box, 250, 250);
    assertTrue(again.isFunction() && again.mIsInstance);
    // The dragged-in copy doubles its input: 4 gives 8.
    FunctionTest.check(again, "Number1=4", "Number2=8");

    Point point = EditorTest.newPoint(box, 60, 60);
    // The location 12, 34 is set so the copy made from box.enc can be checked for it later.
    run(() -> ((LocationProp)point.getProperty("Location")).setLocation(12, 34));
    run(() -> point.getProperty("Location").valueSet());
    Entity plus = dragIn("Plus", box, 250, 50);
    run(() -> {
      ((NumProp)doubler.mProperties[0]).value = 21;
      doubler.mProperties[0].valueSet();
      g.sceneGraphPanel.newConnection(g.sceneGraphPanel.getOutputNode(doubler.mProperties[1]), g.sceneGraphPanel.getInputNode(plus.getProperty("a")));
      Property.newRelationship(doubler.mProperties[1], plus.getProperty("a"));
      g.sceneGraphPanel.newConnection(g.sceneGraphPanel.getOutputNode(plus.getProperty("c")), g.sceneGraphPanel.getInputNode(point.getProperty("Size")));
      Property.newRelationship(plus.getProperty("c"), point.getProperty("Size"));
    });
    settle(0);
    assertEquals(42, ((NumProp)point.getProperty("Size")).value, 0);   // 21 * 2 + 0
    // The node's position is kept to check that the copy's point node opens at the same place.
    java.awt.Point pointAt = node(point).getLocation();

    EnclosureNode boxNode = (EnclosureNode)node(box);
    store(boxNode, "box");
    assertTrue(new File(g.resourceDirectory, "box.enc").exists());
    // Storing the enclosure leaves its node collapsed.
    assertFalse(boxNode.isRevealed());
    // Dropped at 30, 8 on the collapsed node, the resource lands in box's parent enclosure rather
    // than in box.
    assertNotNull(node(dropOn("Plus", box.mEnclosure, boxNode, 30, 8)));   // beside the collapsed node

    Enclosure other = EditorTest.newEnclosure();
    Enclosure copy = (Enclosure)dragIn("box", other, 30, 30);
    // Loading box.enc must leave the file closed.
    assertFalse(isOpen(new File(g.resourceDirectory, "box.enc")));
    assertTrue(copy.mIsInstance);
    EnclosureNode copyNode = (EnclosureNode)node(copy);
    // The copy is revealed so its inner entities and connections can be compared with the
    // original's.
    run(() -> copyNode.mAbstractRevealButton.doClick());
    assertEquals(box.mDirectory.length, copy.mDirectory.length);
    Point pointCopy = (Point)copy.getEntity(point.mName);
    assertEquals(12, ((LocationProp)pointCopy.getProperty("Location")).x, 0);
    assertEquals(34, ((LocationProp)pointCopy.getProperty("Location")).y, 0);
    Entity plusCopy = copy.getEntity(plus.mName);
    Entity doublerCopy = copy.getEntity(doubler.mName);
    assertSame(plusCopy.getProperty("c"), pointCopy.getProperty("Size").mParent);
    assertSame(doublerCopy.mProperties[1], plusCopy.getProperty("a").mParent);
    // The copy's function has a class of its own, separate from the original function's class.
    assertNotSame(doubler.getClass(), doublerCopy.getClass());
    run(() -> {
      doublerCopy.mProperties[0].setValueByName(null, "5");
      doublerCopy.mProperties[0].valueSet();
    });
    settle(0);
    // The copy's own chain computes independently: 5 * 2 = 10 reaches its point's Size.
    assertEquals(10, ((NumProp)pointCopy.getProperty("Size")).value, 0);   // 5 * 2 + 0
    assertEquals(pointAt, node(pointCopy).getLocation());
    assertEquals(1, on(() -> g.sceneGraphPanel.getInputNode(pointCopy.getProperty("Size"))).getConnectionNodes().length);
  }
}
