package talteria;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyVetoException;

import javax.swing.DefaultDesktopManager;
import javax.swing.JInternalFrame;

/**
 * <p>Title: Talteria</p>
 * <p>Description: 2D Graphics Scene Displayer and Interactive Editor</p>
 */

public class MyDesktopManager extends DefaultDesktopManager {
  static private final String version_id =
    "@(#)$Id: MyDesktopManager.java,v 1.3 2001/01/16 16:33:34 devuser Exp $ Copyright Example Ltd";
  protected JInternalFrame currentActiveFrame = null;
  protected Component whoHadTheFocus = null;

  /**
   * An iconified frame has no parent, so its desktop icon's parent is checked instead; with
   * neither, nothing is activated.
   */
  public void activateFrame(JInternalFrame f) {
    Container p = f.getParent();
    if (p == null) {
      p = f.getDesktopIcon().getParent();
      if (p == null) return;
    }

    if (currentActiveFrame == null) {
      currentActiveFrame = f;
    }
    else {
      if (currentActiveFrame != f) {
        // Frames that are not FocusTrackingInternalFrame throw here, and whoHadTheFocus is cleared.
        try { // see if the frame can report which component has the focus
          whoHadTheFocus =
              ( (FocusTrackingInternalFrame) f).whoHasTheFocus();
          currentActiveFrame.requestFocus();
        }
        catch (Exception ex) {
          whoHadTheFocus = null; // well probably a class cast exception
        }
        // A veto leaves the old frame selected, but f still becomes the current frame.
        if (currentActiveFrame.isSelected()) {
          try {
            currentActiveFrame.setSelected(false);
          }
          catch (PropertyVetoException ex2) {
            // ignored, the frame stays selected
          }
        }
        currentActiveFrame = f;
      }
    }

    f.moveToFront();
    if (whoHadTheFocus != null) {
      whoHadTheFocus.requestFocus();
    }
  }

  /**
   * Clears the record only when f is the tracked frame; deactivating any other frame changes
   * nothing.
   */
  public void deactivateFrame(JInternalFrame f) {
    if (currentActiveFrame == f) {
      currentActiveFrame = null;
    }
  }

  public void deiconifyFrame(JInternalFrame f) {
    super.deiconifyFrame(f);
    f.toFront();
  }
}
