package talteria;

import static org.junit.Assert.*;
import static talteria.Editor.*;

import org.junit.Test;

/**
 * Tools › Erase scene...: Yes erases every entity of the scene, No keeps them; what is drawn next
 * lands in the scene with its node.
 */
public class EraseSceneTest {

  @Test
  public void eraseSceneAsksAndErasesOnYesOnly() throws Exception {
    start();
    Enclosure enc = EditorTest.newEnclosure();
    EditorTest.newPoint(enc, 100, 100);
    int count = g.scene.mDirectory.length;
    later(() -> g.sceneGraphFrame.mEraseSceneMenuItem.doClick());
    answer("No");
    Thread.sleep(200);
    assertEquals(count, on(() -> g.scene.mDirectory.length).intValue());
    later(() -> g.sceneGraphFrame.mEraseSceneMenuItem.doClick());
    answer("Yes");
    Thread.sleep(200);
    assertEquals(0, on(() -> g.scene.mDirectory.length).intValue());
    assertEquals(0, g.scene.mEntityList.length);
    assertEquals(0, ((EnclosureNode)node(g.scene)).mDirectory.length);
    Point point = EditorTest.newPoint(g.scene, 50, 50);
    assertSame(node(g.scene), node(point).getEnclosureNode());
  }
}
