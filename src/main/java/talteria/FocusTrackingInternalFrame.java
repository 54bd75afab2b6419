/*
 * Records which component of a registered panel last gained focus: registerComponents puts a
 * listener on each direct child of a panel, and that listener stores the focused component in a
 * field that whoHasTheFocus returns.
 */
package talteria;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;

public class FocusTrackingInternalFrame extends JInternalFrame {

	/**
	 * Stays null until a registered component gains focus; focusLost leaves it set, so it still
	 * names that component after focus moves elsewhere.
	 */
	Component mLastFocus = null;

	// constructors
	public FocusTrackingInternalFrame() {
		super();
	}

	public FocusTrackingInternalFrame(String name, boolean resizeable, boolean closable,
				boolean maximizable, boolean iconifiable) {
		super(name, resizeable, closable, maximizable, iconifiable);
	}

	//-------------------------------------------------------------------------
	public void registerComponents(JPanel panel) {
		Component[] compArray = panel.getComponents();
		// Only the panel's direct children are registered; components nested inside child
		// containers are not tracked.
		for (int i = 0; i < panel.getComponentCount(); i++) {
		  compArray[i].addFocusListener(new ModifiedFocusListener());
		}
	}
	
	public Component whoHasTheFocus() {
		return mLastFocus;
	}

	//-------------------------------------------------------------------------
	class ModifiedFocusListener implements FocusListener {		// Inner class

		public void focusGained(FocusEvent e) {
			mLastFocus = (Component)e.getSource();
		}

		public void focusLost(FocusEvent e) {}
	}

}

// end of file
