package talteria;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.undo.UndoManager;

/**
 * The function code editor's text area: Ctrl+Z undoes an edit and Ctrl+Y redoes it.
 */
public class UndoableTextArea extends JTextAreaNoAntialias {

  UndoManager mUndoManager = new UndoManager();

  public UndoableTextArea() {
    getDocument().addUndoableEditListener(mUndoManager);
    getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK), "undo");
    getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK), "redo");
    getActionMap().put("undo", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        if (mUndoManager.canUndo()) mUndoManager.undo();
      }
    });
    getActionMap().put("redo", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        if (mUndoManager.canRedo()) mUndoManager.redo();
      }
    });
  }

  /**
   * Text set by the program (a new function's code) starts a fresh history.
   */
  public void setText(String text) {
    super.setText(text);
    mUndoManager.discardAllEdits();
  }
}
