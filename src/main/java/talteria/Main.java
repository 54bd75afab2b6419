package talteria;

import javax.swing.SwingUtilities;

/**
 * Starts the editor: builds the type tables, makes the folders the compiler writes into and opens
 * the editor's main window. Run from the folder that holds images/, templates/ and resources/.
 */
public class Main {

  public static void main(String[] args) {
    new Types();
    g.initPropertyTypes();
    g.tempDirectory.mkdirs();
    g.sourceDirectory.mkdirs();
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        new DevFrame().setVisible(true);
      }
    });
  }
}
