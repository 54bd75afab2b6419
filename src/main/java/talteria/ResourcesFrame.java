/*
 * Shows every file under the resource directory as a tree of nodes in a palette frame, and maps
 * each file's path to that node's RRL so resources can be found by path. loadDirectory walks the
 * directory recursively and fills the tree and the map together. reloadResourceTree clears both
 * and refills them under the same root node. When the mouse is released over the tree, the point
 * is converted into scene graph panel coordinates and the selected file's RRL is handed to that
 * panel.
 */
package talteria;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.HashMap;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

public class ResourcesFrame extends FocusTrackingInternalFrame
{
    JTree mResourceTree = new JTree();
    JScrollPane jScrollPane = new JScrollPane();
    ResourceNode mRootNode;
    HashMap fileToRRLmap = new HashMap();
    
    public ResourcesFrame()
    {
    	// Marks the frame as a palette, which look and feels that support this property draw with
    	// a smaller title bar.
    	putClientProperty("JInternalFrame.isPalette", Boolean.TRUE);

        try
        {
            // Setup errors are printed and swallowed, so the frame can exist with a partly built
            // tree.
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        setBounds(110, 510, 390, 400);
        setResizable(true);
        setIconifiable(true);
        setFrameIcon(null);
        getContentPane().add(jScrollPane);

        setTitle(" Stored Enclosures");
        jScrollPane.getViewport().add(mResourceTree, null);
        // This has to run before the model is set, because mRootNode stays null until
        // loadResourceTree creates it.
        loadResourceTree();
        mResourceTree.setModel(new DefaultTreeModel(mRootNode));
        // With single selection, getLastSelectedPathComponent in the release handler names exactly
        // the one node being dropped.
        mResourceTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        
        mResourceTree.addMouseListener(new MouseAdapter() { // only for dragging resources
        	public void mouseReleased(MouseEvent e)
    		{
    			Point2D releasePoint = new Point2D.Double();
    			releasePoint.setLocation(e.getX(), e.getY());
    			// The event is in tree coordinates, so it is mapped into the scene graph panel's
    			// space before the drop position is passed on.
    			Util.changeCoordinates(releasePoint, mResourceTree, g.sceneGraphPanel);
    	        ResourceNode selection = (ResourceNode)mResourceTree.getLastSelectedPathComponent();
    	        // This also fires on plain clicks; a release with nothing selected, or with a
    	        // directory selected, drops nothing.
    	        if (selection == null || selection.mRRL.resourceFile.isDirectory()) return; // nothing selected, or a directory
    			g.sceneGraphPanel.releasedNewResource(releasePoint, selection.mRRL);
    		}
        });
    }

	private void loadResourceTree()
	{
		mRootNode = new ResourceNode(g.resourceDirectory.getName(), g.resourceDirectory);
		loadDirectory(mRootNode, g.resourceDirectory);
	}
	
	public void reloadResourceTree()
	{
		// The old map entries and child nodes are cleared but the root node is kept, so the
		// existing tree model still points at it.
		fileToRRLmap.clear();
		mRootNode.removeAllChildren();
		loadDirectory(mRootNode, g.resourceDirectory);
		((DefaultTreeModel)mResourceTree.getModel()).reload(mRootNode);
	}
	
	public void loadDirectory(ResourceNode parentNode, File directory)
	{
		// list() can return null, for example on an I/O error; the loop condition then treats the
		// directory as empty.
		String [] files = directory.list();
		for (int i = 0 ; files != null && i < files.length ; i ++)
		{
			File newFile = new File(directory.getPath() + g.FS + files[i]);
			ResourceNode newNode = new ResourceNode(FileUtil.stripPostfix(files[i]), newFile);
			// Hidden "$" entries still get a map entry on the next line, and their subdirectories
			// are still walked, so path lookups still find them.
			if (!files[i].substring(0, 1).equals("$")) // names starting with "$" are not displayed in Stored Enclosures
				parentNode.add(newNode);
			// The key is the getPath string of a file built from the directory path, FS and the
			// name, so lookups only hit when they build the same string.
			fileToRRLmap.put(newFile.getPath(), newNode.mRRL);
			if (newFile.isDirectory()) loadDirectory(newNode, newFile);
		}
	}
	
	public RRL getRRL(String relativePath)
	{
		// Tries the ".fun" file first and then ".enc". For relativePath "shapes/box", a function
		// "box.fun" wins over "box.enc", and null is returned if neither was loaded.
		RRL test = getRRL(new File(g.resourceDirectory.getPath() + g.FS + relativePath + ".fun"));
		if (test == null) test = getRRL(new File(g.resourceDirectory.getPath() + g.FS + relativePath + ".enc"));
		return test;
	}
	
	public RRL getRRL(File resourceFile)
	{
		// The match is on the exact path string, with no normalization; an unknown path returns
		// null.
		return ((RRL)fileToRRLmap.get(resourceFile.getPath()));
	}
	
	/**
	 * A tree node labelled with the display name that also carries the RRL for its file.
	 */
	public class ResourceNode extends DefaultMutableTreeNode
    {
   	 RRL mRRL = new RRL();
   	 	public ResourceNode(String name, File resourceFile)
   	 	{
   	 		super(name);
   	 		mRRL.resourceFile = resourceFile;
   	 		// The flags come from the file's postfix, so directories and files with other
   	 		// postfixes get both flags false.
   	 		mRRL.isFunction = FileUtil.getPostfix(resourceFile.getName()).equals("fun");
   	 		mRRL.isEnclosure = FileUtil.getPostfix(resourceFile.getName()).equals("enc");
   	 	}
    }
}
