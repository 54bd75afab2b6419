/*
 * Builds the internal frame that hosts the scene graph editor. It holds a vertical toolbar of
 * image buttons on the west, g.sceneGraphPanel in the center, and a menu bar with Entities and
 * Tools menus. Construction runs jbInit, which lays out the menus and calls addGraphicButtons, and
 * then setupCustomCursors, which stores six cursors into fields of g. Each Entities menu action
 * creates a new child of g.activeEnclosure, adds a node for it through g.sceneGraphPanel and
 * selects that node. Tool buttons pass a tool constant to g.sceneGraphPanel.setTool on mouse
 * press, while this frame's setTool only changes which button looks selected.
 */
package talteria;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

public class SceneGraphFrame extends FocusTrackingInternalFrame {

        /**
         * Layout of the content pane, which gets the toolbar at WEST and the scene graph panel at
         * CENTER.
         */
        BorderLayout borderLayout1 = new BorderLayout();

        private boolean mFirstPaint = true;
        /**
         * Refers to this frame so that anonymous listeners can use it as a dialog parent, because
         * inside them this names the listener. It is assigned first in the constructor, before
         * jbInit registers those listeners.
         */
        SceneGraphFrame   mSelf;
        /**
         * Copies the array toggle button's selected state on each mouse release. Between press and
         * release the button's look has already flipped while this value still holds the old
         * state.
         */
        public boolean          mArrayProps = false;
        JPanel                  ToolPanel         = new JPanel();
        BorderLayout    borderLayout2 = new BorderLayout();
        JMenuBar                 jMenuBar1                = new JMenuBar();
        JMenu                   jMenu1                = new JMenu();
        JMenuItem               mEmptyEnclosureMenuItem        = new JMenuItem();
        JSplitPane              jSplitPane1 = new JSplitPane();
        JMenuItem               mEmptyFunctionMenuItem = new JMenuItem();
        JMenu                   jMenu2                = new JMenu();
        JMenuItem               jMenuItem1                = new JMenuItem();
        JMenuItem               mNewRotationMenuItem      = new JMenuItem();
        JMenuItem               mNewTranslationMenuItem = new JMenuItem();
        JMenuItem               mNewScaleMenuItem  = new JMenuItem();
        JMenuItem               mEraseSceneMenuItem          = new JMenuItem();
        /**
         * Vertical toolbar that cannot be floated. It holds the nine image buttons in the order
         * addGraphicButtons creates them.
         */
        JToolBar            mButtonBar = new JToolBar();
        /**
         * These buttons stay null until addGraphicButtons builds them. resetTools and setTool
         * dereference every one of them except mToggleArrayButton.
         */
        JButton                 mNumberPropertyButton;
        JButton                 mColorPropertyButton;
        JButton                 mBooleanPropertyButton;
        JButton                 mStringPropertyButton;
        JButton                 mPointPropertyButton;
        JButton                 mArrowToolButton;
        JButton                 mEraseToolButton;
        JButton                 mToggleArrayButton;
        JButton                 mCustomPropertyButton;

        
        /**
         * g.sceneGraphPanel must already exist, because jbInit adds it to the content pane. The
         * field initializers above have run before this body starts.
         */
        public SceneGraphFrame() {
                mSelf = this;
                initialize("SceneGraph");
        }
        
        /**
         * Any exception from jbInit or setupCustomCursors is printed and swallowed, so the frame
         * is still sized and placed. Both calls share one try, so an exception in jbInit also
         * leaves the cursors unset.
         */
        private void initialize(String name) {
                try  {
                        jbInit();
                        setupCustomCursors();
                }
                catch(Exception e) {
                        e.printStackTrace();
                }
                // The fixed size and position are applied after the try, so they hold even when
                // setup failed partway.
                setSize(860,900);
                setLocation(500,10);
        }

        /**
         * Each cursor image is read by ImageIcon from a file path relative to the working
         * directory, not through the jar URL the toolbar buttons use. Every hot spot is five
         * pixels right of and five pixels below the image's top left corner.
         */
        void setupCustomCursors() {
                g.locCursor = Toolkit.getDefaultToolkit().createCustomCursor
                                (new ImageIcon("images/locCursor.gif").getImage(), new Point(5,5), "LOC_CURSOR");
                g.numCursor = Toolkit.getDefaultToolkit().createCustomCursor
                                (new ImageIcon("images/numCursor.gif").getImage(), new Point(5,5), "NUM_CURSOR");
                g.boolCursor = Toolkit.getDefaultToolkit().createCustomCursor
                                (new ImageIcon("images/boolCursor.gif").getImage(), new Point(5,5), "BOOL_CURSOR");
                g.stringCursor = Toolkit.getDefaultToolkit().createCustomCursor
                                (new ImageIcon("images/stringCursor.gif").getImage(), new Point(5,5), "STIRNG_CURSOR");
                g.colorCursor = Toolkit.getDefaultToolkit().createCustomCursor
                                (new ImageIcon("images/colorCursor.gif").getImage(), new Point(5,5), "COLOR_CURSOR");
                g.eraseCursor = Toolkit.getDefaultToolkit().createCustomCursor
                                (new ImageIcon("images/eraseCursor.gif").getImage(), new Point(5,5), "ERASE_CURSOR");
        }

        /**
         * Asks the active enclosure's newName for a name based on "Enclosure" and builds the
         * enclosure with the active enclosure as its parent. It then adds its node under that same
         * parent and selects the returned node, so the new entity is selected at once.
         * g.activeEnclosure must be non-null.
         */
        public void newEnclosure() {
                Enclosure enc = g.activeEnclosure;
                Enclosure newEnc = new Enclosure(enc.newName("Enclosure"), enc);
                EntityNode node = g.sceneGraphPanel.addNewEntityNode(newEnc, enc);
                g.sceneGraphPanel.setSelected(node);
        }
        
        
        /**
         * Called once from initialize. It sets the frame flags, fills the toolbar, wires each menu
         * item's listener and finally places the panel and assembles the menus.
         */
        private void jbInit() throws Exception {
                this.setResizable(true);
                // The frame can be resized, maximized and iconified but offers no close control.
                this.setClosable(false);
                this.setMaximizable(true);
                this.setIconifiable(true);
                this.setTitle("Scene Graph");
                getContentPane().setLayout(borderLayout1);

                mButtonBar.setOrientation(JToolBar.VERTICAL);
                mButtonBar.setFloatable(false);
                getContentPane().add(mButtonBar, BorderLayout.WEST);
                // addGraphicButtons catches its own MalformedURLException, so jbInit carries on to
                // the menus even when the button images cannot be addressed.
                addGraphicButtons(mButtonBar);

                this.setJMenuBar(jMenuBar1);
                jMenu1.setText("Entities");
                mEmptyEnclosureMenuItem.setText("New Enclosure");
                // Each Entities listener reads g.activeEnclosure when it fires, not when it is
                // registered, so new entities go into whichever enclosure is active at click time.
                mEmptyEnclosureMenuItem.addActionListener(new java.awt.event.ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                                newEnclosure();
                        }
                });
                mEmptyFunctionMenuItem.setText("New Function");
                mEmptyFunctionMenuItem.addActionListener(new java.awt.event.ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                                // A function comes from g.scene.newFunction rather than from a
                                // constructor, but it is placed and selected the same way as the
                                // other entities.
                                Enclosure enc = g.activeEnclosure;
                                Function newFunc = g.scene.newFunction(enc);
                                EntityNode node = g.sceneGraphPanel.addNewEntityNode(newFunc, enc);
                                g.sceneGraphPanel.setSelected(node);
                        }
                });
                mNewRotationMenuItem.setText("New Rotation");
                mNewRotationMenuItem.addActionListener(new java.awt.event.ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                                Enclosure enc = g.activeEnclosure;
                                // Rotation, Translation and Scale follow newEnclosure's pattern,
                                // each passing its own base name to newName and its enclosure as
                                // parent.
                                Rotation newRot = new Rotation(enc.newName("Rotation"), enc);
                                EntityNode node = g.sceneGraphPanel.addNewEntityNode(newRot, enc);
                                g.sceneGraphPanel.setSelected(node);
                        }
                });
                mNewTranslationMenuItem.setText("New Translation");
                mNewTranslationMenuItem.addActionListener(new java.awt.event.ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                                Enclosure enc = g.activeEnclosure;
                                Translation newTrans = new Translation(enc.newName("Translation"), enc);
                                EntityNode node = g.sceneGraphPanel.addNewEntityNode(newTrans, enc);
                                g.sceneGraphPanel.setSelected(node);
                        }
                });
                mNewScaleMenuItem.setText("New Scale");
                mNewScaleMenuItem.addActionListener(new java.awt.event.ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                                Enclosure enc = g.activeEnclosure;
                                Scale newScale = new Scale(enc.newName("Scale"), enc);
                                EntityNode node = g.sceneGraphPanel.addNewEntityNode(newScale, enc);
                                g.sceneGraphPanel.setSelected(node);
                        }
                });
                jMenu2.setText("Tools");
                jMenuItem1.setText("Publish stored enclosures...");
                jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                                // The publisher is created on first use and kept in g.publisher,
                                // so later publishes reuse that same instance.
                                if(g.publisher == null)
                                        g.publisher = new Publisher();
                                g.publisher.publishEnclosures();
                        }
                });
                mEraseSceneMenuItem.setText("Erase scene...");
                mEraseSceneMenuItem.addActionListener(new java.awt.event.ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                                // mSelf makes the dialog internal to this frame's desktop.
                                // OK_OPTION and YES_OPTION share the value 0 in JOptionPane, so
                                // Yes goes on to erase, while No or closing the dialog returns
                                // without erasing.
                                if(JOptionPane.showInternalConfirmDialog(mSelf, "Erase entire scene?", "Confirm erase",
                                                                                JOptionPane.YES_NO_OPTION) != JOptionPane.OK_OPTION)
                                        return;
                                g.sceneGraphPanel.eraseScene();
                        }
                });
                // The panel is taken from g rather than created here, so this frame shows a panel
                // that is shared through g.
                getContentPane().add(g.sceneGraphPanel , BorderLayout.CENTER);
                // Resulting menus are Entities with New Enclosure, a separator, New Function, a
                // separator, then Rotation, Translation and Scale, and Tools with Publish followed
                // by Erase.
                jMenuBar1.add(jMenu1);
                jMenuBar1.add(jMenu2);
                jMenu1.add(mEmptyEnclosureMenuItem);
                jMenu1.addSeparator();
                jMenu1.add(mEmptyFunctionMenuItem);
                jMenu1.addSeparator();
                jMenu1.add(mNewRotationMenuItem);
                jMenu1.add(mNewTranslationMenuItem);
                jMenu1.add(mNewScaleMenuItem);
                jMenu2.add(jMenuItem1);
                jMenu2.add(mEraseSceneMenuItem);
        }

        /**
         * Builds nine image buttons and adds them to toolBar in a fixed order: arrow, erase, array
         * toggle, number, boolean, point, color, string and custom. Each button gets its normal
         * icon and shares one highlight icon for its pressed and selected states.
         */
        private void addGraphicButtons(JToolBar toolBar) {
                String jarPath = "";

                // Load the button images from paramour.jar when it is on the class path,
                // otherwise from the working directory.
                StringTokenizer pathTokens =
                        new StringTokenizer(System.getProperty("java.class.path"), System.getProperty("path.separator"));
                // Every class path entry is tested by substring, so any entry whose text contains
                // the jar name counts. When several entries match, the last one wins.
                while(pathTokens.hasMoreTokens()) {
                        String tempStr = pathTokens.nextToken();
                        if(tempStr.indexOf("paramour.jar") != -1)
                                jarPath = tempStr;
                }

                if(!jarPath.equals("")) {
                        // For example, the entry /opt/app/paramour.jar becomes
                        // jar:file:/opt/app/paramour.jar!/. The arrow button then loads
                        // jar:file:/opt/app/paramour.jar!/images/arrow.gif from inside the jar.
                        jarPath = "jar:file:" + jarPath + "!/";
                }
                else
                        jarPath = "file:";

                // Only bad URL syntax throws here. A URL that names a missing image raises no
                // exception; the ImageIcon simply ends up with an image that failed to load.
                try {
                        mArrowToolButton = new JButton(
                                        new ImageIcon(new URL(jarPath+"images/arrow.gif")));
                        mArrowToolButton.setPressedIcon(
                                        new ImageIcon(new URL(jarPath+"images/arrowHilite.gif")));
                        mArrowToolButton.setSelectedIcon(
                                        new ImageIcon(new URL(jarPath+"images/arrowHilite.gif")));
                        // The tool is switched on mouse press through a MouseAdapter rather than
                        // an ActionListener. Keyboard activation of the button therefore changes
                        // no tool, and a press counts even if the release happens elsewhere.
                        mArrowToolButton.addMouseListener(new MouseAdapter() {
                                public void mousePressed(MouseEvent e) {
                                        g.sceneGraphPanel.setTool(SceneGraphPanel.ARROW_TOOL);
                                }
                        });
                        // The arrow button starts out selected and every other button starts
                        // cleared.
                        mArrowToolButton.setSelected(true);
                        toolBar.add(mArrowToolButton);

                        // Erase and each property button below follow the arrow's pattern, each
                        // sending its own SceneGraphPanel constant to the panel on press.
                        mEraseToolButton = new JButton(
                                        new ImageIcon(new URL(jarPath+"images/erase.gif")));
                        mEraseToolButton.setPressedIcon(
                                        new ImageIcon(new URL(jarPath+"images/eraseHilite.gif")));
                        mEraseToolButton.setSelectedIcon(
                                        new ImageIcon(new URL(jarPath+"images/eraseHilite.gif")));
                        mEraseToolButton.addMouseListener(new MouseAdapter() {
                                public void mousePressed(MouseEvent e) {
                                        g.sceneGraphPanel.setTool(SceneGraphPanel.ERASE_TOOL);
                                }
                        });
                        mEraseToolButton.setSelected(false);
                        toolBar.add(mEraseToolButton);

                        mToggleArrayButton = new JButton(
                                        new ImageIcon(new URL(jarPath+"images/toArray.gif")));
                        mToggleArrayButton.setPressedIcon(
                                        new ImageIcon(new URL(jarPath+"images/toArrayHilite.gif")));
                        mToggleArrayButton.setSelectedIcon(
                                        new ImageIcon(new URL(jarPath+"images/toArrayHilite.gif")));
                        // A JButton does not keep a selected state on its own. This listener makes
                        // the button sticky by flipping its state on each press.
                        mToggleArrayButton.addMouseListener(new MouseAdapter() {
                                public void mousePressed(MouseEvent e) {
                                        mToggleArrayButton.setSelected(!mToggleArrayButton.isSelected());
                                }
                                public void mouseReleased(MouseEvent e) {
                                        // The state is copied on release, after the press handler
                                        // has flipped it. Two clicks therefore go false, then
                                        // true, then false again.
                                        mArrayProps = mToggleArrayButton.isSelected();
                                }
                        });
                        mToggleArrayButton.setSelected(false);
                        toolBar.add(mToggleArrayButton);

                        mNumberPropertyButton = new JButton(
                                        new ImageIcon(new URL(jarPath+"images/numberProperty.gif")));
                        mNumberPropertyButton.setPressedIcon(
                                        new ImageIcon(new URL(jarPath+"images/numberPropertyHilite.gif")));
                        mNumberPropertyButton.setSelectedIcon(
                                        new ImageIcon(new URL(jarPath+"images/numberPropertyHilite.gif")));
                        mNumberPropertyButton.addMouseListener(new MouseAdapter() {
                                public void mousePressed(MouseEvent e) {
                                        g.sceneGraphPanel.setTool(SceneGraphPanel.NUMBER_PROPERTY_TOOL);
                                }
                                // Release does nothing for the property buttons; only the press
                                // picks the tool.
                                public void mouseReleased(MouseEvent e) {
                                }
                        });
                        mNumberPropertyButton.setSelected(false);
                        toolBar.add(mNumberPropertyButton);

                        mBooleanPropertyButton = new JButton(
                                        new ImageIcon(new URL(jarPath+"images/booleanProperty.gif")));
                        mBooleanPropertyButton.setPressedIcon(
                                        new ImageIcon(new URL(jarPath+"images/booleanPropertyHilite.gif")));
                        mBooleanPropertyButton.setSelectedIcon(
                                        new ImageIcon(new URL(jarPath+"images/booleanPropertyHilite.gif")));
                        mBooleanPropertyButton.addMouseListener(new MouseAdapter() {
                                public void mousePressed(MouseEvent e) {
                                        g.sceneGraphPanel.setTool(SceneGraphPanel.BOOLEAN_PROPERTY_TOOL);
                                }
                                public void mouseReleased(MouseEvent e) {
                                }
                        });
                        mBooleanPropertyButton.setSelected(false);
                        toolBar.add(mBooleanPropertyButton);

                        mPointPropertyButton = new JButton(
                                        new ImageIcon(new URL(jarPath+"images/pointProperty.gif")));
                        mPointPropertyButton.setPressedIcon(
                                        new ImageIcon(new URL(jarPath+"images/pointPropertyHilite.gif")));
                        mPointPropertyButton.setSelectedIcon(
                                        new ImageIcon(new URL(jarPath+"images/pointPropertyHilite.gif")));
                        mPointPropertyButton.addMouseListener(new MouseAdapter() {
                                public void mousePressed(MouseEvent e) {
                                        g.sceneGraphPanel.setTool(SceneGraphPanel.POINT_PROPERTY_TOOL);
                                }
                                public void mouseReleased(MouseEvent e) {
                                }
                        });
                        mPointPropertyButton.setSelected(false);
                        toolBar.add(mPointPropertyButton);

                        mColorPropertyButton = new JButton(
                                        new ImageIcon(new URL(jarPath+"images/colorProperty.gif")));
                        mColorPropertyButton.setPressedIcon(
                                        new ImageIcon(new URL(jarPath+"images/colorPropertyHilite.gif")));
                        mColorPropertyButton.setSelectedIcon(
                                        new ImageIcon(new URL(jarPath+"images/colorPropertyHilite.gif")));
                        mColorPropertyButton.addMouseListener(new MouseAdapter() {
                                public void mousePressed(MouseEvent e) {
                                        g.sceneGraphPanel.setTool(SceneGraphPanel.COLOR_PROPERTY_TOOL);
                                }
                                public void mouseReleased(MouseEvent e) {
                                }
                        });
                        mColorPropertyButton.setSelected(false);
                        toolBar.add(mColorPropertyButton);

                        mStringPropertyButton = new JButton(
                                        new ImageIcon(new URL(jarPath+"images/stringProperty.gif")));
                        mStringPropertyButton.setPressedIcon(
                                        new ImageIcon(new URL(jarPath+"images/stringPropertyHilite.gif")));
                        mStringPropertyButton.setSelectedIcon(
                                        new ImageIcon(new URL(jarPath+"images/stringPropertyHilite.gif")));
                        mStringPropertyButton.addMouseListener(new MouseAdapter() {
                                public void mousePressed(MouseEvent e) {
                                        g.sceneGraphPanel.setTool(SceneGraphPanel.STRING_PROPERTY_TOOL);
                                }
                                public void mouseReleased(MouseEvent e) {
                                }
                        });
                        mStringPropertyButton.setSelected(false);
                        toolBar.add(mStringPropertyButton);

                        mCustomPropertyButton = new JButton(
                                        new ImageIcon(new URL(jarPath+"images/customProperty.gif")));
                        mCustomPropertyButton.setPressedIcon(
                                        new ImageIcon(new URL(jarPath+"images/customPropertyHilite.gif")));
                        mCustomPropertyButton.setSelectedIcon(
                                        new ImageIcon(new URL(jarPath+"images/customPropertyHilite.gif")));
                        mCustomPropertyButton.addMouseListener(new MouseAdapter() {
                                public void mousePressed(MouseEvent e) {
                                        g.sceneGraphPanel.setTool(SceneGraphPanel.CUSTOM_PROPERTY_TOOL);
                                }
                                public void mouseReleased(MouseEvent e) {
                                }
                        });
                        mCustomPropertyButton.setSelected(false);
                        toolBar.add(mCustomPropertyButton);
                }
                catch(MalformedURLException e) {
                        // Any button that had not been built before the exception remains null.
                        System.out.println("Cannot locate button images in file \"ParaMour.jar\"");
                }
        }

        /**
         * Clears all eight tool buttons. It leaves mToggleArrayButton alone, so the array toggle
         * keeps its state across tool changes.
         */
        private void resetTools() {
                mArrowToolButton.setSelected(false);
                mEraseToolButton.setSelected(false);
                mNumberPropertyButton.setSelected(false);
                mBooleanPropertyButton.setSelected(false);
                mPointPropertyButton.setSelected(false);
                mColorPropertyButton.setSelected(false);
                mStringPropertyButton.setSelected(false);
                mCustomPropertyButton.setSelected(false);
        }

        /**
         * Only changes which button looks selected; it does not tell the panel which tool to use.
         * Any other number leaves every tool button cleared.
         */
        public void setTool(int tool) {
                // Clearing every tool button first means at most one of them shows as selected
                // afterwards. For example, passing SceneGraphPanel.ERASE_TOOL leaves only the
                // erase button highlighted, even if the arrow button was selected before.
                resetTools();
                if(tool == SceneGraphPanel.ERASE_TOOL)
                        mEraseToolButton.setSelected(true);
                else if(tool == SceneGraphPanel.ARROW_TOOL)
                        mArrowToolButton.setSelected(true);
                else if(tool == SceneGraphPanel.NUMBER_PROPERTY_TOOL)
                        mNumberPropertyButton.setSelected(true);
                else if(tool == SceneGraphPanel.BOOLEAN_PROPERTY_TOOL)
                        mBooleanPropertyButton.setSelected(true);
                else if(tool == SceneGraphPanel.POINT_PROPERTY_TOOL)
                        mPointPropertyButton.setSelected(true);
                else if(tool == SceneGraphPanel.COLOR_PROPERTY_TOOL)
                        mColorPropertyButton.setSelected(true);
                else if(tool == SceneGraphPanel.STRING_PROPERTY_TOOL)
                        mStringPropertyButton.setSelected(true);
                else if(tool == SceneGraphPanel.CUSTOM_PROPERTY_TOOL)
                        mCustomPropertyButton.setSelected(true);
        }
}
