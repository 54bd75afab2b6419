/*
 * Builds an enclosure in which a sine wave, multiplied by 100 and joined into a point location,
 * moves a point, then stores it as wave.enc. It publishes that enclosure through the Publisher
 * dialog at 320 by 240 into published/test and checks the files and the launch script written
 * there. It then runs the script and compares two screen captures taken 700 ms apart to see the
 * point move. The after-class step deletes the stored file and the published folder.
 */
package talteria;

import static org.junit.Assert.*;
import static talteria.Editor.*;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * Tools › Publish stored enclosures..., then the player started in the published folder.
 */
public class PublishTest {

  static final File PUBLISHED = new File(g.USER_DIR, "published" + g.FS + "test");

  @AfterClass
  public static void removeFiles() {
    new File(g.resourceDirectory, "wave.enc").delete();
    FileUtil.clean(PUBLISHED);
  }

  /**
   * The panel connection and the property relationship are made together, as the other tests do by
   * hand.
   */
  static void wire(Property parent, Property child) {
    g.sceneGraphPanel.newConnection(g.sceneGraphPanel.getOutputNode(parent), g.sceneGraphPanel.getInputNode(child));
    Property.newRelationship(parent, child);
  }

  static int[] pixels(Robot robot, Rectangle area) {
    BufferedImage shot = robot.createScreenCapture(area);
    // getRGB with scan size area.width returns the capture row by row as packed ARGB ints.
    return shot.getRGB(0, 0, area.width, area.height, null, 0, area.width);
  }

  @Test
  public void publishedEnclosurePlaysInAWindowOfItsSize() throws Exception {
    start();
    Enclosure wave = EditorTest.newEnclosure();
    Point point = EditorTest.newPoint(wave, 100, 100);
    Entity sine = StoreTest.dragIn("sineWave", wave, 250, 30);
    Entity times = StoreTest.dragIn("Times", wave, 250, 130);
    Entity join = StoreTest.dragIn("JoinPoint", wave, 250, 230);
    run(() -> {
      times.getProperty("b").setValueByName(null, "100");
      times.getProperty("b").valueSet();
      wire(sine.getProperty("sineWave"), times.getProperty("a"));
      wire(times.getProperty("c"), join.getProperty("x"));
      wire(join.getProperty("Location"), point.getProperty("Location"));
    });
    StoreTest.store(node(wave), "wave");

    later(() -> g.sceneGraphFrame.jMenuItem1.doClick());
    find(javax.swing.JCheckBox.class, null);
    // The selector is taken from the open windows because the menu click opens it as a separate
    // window.
    Publisher.EnclosureSelector selector = on(() -> {
      for (Window w : Window.getWindows())
        if (w instanceof Publisher.EnclosureSelector && w.isShowing())
          return (Publisher.EnclosureSelector)w;
      return null;
    });
    JTree tree = selector.mResourceTree;
    run(() -> {
      DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
      for (int i = 0; i < root.getChildCount(); i++)
        if (root.getChildAt(i).toString().equals("wave"))
          tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode)root.getChildAt(i)).getPath()));
      selector.mWidthField.setText("320");
      selector.mHeightField.setText("240");
      // With the JRE left out, the script runs the plain java command, as the assertion on its
      // text expects.
      selector.mIncludeJREBox.setSelected(false);
    });
    later(() -> selector.mOK.doClick());
    PUBLISHED.mkdirs();
    choose(PUBLISHED);
    File bat = new File(PUBLISHED, "wave.bat");
    // The script is polled for up to 100 × 100 ms, about 10 s, and the extra 500 ms gives the
    // other files time to appear.
    for (int i = 0; i < 100 && !bat.exists(); i++)
      Thread.sleep(100);
    Thread.sleep(500);
    assertTrue(new File(PUBLISHED, "lib/talteria.jar").exists());
    assertTrue(new File(PUBLISHED, "temp/wave/enclosure.xml").exists());
    assertTrue(new File(PUBLISHED, "resources").isDirectory());
    StringBuffer script = new StringBuffer();
    FileUtil.readToStringBuffer(bat, script);
    assertEquals("java -cp lib/talteria.jar talteria.Player wave 320 240", script.toString().trim());

    // A plain file is placed among the enclosure folders under temp, so the player has to start
    // with a non-enclosure entry present.
    FileUtil.writeStringToFile(new File(PUBLISHED, "temp" + g.FS + "note.txt"), "");   // no enclosure's
    // The script is run through sh, and the player's combined output goes to player.log in the
    // published folder.
    Process player = new ProcessBuilder("sh", "wave.bat").directory(PUBLISHED)
        .redirectErrorStream(true).redirectOutput(new File(PUBLISHED, "player.log")).start();
    try {
      Thread.sleep(4000);
      assertTrue(player.isAlive());
      Robot robot = new Robot();
      // The capture covers the top-left 320 by 240 of the screen, the size passed to the player.
      Rectangle area = new Rectangle(0, 0, 320, 240);
      int[] first = pixels(robot, area);
      Thread.sleep(700);
      assertFalse("the point moves", Arrays.equals(first, pixels(robot, area)));
    } finally {
      // The child processes started by sh are destroyed first; destroying only the shell would
      // leave the java player running.
      player.descendants().forEach(ProcessHandle::destroy);
      player.destroy();
    }
  }
}
