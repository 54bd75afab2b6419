package talteria;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts the editor as Main does and drives it on the event thread with the mouse
 * events a user's hand makes.
 */
public class Editor {

  private static boolean started;

  public static void start() throws Exception {
    if (started)
      return;
    started = true;
    Main.main(new String[0]);
    on(() -> g.devFrame);
  }

  public interface Action {
    void run() throws Exception;
  }

  public static <T> T on(Callable<T> callable) throws Exception {
    if (SwingUtilities.isEventDispatchThread())
      return callable.call();
    AtomicReference<T> result = new AtomicReference<T>();
    AtomicReference<Exception> failure = new AtomicReference<Exception>();
    SwingUtilities.invokeAndWait(() -> {
      try {
        result.set(callable.call());
      } catch (Exception e) {
        failure.set(e);
      }
    });
    if (failure.get() != null)
      throw failure.get();
    return result.get();
  }

  public static void run(Action action) throws Exception {
    on(() -> {
      action.run();
      return null;
    });
  }

  /** Starts an action that opens a modal dialog, without waiting for it. */
  public static void later(Action action) {
    SwingUtilities.invokeLater(() -> {
      try {
        action.run();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
  }

  public static void mouse(Component c, int id, int x, int y, int clicks) throws Exception {
    run(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
        id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0, x, y, clicks, false, MouseEvent.BUTTON1)));
  }

  public static void click(Component c, int x, int y, int clicks) throws Exception {
    mouse(c, MouseEvent.MOUSE_PRESSED, x, y, clicks);
    mouse(c, MouseEvent.MOUSE_RELEASED, x, y, clicks);
    mouse(c, MouseEvent.MOUSE_CLICKED, x, y, clicks);
  }

  public static void drag(Component c, int x1, int y1, int x2, int y2) throws Exception {
    mouse(c, MouseEvent.MOUSE_PRESSED, x1, y1, 1);
    mouse(c, MouseEvent.MOUSE_DRAGGED, x2, y2, 0);
    mouse(c, MouseEvent.MOUSE_RELEASED, x2, y2, 1);
  }

  /** Waits for a shown component of that type and text, up to ten seconds. */
  public static <T extends Component> T find(Class<T> type, String text) throws Exception {
    for (int i = 0; i < 100; i++) {
      T found = on(() -> {
        for (Window w : Window.getWindows())
          if (w.isShowing()) {
            T f = find(w, type, text, true);
            if (f != null)
              return f;
          }
        return null;
      });
      if (found != null)
        return found;
      Thread.sleep(100);
    }
    throw new AssertionError("no " + type.getSimpleName() + " " + text);
  }

  /** The first component inside parent of that type and (for a button) text; only shown ones if asked. */
  static <T extends Component> T find(Container parent, Class<T> type, String text, boolean showing) {
    for (Component c : parent.getComponents()) {
      if (type.isInstance(c) && (c.isShowing() || !showing)
          && (text == null || (c instanceof AbstractButton && text.equals(((AbstractButton)c).getText()))))
        return type.cast(c);
      if (c instanceof Container) {
        T f = find((Container)c, type, text, showing);
        if (f != null)
          return f;
      }
    }
    return null;
  }

  /** Presses the button of that text in the option pane that is shown. */
  public static void answer(String button) throws Exception {
    find(JOptionPane.class, null);
    AbstractButton b = find(AbstractButton.class, button);
    run(() -> b.doClick());
  }

  /** Chooses file in the file chooser that is shown. */
  public static void choose(File file) throws Exception {
    JFileChooser chooser = find(JFileChooser.class, null);
    run(() -> {
      chooser.setSelectedFile(file);
      chooser.approveSelection();
    });
  }

  public static EntityNode node(Entity entity) throws Exception {
    return on(() -> g.sceneGraphPanel.getEntityNode(entity));
  }

  /** Lets the timer and the pending paints run. */
  public static void settle(long millis) throws Exception {
    Thread.sleep(millis);
    run(() -> g.scene.updateScene());
  }
}
