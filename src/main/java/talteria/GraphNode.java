package talteria;

import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLayeredPane;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class GraphNode extends JLayeredPane
{

	EnclosureNode mEnclosureNode;
	
	/**
	 * Shared by all nodes. The static font is set up once, by the first no-argument construction.
	 */
	private static boolean mInitialized = false;
	protected static boolean mDidDelete = false;
	protected static Font mButtonFont;

	
	public GraphNode()
	{
		
		if ( !mInitialized )
			this.initialize();
		
		mEnclosureNode = null;
		
		// on mouse press, reset the tool buttons and delete this node if the cut tool is active
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e)
			{
				g.sceneFrame.resetButtons();
				g.sceneFrame.selectArrow();
				g.scenePanel.arrowButtonHit();

				// With the erase tool active, a press deletes a deletable node, sets the static
				// mDidDelete flag and switches back to the arrow tool.
				if ( g.sceneGraphPanel.getTool() == SceneGraphPanel.ERASE_TOOL )
				{
					if ( canDelete() )
					{
						delete();
						mDidDelete = true;
						g.sceneGraphPanel.setTool( SceneGraphPanel.ARROW_TOOL );
					}
				}
			}
		});

	}
	
	
	private void initialize()
	{
		mInitialized = true;
		
		// do static initialization here
		try
		{

			mButtonFont = MetalLookAndFeel.getSubTextFont();
		}
		catch (Exception e)
		{
			// If the look-and-feel lookup throws, mButtonFont stays null, so users of the font
			// must allow for null.
			mButtonFont = null;
		}
		
	}

	
	
	
	/**
	 * This constructor skips the static font setup and does not install the mouse listener.
	 */
	public GraphNode(EnclosureNode enclosureNode)
	{
		mEnclosureNode = enclosureNode;
	}
	
	public void setEnclosureNode(EnclosureNode enclosureNode)
	{
		mEnclosureNode = enclosureNode;
	}
	
	public EnclosureNode getEnclosureNode()
	{
		return mEnclosureNode;
	}

	
	public void delete()
	{
		// override in subclasses
	}
	
	
	protected boolean canDelete()
	{
		return true;
	}
	
}
