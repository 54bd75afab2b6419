/*
 * Main editor window whose desktop pane hosts internal frames for resources, the scene graph and
 * the scene. The constructor builds the layout and loads custom cursors into shared fields of g,
 * registers itself as g.devFrame, then creates the frames and asks the scene graph frame for a new
 * top-level enclosure. Every frame and the scene are stored in static fields of g. Closing the
 * window ends the process.
 */
package talteria;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class DevFrame extends JFrame {

	JPanel contentPane;
	JDesktopPane jDesktopPane = new JDesktopPane();
	BorderLayout borderLayout1 = new BorderLayout();

	//Construct the frame
	public DevFrame() {
		// Enabling window events is what lets processWindowEvent see the closing event.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try {
			jbInit();
			setupCustomCursors();
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		// Failures in jbInit or cursor loading are only printed, so this assignment and frame
		// setup still run.
		g.devFrame = this;
		setUpEditingFrames();
	}
	private void jbInit() throws Exception {
		contentPane = (JPanel) this.getContentPane();
		contentPane.setLayout(borderLayout1);
		this.setSize(new Dimension(1400, 1000));
		this.setTitle(" - Moment -");
		contentPane.add( jDesktopPane, BorderLayout.CENTER);
		jDesktopPane.setDesktopManager(new MyDesktopManager());
	}

	//Overridden so we can exit when window is closed
	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			System.exit(0);
		}
	}

	void setupCustomCursors() {
		g.defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

		// Each cursor image is read from a path relative to the working directory; the Point is
		// the hotspot pixel within the image that marks the click position.
		g.textCursor = Toolkit.getDefaultToolkit().createCustomCursor(
			new ImageIcon("images/textCursor.gif").getImage(),
			new Point(5, 12),"TEXT_CURSOR");

		g.pointCursor = Toolkit.getDefaultToolkit().createCustomCursor(
			new ImageIcon("images/pointCursor.gif").getImage(),
			new Point(8, 8),"POINT_CURSOR");

		g.lineCursor = Toolkit.getDefaultToolkit().createCustomCursor(
			new ImageIcon("images/lineCursor.gif").getImage(),
			new Point(0, 0),"LINE_CURSOR");

		g.imageCursor = Toolkit.getDefaultToolkit().createCustomCursor(
			new ImageIcon("images/imageCursor.gif").getImage(),
			new Point(0, 0),"IMAGE_CURSOR");

		g.buttonCursor = Toolkit.getDefaultToolkit().createCustomCursor(
			new ImageIcon("images/buttonCursor.gif").getImage(),
			new Point(0, 0),"BUTTON_CURSOR");

		g.polyCursor = Toolkit.getDefaultToolkit().createCustomCursor(
			new ImageIcon("images/polyCursor.gif").getImage(),
			new Point(7, 12),"POLY_CURSOR");
	}

	/**
	 * The scene graph frame and g.scene must both exist before newEnclosure is called on
	 * g.sceneGraphFrame, so this order of steps matters.
	 */
	void setUpEditingFrames() {
		// initialize resources frame
		newResourcesWindow();

		// initialize scene graph frame
		newSceneGraphWindow();

		// initialize scene frame.
		newSceneWindow();

		// the top level enclosure being opened/created.
		g.sceneGraphFrame.newEnclosure();
	}

	// puts in editor.
	void newResourcesWindow() {
		g.resourcesFrame = new ResourcesFrame();
		g.resourcesFrame.setVisible(true);
		jDesktopPane.add(g.resourcesFrame);
		// A vetoed selection is ignored; the frame stays added and visible.
		try { g.resourcesFrame.setSelected(true); } catch (PropertyVetoException e) { };
	}
	// puts in editor.
	void newSceneGraphWindow() {
		// The panel is placed in g before its frame is constructed.
		g.sceneGraphPanel = new SceneGraphPanel();
		g.sceneGraphFrame = new SceneGraphFrame();
		g.sceneGraphFrame.setVisible(true);
		jDesktopPane.add(g.sceneGraphFrame);
		try { g.sceneGraphFrame.setSelected(true); } catch (PropertyVetoException e) { };
	}
	void newSceneWindow() {
		g.scene = new Scene();
		g.sceneFrame = new SceneFrame();
		g.sceneFrame.setVisible(true);
		jDesktopPane.add(g.sceneFrame);
		try { g.sceneFrame.setSelected(true); } catch (PropertyVetoException e) { };
	}
}
