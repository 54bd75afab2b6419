/*
 * Publishes selected enclosures as a standalone folder. A modal dialog lets the user pick .enc
 * resources from the resource tree, set the player size and choose whether to bundle the JRE.
 * publishEnclosures then copies the runtime, walks every resource reachable from the picks, copies
 * or unpacks each one, jars the merged class tree and writes one batch file per pick. The steps
 * share state through fields: the dialog fills mRRLList, mWidth, mHeight and mIncludeJRE,
 * storeFile and classDest must be set before the resource walk, and the walk fills mResProcessed,
 * which copyResources then consumes.
 */
package talteria;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public
class Publisher
{
    /**
     * Enclosures ticked in the dialog, as RRLs; selectEnclosures clears it before showing the
     * dialog, the OK handler appends to it, and makeBatchFiles writes one batch file per entry.
     */
    Vector mRRLList = new Vector();
    private final int CANCEL = 0;
    private final int OK = 1;
    /**
     * Written by the dialog's buttons and read by selectEnclosures once the modal dialog has
     * returned.
     */
    int mButtonPushed = CANCEL;
    /**
     * Worklist of enclosure paths still to parse, each resource-relative with its extension such
     * as a/b.enc; ResourceParser queues only paths not yet in mResProcessed.
     */
    private HashSet mResToProcess = new HashSet();
    /**
     * Every resource path found so far, including enclosures, .fun functions and image values;
     * copyResources copies exactly this set.
     */
    private HashSet mResProcessed = new HashSet();
    private File storeFile;
    private File resourceDest;
    private File classDest;
    /**
     * Player size substituted into the batch templates; the dialog shows these as its defaults and
     * overwrites them only when the typed text parses as an int.
     */
    int mWidth = 600;
    int mHeight = 600;
    boolean mIncludeJRE = true;
    
    public void publishEnclosures() {
        if (!selectEnclosures())
            return;
        makeConstantDirs();
        // the user cancelled the store-as dialog
        if (storeFile == null)
            return;
        copyConstantFiles();
        // Must run after copyConstantFiles, because addResourcesUsed merges each enclosure's
        // classes into classDest, which is set there.
        fillFullResourceList();
        copyResources();
        // Batch files are written only when the jar was built; a failed zip ends the publish and
        // leaves the copied files in place.
        if (zipUpClasses())
            makeBatchFiles();
    }
        
    /**
     * Jars everything under lib/talteria into lib/talteria.jar, then removes that directory so
     * only the jar remains. An exception from zipping or removal is printed and returns false.
     */
    private boolean zipUpClasses() {
        File classDir = new File(storeFile.getPath() + g.FS + "lib" + g.FS + "talteria");
        String[] files = classDir.list();
        // Turns the bare names from list() into full paths for zipUp, e.g. Foo.class becomes
        // <store>/lib/talteria/Foo.class.
        for (int i = 0; i < files.length; i++)
            files[i] = classDir.getPath() + g.FS + files[i];
        try {
            FileUtil.zipUp(files, classDir.getParent(), storeFile.getPath() + g.FS + "lib" + g.FS + "talteria.jar");
            FileUtil.clean(classDir);
            FileUtil.deleteFile(classDir.getParentFile(), "talteria");
        }
        catch(Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    
    /**
     * Finds every resource reachable from the selected enclosures with a worklist. Each pass takes
     * an arbitrary queued .enc path and parses it, which may queue more enclosures and record
     * functions and images, then moves that path to mResProcessed. The path is removed only after
     * parsing, so an enclosure that refers to itself is queued and then dropped again. The loop
     * ends once no unseen enclosure remains: with picks a and b, where a uses c, the result holds
     * a.enc, b.enc and c.enc plus their functions and images.
     */
    private void fillFullResourceList() {
        mResProcessed.clear();
        mResToProcess.clear();
        /*
        ** Start with the enclosures selected
        */
        for (Iterator i = mRRLList.iterator(); i.hasNext(); ) {
            RRL exteriorRRL = (RRL)i.next();
            // relativePath drops the extension, so .enc is appended again to match the names
            // ResourceParser produces.
            mResToProcess.add(exteriorRRL.relativePath() + ".enc");
        }
        while (mResToProcess.size() > 0) {
            String relPathToProcess = (String)mResToProcess.iterator().next();
            addResourcesUsed(relPathToProcess);
            mResToProcess.remove(relPathToProcess);
            mResProcessed.add(relPathToProcess);
        }
        // Prints the final set to standard output.
        for (Iterator i = mResProcessed.iterator(); i.hasNext(); )
            System.out.println("  " + i.next());
    }
    
    /**
     * Asks for the destination and creates its temp and lib folders; on cancel storeFile stays
     * null, and publishEnclosures checks for that.
     */
    private void makeConstantDirs() {
        // ask for store as directory
        storeFile = storeAs();
        if (storeFile == null)
            return;
            
        storeFile.mkdirs();
        File tempDir = new File(storeFile.getPath() + g.FS + "temp");
        tempDir.mkdir();
        File libDir = new File(storeFile.getPath() + g.FS + "lib");
        libDir.mkdirs();
    }
    
    private void copyConstantFiles() {
        // The JRE bin and lib trees are copied only when the box was ticked. The class tree always
        // goes into lib/talteria, which zipUpClasses later turns into talteria.jar.
        if (mIncludeJRE) {
            // copy bin directory
            FileUtil.copyDirectory(new File(g.USER_DIR + g.FS + "bin"), new File(storeFile.getPath() + g.FS + "bin"));
            // copy lib directory
            FileUtil.copyDirectory(new File(g.USER_DIR + g.FS + "lib"), new File(storeFile.getPath() + g.FS + "lib"));
        }
            
        // copy classes as lib
        classDest = new File(storeFile.getPath() + g.FS + "lib" + g.FS + "talteria");
        // classDest must be set before fillFullResourceList, since each enclosure's
        // classes/talteria folder is merged into it there.
        FileUtil.copyDirectory(new File(g.classDirectory.getPath() + g.FS + "talteria"), classDest);
        // create resource directory
        resourceDest = new File(storeFile.getPath() + g.FS + "resources");
        resourceDest.mkdir();
    }
    
    /**
     * Dispatches on extension. .fun archives are unpacked straight into the store's lib folder.
     * .enc archives go into store temp/<stripped path>, and their classes folder is removed
     * afterwards, since those classes were already merged into classDest. Anything else, such as
     * an image value, is copied under resources keeping its relative path. A failure on one entry
     * is printed, and the loop goes on with the next.
     */
    private void copyResources() {
        for (Iterator i = mResProcessed.iterator(); i.hasNext(); ) {
            String relPath = (String)i.next();
            String postfix = FileUtil.getPostfix(relPath);
            if (postfix.equals("fun"))
                FileUtil.unzip(g.resourceDirectory.getPath() + g.FS + relPath, storeFile.getPath() + g.FS + "lib");
            else if (postfix.equals("enc")) {
                try {
                    File tempDir = new File(storeFile.getPath() + g.FS + "temp" + g.FS + FileUtil.stripPostfix(relPath));
                    tempDir.mkdirs();
                    FileUtil.unzip(g.resourceDirectory.getPath() + g.FS + relPath, tempDir.getPath());
                    FileUtil.clean(new File(tempDir.getPath() + g.FS + "classes"));
                    FileUtil.deleteFile(tempDir, "classes");
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else {
                try {
                    File resCopy = new File(resourceDest.getPath() + g.FS + relPath);
                    File resDir = resCopy.getParentFile();
                    // Creates the nested folders so that a path like images/sky/a.png can be
                    // copied.
                    resDir.mkdirs();
                    FileUtil.copy(new File(g.resourceDirectory.getPath() + g.FS + relPath), resCopy);
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Placeholders in the deploy templates, replaced for each enclosure in makeBatchFiles.
     */
    private static String REPLACE_RESOURCE = "$$$RESOURCE$$$";
    private static String REPLACE_WIDTH = "$$$WIDTH$$$";
    private static String REPLACE_HEIGHT = "$$$HEIGHT$$$";
    
    /**
     * Builds one launcher per selected enclosure from deploy.txt, or from deployNoJRE.txt when the
     * JRE is left out. The buffer is reused, so it is emptied before each template is read. The
     * file is named after the last path element: an enclosure at scenes/intro gives intro.bat in
     * the store folder.
     */
    private void makeBatchFiles() {
        StringBuffer buffer = new StringBuffer();
        for (Iterator i = mRRLList.iterator(); i.hasNext(); ) {
            RRL rrl = (RRL)i.next();
            buffer.setLength(0);
            if (mIncludeJRE)
                FileUtil.readToStringBuffer(g.templateDirectory, "deploy.txt", buffer);
            else
                FileUtil.readToStringBuffer(g.templateDirectory, "deployNoJRE.txt", buffer);
            // The resource placeholder gets the path without its extension; width and height go in
            // as decimal strings, e.g. 600.
            Util.replaceString(buffer, REPLACE_RESOURCE, rrl.relativePath());
            Util.replaceString(buffer, REPLACE_WIDTH, String.valueOf(mWidth));
            Util.replaceString(buffer, REPLACE_HEIGHT, String.valueOf(mHeight));
            String batchName = new File(rrl.relativePath()).getName() + ".bat";
            FileUtil.writeStringToFile(new File(storeFile.getPath() + g.FS + batchName), buffer.toString());
        }
    }
    
    /**
     * Opens a save dialog starting in the published folder under the user directory; returns the
     * chosen file, which callers use as a directory, and null unless the user approved.
     */
    private File storeAs() {
        JFileChooser chooser = new JFileChooser();
        chooser.setAcceptAllFileFilterUsed(true);
        chooser.setCurrentDirectory(new File(g.USER_DIR + g.FS + "published"));
        int returnVal = chooser.showSaveDialog(g.sceneGraphFrame);
        if(returnVal == JFileChooser.APPROVE_OPTION)
            return chooser.getSelectedFile();
        else
            return null;
    }
    
    /**
     * Unpacks into the global temp directory, not the store directory. ResourceParser reads
     * enclosure.xml from the same stripped-path folder, so both path forms must stay in step. Any
     * classes/talteria found there is merged into classDest, which must already be set.
     */
    private void addResourcesUsed(String relPath) {
        FileUtil.unzip(g.resourceDirectory.getPath() + g.FS + relPath,
                           g.tempDirectory.getPath() + g.FS + FileUtil.stripPostfix(relPath));
        File unnamedClassDir = new File(g.tempDirectory.getPath() + g.FS + 
                                        FileUtil.stripPostfix(relPath) + g.FS + "classes" + g.FS + "talteria");
        // Only enclosures that carry classes have this folder; the others skip the merge.
        if (unnamedClassDir.exists())                           
            FileUtil.copyDirectory(unnamedClassDir, classDest);
            
        // Parsing comes after the unzip because the parser reads enclosure.xml from the folder
        // just filled; it adds what it finds to this Publisher's resource sets.
        ResourceParser parser = new ResourceParser(relPath);
        parser.parseFile();
    }
    
    /**
     * The dialog is modal, so show() returns only after OK or Cancel hides it, and the choice is
     * then read from the fields those buttons set. Returns false on cancel or when no enclosure
     * was picked, e.g. when only folders were selected.
     */
    private boolean selectEnclosures() {
        EnclosureSelector selector = new EnclosureSelector(this);
        mRRLList.clear(); 
        selector.pack();
        selector.show();
        if (mButtonPushed != OK)
            return false;
        if (mRRLList.size() == 0)
            return false;
        return true;
    }
    
    /**
     * Modal tree dialog over the resource directory; its OK handler writes the picks and options
     * straight into the owning Publisher's fields.
     */
    public static class
    EnclosureSelector
        extends JDialog
    {
        JScrollPane jScrollPane;
        ResourceNode mRootNode;
        JTree mResourceTree;
        JButton mOK;
        JButton mCancel;
        /**
         * Lets the anonymous listeners hide and dispose the dialog itself.
         */
        EnclosureSelector mSelf;
        final Publisher publisher;
        JTextField mWidthField;
        JTextField mHeightField;
        JCheckBox mIncludeJREBox;
        
        public EnclosureSelector(final Publisher publisher)
        {
            super(g.devFrame, "Publish enclosures", true );
            this.publisher = publisher;
            jScrollPane = new JScrollPane();
            mResourceTree = new JTree();
            mSelf = this;
            init();
        }
        
        private void init() {
            setLocation(800, 300);
            setSize(390, 400);
            setResizable(true);
            Container content = getContentPane();
            content.setLayout(new BorderLayout());
            content.add(new JLabel("  Select enclosures to publish..."), BorderLayout.NORTH);
            content.add(jScrollPane, BorderLayout.CENTER);
            jScrollPane.getViewport().add(mResourceTree, null);
            // The root node must exist before the next line builds the model from it.
            loadResourceTree();
            mResourceTree.setModel(new DefaultTreeModel(mRootNode));
            // Allows several separate enclosures to be picked at once.
            mResourceTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
            mOK = new JButton("OK");
            mOK.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Records OK, then the options, then the picks, and finally closes the dialog,
                    // which lets selectEnclosures continue.
                    publisher.mButtonPushed = publisher.OK;
                    publisher.mIncludeJRE = mIncludeJREBox.isSelected();
                    
                    try {
                        // trim removes the two leading spaces the fields start with. If parsing
                        // fails the old value stays, so a bad height after a good width updates
                        // only the width.
                        publisher.mWidth = Integer.parseInt(mWidthField.getText().trim());
                        publisher.mHeight = Integer.parseInt(mHeightField.getText().trim());
                    }
                    catch (Exception e2) {
                    }
                    TreePath[] selPaths = mResourceTree.getSelectionPaths();
                    if (selPaths != null) {
                        for (int i = 0; i < selPaths.length; i += 1) {
                            RRL rrl = ((ResourceNode)selPaths[i].getLastPathComponent()).mRRL;
                            // Folder nodes and other files are skipped; only nodes whose file ends
                            // in .enc are published.
                            if (rrl.isEnclosure)
                                publisher.mRRLList.add(rrl);
                        }
                    }
                    mSelf.hide();
                    mSelf.dispose();
                }
            });
            mOK.setDefaultCapable(true);
            mOK.requestDefaultFocus();
            mCancel = new JButton("Cancel");
            mCancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    publisher.mButtonPushed = publisher.CANCEL;
                    mSelf.hide();
                    mSelf.dispose();
                }
            });
            
            JPanel bottomPanel = new JPanel();
            bottomPanel.setLayout(new BorderLayout());
            
            JPanel propsPanel = new JPanel();
            propsPanel.setLayout(new FlowLayout());
            
            JLabel widthLabel = new JLabel("Player width:");
            // The field shows the current size, e.g. "  600".
            mWidthField = new JTextField("  " + publisher.mWidth);
            JLabel heightLabel = new JLabel("Player height:");
            mHeightField = new JTextField("  " + publisher.mHeight);
            // Starts ticked whatever mIncludeJRE held before.
            mIncludeJREBox = new JCheckBox("Include JRE:", true);
            mIncludeJREBox.setHorizontalTextPosition(SwingConstants.LEFT);
            mIncludeJREBox.setForeground(widthLabel.getForeground());

            propsPanel.add(widthLabel);
            propsPanel.add(mWidthField);
            propsPanel.add(heightLabel);
            propsPanel.add(mHeightField);
            propsPanel.add(mIncludeJREBox);
            
            JPanel okPanel = new JPanel();
            okPanel.setLayout(new FlowLayout());
            okPanel.add(mOK);
            okPanel.add(mCancel);
            
            bottomPanel.add(propsPanel, BorderLayout.CENTER);
            bottomPanel.add(okPanel, BorderLayout.SOUTH);
            
            
            content.add(bottomPanel,BorderLayout.SOUTH);
        }
        
        private void loadResourceTree() {
            mRootNode = new ResourceNode(g.resourceDirectory.getName(), g.resourceDirectory);
            loadDirectory(mRootNode, g.resourceDirectory);
        }
        
        /**
         * Rebuilds the children under the same root, then has the model refresh the tree view.
         */
        public void reloadResourceTree() {
            mRootNode.removeAllChildren();
            loadDirectory(mRootNode, g.resourceDirectory);
            ((DefaultTreeModel)mResourceTree.getModel()).reload(mRootNode);
        }
        
        /**
         * Adds a node, labelled without its extension, for each subdirectory and each .enc file
         * whose name does not start with $. Directories are walked even when they are skipped, but
         * a skipped directory's node is never attached, so nothing under a $ folder shows up. For
         * example, $cache/x.enc is hidden, while scenes/x.enc appears as x under scenes.
         */
        public void loadDirectory(ResourceNode parentNode, File directory) {
            String[] files = directory.list();
            for (int i = 0; i < files.length; i++) {
                File newFile = new File(directory.getPath() + g.FS + files[i]);
                ResourceNode newNode = new ResourceNode(FileUtil.stripPostfix(files[i]), newFile);
                if (!files[i].substring(0,1).equals("$") &&
                    (newFile.isDirectory() ||
                    FileUtil.getPostfix(files[i]).equals("enc")))
                    parentNode.add(newNode);
                if (newFile.isDirectory()) {
                    loadDirectory(newNode, newFile);
                }
            }
            
        }
        /**
         * Tree node whose label is the display name; its RRL describes the file and is flagged as
         * function or enclosure by the extension of the file name.
         */
        public
        class ResourceNode extends DefaultMutableTreeNode
        {
            RRL mRRL;
            
            public ResourceNode(String name, File resourceFile) {
                super(name);
                mRRL = new RRL();
                mRRL.resourceFile = resourceFile;
                mRRL.isFunction = FileUtil.getPostfix(resourceFile.getName()).equals("fun");
                mRRL.isEnclosure = FileUtil.getPostfix(resourceFile.getName()).equals("enc");
            }
        }
    }
    
    /**
     * Reads one enclosure's enclosure.xml from the temp folder and records what it uses in the
     * enclosing Publisher's sets. It tracks a mode: a type tag of function or enclosure decides
     * how a later instanceOf is stored, and the sequence property, then name ImageName, then value
     * records an image path.
     */
    class ResourceParser
        extends XMLParser
    {
        private File mFile;
        private XMLReader mReader;
        private String mContent;
        private String mTag;
        private final int NONE = 0;
        private int TAG = 1;
        private int CONTENT = 2;
        private int mLastRead = NONE;
        private int mMode = NONE;
        private int FUNCTION_MODE = 1;
        private int ENCLOSURE_MODE = 2;
        private int PROPERTY_MODE = 4;
        private int IMAGE_MODE = 3;
        public ResourceParser(String relativePath) {
            mFile = new File(g.tempDirectory + g.FS + FileUtil.stripPostfix(relativePath) + g.FS + "enclosure.xml");
            mReader = new XMLReader(mFile, this);
            mContent = null;
        }
        
        /**
         * Under function mode, instanceOf adds name.fun straight to the processed set, since
         * functions are not parsed further; under enclosure mode it queues name.enc unless that
         * path was already processed. Image values are stored as given, with no extension added.
         */
        void process(String tag, String content) {
            if (tag.equals("instanceOf")) {
                if (mMode == FUNCTION_MODE) {
                    String relPath = content + ".fun";
                    mResProcessed.add(relPath);
                }
                else if (mMode == ENCLOSURE_MODE){
                    String relPath = content + ".enc";
                    if (!mResProcessed.contains(relPath))
                        mResToProcess.add(relPath);
                }
            }
            else if (tag.equals("type")) {
                if (content.equals("function"))
                    mMode = FUNCTION_MODE;
                else if (content.equals("enclosure"))
                    mMode = ENCLOSURE_MODE;
            }
            else if (tag.equals("property")) {
                mMode = PROPERTY_MODE;
            }
            else if (tag.equals("name")) {
                if (mMode == PROPERTY_MODE) {
                    if (content.equals("ImageName"))
                        mMode = IMAGE_MODE;
                }
            }
            else if (tag.equals("value")) {
                if (mMode == IMAGE_MODE) {
                    mResProcessed.add(content);
                    mMode = NONE;
                }
            }
        }    
        
        void endTag(String tag) {}
        
        /**
         * If the previous element received no characters before this one started, it is processed
         * with empty content so that its tag still affects the mode.
         */
        public void startElement(String tag) {
          if (mLastRead == TAG)
            process(mTag, "");
          mTag = tag;
          mLastRead = TAG;
        }
        
        public void endElement(String tag) {
          endTag(tag);
        }
        
        /**
         * Processes the current tag at once with the text just received.
         */
        public void characters(String chars) {
          mContent = chars;
          process(mTag, mContent);
          mLastRead = CONTENT;
        }
        
        public void parseFile() {
            mReader.parse();
        }
    }
    
}
