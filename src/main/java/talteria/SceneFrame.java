/*
 * Builds the main scene frame: the scene panel sits in the center and a fixed vertical toolbar of
 * drawing-tool buttons sits on the west. Button icons are loaded through URLs. The prefix is a jar
 * URL when a matching jar is on the class path, and a relative file URL when none is. Each
 * button's action deselects all seven buttons, selects itself and tells the scene panel which tool
 * was chosen. The arrow button starts out selected.
 */
package talteria;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

public class SceneFrame extends FocusTrackingInternalFrame
{
	BorderLayout borderLayout1 = new BorderLayout();
	JToolBar mButtonBar = new JToolBar();
	JButton mArrowButton;
	JButton mPointButton;
	JButton mLineButton;
	JButton mTextButton;
	JButton mImageButton;
	JButton mButtonButton;
	JButton mPolygonButton;

	public SceneFrame()
	{
		// The panel has to exist before jbInit, which adds it to the content pane, and before the
		// button listeners can call into it.
		g.scenePanel = new ScenePanel();

		try
		{
			// Setup errors are printed, and the frame is still sized and placed afterwards.
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		setSize(490, 500);
		setLocation(10, 10);
	}

	private void jbInit() throws Exception
	{
		setResizable(true);
		setClosable(false);
		setMaximizable(true);
		setIconifiable(true);

		setTitle("Scene");

		getContentPane().setLayout(borderLayout1);

		mButtonBar.setOrientation(JToolBar.VERTICAL);
		// Not floatable, so the toolbar always stays docked on the west side.
		mButtonBar.setFloatable(false);

		getContentPane().add(g.scenePanel, BorderLayout.CENTER);
		getContentPane().add(mButtonBar, BorderLayout.WEST);

		addGraphicButtons(mButtonBar);
	}

	private void addGraphicButtons(JToolBar toolBar)
	{
		// An empty string here means no matching class path entry was found.
		String jarPath = "";
		// Classpath entries are split on the path separator. If several contain "paramour.jar", the last one
		// wins.
		StringTokenizer pathTokens = new StringTokenizer(System.getProperty("java.class.path"), System.getProperty("path.separator"));
		while (pathTokens.hasMoreTokens())
		{
			String tempStr = pathTokens.nextToken();
			// A substring match, so any entry whose path contains the jar name counts.
			if (tempStr.indexOf("paramour.jar") != -1) jarPath = tempStr;
		}
		if (!jarPath.equals(""))
		{
			// For an entry "/opt/app/lib/x.jar", the prefix becomes
			// "jar:file:/opt/app/lib/x.jar!/", and "images/arrow.gif" is then added to the end of
			// it.
			jarPath = jarPath.concat("!/");
			jarPath = "jar:file:" + jarPath;
		}
		else jarPath = "file:";
		try
		{
			// Only a malformed URL reaches the catch; the ImageIcon constructor does not throw for
			// a missing image.
			mArrowButton = new JButton(new ImageIcon(new URL(jarPath.concat("images/arrow.gif"))));
			// The pressed and selected states use the same highlight image, so the chosen tool
			// stays lit after the click.
			mArrowButton.setPressedIcon(new ImageIcon(new URL(jarPath.concat("images/arrowHilite.gif"))));
			mArrowButton.setSelectedIcon(new ImageIcon(new URL(jarPath.concat("images/arrowHilite.gif"))));
			mArrowButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// The button group is handled by hand: clear every button, then select this
					// one.
					resetButtons();
					mArrowButton.setSelected(true);
					g.scenePanel.arrowButtonHit();
				}
			});
			mArrowButton.setSelected(true);
			toolBar.add(mArrowButton);

			mPointButton = new JButton(new ImageIcon(new URL(jarPath.concat("images/point.gif"))));
			mPointButton.setPressedIcon(new ImageIcon(new URL(jarPath.concat("images/pointHilite.gif"))));
			mPointButton.setSelectedIcon(new ImageIcon(new URL(jarPath.concat("images/pointHilite.gif"))));
			mPointButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					resetButtons();
					mPointButton.setSelected(true);
					g.scenePanel.pointButtonHit();
				}
			});
			toolBar.add(mPointButton);

			mLineButton = new JButton(new ImageIcon(new URL(jarPath.concat("images/line.gif"))));
			mLineButton.setPressedIcon(new ImageIcon(new URL(jarPath.concat("images/lineHilite.gif"))));
			mLineButton.setSelectedIcon(new ImageIcon(new URL(jarPath.concat("images/lineHilite.gif"))));
			mLineButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					resetButtons();
					mLineButton.setSelected(true);
					g.scenePanel.lineButtonHit();
				}
			});
			toolBar.add(mLineButton);

			mPolygonButton = new JButton(new ImageIcon(new URL(jarPath.concat("images/polygon.gif"))));
			mPolygonButton.setPressedIcon(new ImageIcon(new URL(jarPath.concat("images/polygonHilite.gif"))));
			mPolygonButton.setSelectedIcon(new ImageIcon(new URL(jarPath.concat("images/polygonHilite.gif"))));
			mPolygonButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					resetButtons();
					mPolygonButton.setSelected(true);
					g.scenePanel.polygonButtonHit();
				}
			});
			toolBar.add(mPolygonButton);

			mTextButton = new JButton(new ImageIcon(new URL(jarPath.concat("images/text.gif"))));
			mTextButton.setPressedIcon(new ImageIcon(new URL(jarPath.concat("images/textHilite.gif"))));
			mTextButton.setSelectedIcon(new ImageIcon(new URL(jarPath.concat("images/textHilite.gif"))));
			mTextButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					resetButtons();
					mTextButton.setSelected(true);
					g.scenePanel.textButtonHit();
				}
			});
			toolBar.add(mTextButton);

			mImageButton = new JButton(new ImageIcon(new URL(jarPath.concat("images/image.gif"))));
			mImageButton.setPressedIcon(new ImageIcon(new URL(jarPath.concat("images/imageHilite.gif"))));
			mImageButton.setSelectedIcon(new ImageIcon(new URL(jarPath.concat("images/imageHilite.gif"))));
			mImageButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					resetButtons();
					mImageButton.setSelected(true);
					g.scenePanel.imageButtonHit();
				}
			});
			toolBar.add(mImageButton);

			mButtonButton = new JButton(new ImageIcon(new URL(jarPath.concat("images/button.gif"))));
			mButtonButton.setPressedIcon(new ImageIcon(new URL(jarPath.concat("images/buttonHilite.gif"))));
			mButtonButton.setSelectedIcon(new ImageIcon(new URL(jarPath.concat("images/buttonHilite.gif"))));
			mButtonButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					resetButtons();
					mButtonButton.setSelected(true);
					g.scenePanel.buttonButtonHit();
				}
			});
			toolBar.add(mButtonButton);
		}
		catch (MalformedURLException e)
		{
			// The message is only printed. Buttons created before the failure stay on the toolbar.
			System.out.println("Cannot locate button images in file \"ParaMour.jar\"");
		}
	}

	/**
	 * This does not clear the other buttons, so any that were selected stay selected.
	 */
	public void selectArrow()
	{
		mArrowButton.setSelected(true);
	}

	/**
	 * This has to name every tool button; a new button added to the toolbar also needs a line
	 * here, or it will stay highlighted.
	 */
	public void resetButtons()
	{
		mArrowButton.setSelected(false);
		mPointButton.setSelected(false);
		mLineButton.setSelected(false);
		mPolygonButton.setSelected(false);
		mTextButton.setSelected(false);
		mImageButton.setSelected(false);
		mButtonButton.setSelected(false);
	}
}
