/*
 * Builds the player window. The constructor stores itself in g.playerFrame, creates the scene and
 * its panel, and indexes resource files into fileToRRLmap by path string. It then instantiates the
 * root resource named by Player.mRootResource if a matching entry exists. The resource directory
 * is scanned before the temp directory, so a temp entry registered under an existing .enc path
 * replaces the entry from the first scan. Lookups by relative path try the .fun file before the
 * .enc file.
 */
package talteria;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * <p>Title: Talteria</p>
 * <p>Description: 2D Graphics Scene Displayer and Interactive Editor</p>
 *
 */

public class PlayerFrame extends JFrame {
  JPanel contentPane;
  BorderLayout borderLayout1 = new BorderLayout();
  /**
   * Maps a file path string to its RRL. Only the two directory scans fill it, and getRRL reads it.
   */
  HashMap fileToRRLmap = new HashMap();

  public PlayerFrame() {
    g.playerFrame = this;
    // Enabling window events lets processWindowEvent receive WINDOW_CLOSING and end the process.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    // Comes after jbInit, which creates the g.scene used two lines below to instantiate the root
    // resource.
    loadRRLs();
    RRL resourceRRL = getRRL(Player.mRootResource);
    if (resourceRRL != null) g.scene.instantiateResource(resourceRRL);
  }
  
  private void jbInit() throws Exception  {
    g.scene = new Scene();
    g.scenePanel = new ScenePanel();
    contentPane = (JPanel) this.getContentPane();
    contentPane.setLayout(borderLayout1);
    this.setSize(new Dimension(400, 300));
    this.setTitle("Talteria");
    contentPane.add(g.scenePanel, BorderLayout.CENTER);
  }

  protected void processWindowEvent(WindowEvent e){
    super.processWindowEvent(e);
    if(e.getID() == WindowEvent.WINDOW_CLOSING) {
      System.exit(0);
    }
  }

  private void loadRRLs() {
    loadResourceDirectory(g.resourceDirectory);
    loadTempDirectory(g.tempDirectory);
  }

  /**
   * Each file in a subfolder is registered under the .enc path in the resource directory that mirrors its parent
   * folder. For example, temp/a/b/x registers under resources/a/b.enc.
   */
  private void loadTempDirectory (File directory) {
    String[] files = directory.list();
    for (int i=0; i<files.length; i++) {
      File newFile = new File(directory.getPath() + g.FS + files[i]);
      // Files sitting directly in the temp root are skipped, so only files in subfolders get
      // registered. The substring drops the temp root path plus one separator character.
      if (!newFile.isDirectory() && !directory.equals(g.tempDirectory)) {
        String relDirPath = newFile.getParent().substring(
            g.tempDirectory.getPath().length() + 1,
            newFile.getParent().length());
        ResourceNode newNode =
          new ResourceNode (FileUtil.stripPostfix(files[i]),
                            new File(g.resourceDirectory.getPath() + g.FS + relDirPath + ".enc"));
        newNode.mRRL.expandedEnclosureDirectory = newFile.getParentFile();
        // All files in one subfolder map to the same key, so the one listed last replaces the
        // earlier ones.
        fileToRRLmap.put(g.resourceDirectory.getPath() + g.FS + relDirPath + ".enc", newNode.mRRL);
      }
      if (newFile.isDirectory()) loadTempDirectory(newFile);
    }
  }

  private void loadResourceDirectory (File directory) {
    String[] files = directory.list();
    for (int i=0; i<files.length; i++) {
      File newFile = new File(directory.getPath() + g.FS + files[i]);
      ResourceNode newNode =
        new ResourceNode (FileUtil.stripPostfix(files[i]), newFile);
      // Entries starting with "$" that are directories are still scanned recursively on the next
      // line.
      if (!files[i].substring(0,1).equals("$")) //"$" entries are not registered here
        fileToRRLmap.put(newFile.getPath(), newNode.mRRL);
      if (newFile.isDirectory()) loadResourceDirectory(newFile);
    }
  }

  public RRL getRRL (File resourceFile) {
    return (RRL) fileToRRLmap.get(resourceFile.getPath());
  }

  public RRL getRRL (String relativePath) {
    // For relativePath "a/b", this checks resources/a/b.fun and then resources/a/b.enc. It returns
    // null if neither path was registered.
    RRL test = getRRL (new File (g.resourceDirectory.getPath() + g.FS + relativePath +".fun")); //function resource
    if (test == null) test = getRRL (new File (g.resourceDirectory.getPath() + g.FS + relativePath + ".enc")); //enclosure resource
    return test;
  }

  public class ResourceNode {
    RRL mRRL = new RRL();

    /**
     * The name argument is not stored. The kind flags come only from the file's postfix, so a name
     * ending in neither fun nor enc leaves both flags false.
     */
    public ResourceNode(String name, File resourceFile) {
      mRRL.resourceFile = resourceFile;
      mRRL.isFunction = FileUtil.getPostfix(resourceFile.getName()).equals("fun");
      mRRL.isEnclosure = FileUtil.getPostfix(resourceFile.getName()).equals("enc");
    }
  }
}
