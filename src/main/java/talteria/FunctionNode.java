package talteria;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/** A FunctionNode is a custom EntityNode, providing additional GUI components for editing and running code entities.
    See also the Function and Compiler classes.
*/

public class FunctionNode extends EntityNode {

    private static final int INTERIOR_X_OFFSET               =  8;    //Always fill in a few pixels around the edges of tabbed editing panel
    private static final int INTERIOR_TOP_OFFSET             = 22;
    private static final int INTERIOR_BOTTOM_OFFSET          = 17;  
    private static final int FUNCTION_MINIMUM_HEIGHT         = 100;
    private static final Color FUNCTION_COLOR    = new Color(204, 61,  10, 60);
    private static final Color FUNCTION_INSTANCE_COLOR = new Color(254,  161,  10, 60);
    private static final Color DISABLED_TEXT_COLOR = new Color(230, 230, 230);

    JToggleButton mEditCompileButton;
    //Button for exporting a function instance (with its code) to a file for bundling with other content
    private JButton mStoreButton;
    private JButton mRunButton;

    private JTextArea mPropertySynopsis1 = new JTextAreaNoAntialias();    //Synopsis of property names
    private JTextArea mPropertySynopsis2 = new JTextAreaNoAntialias();    //Synopsis of property names
    JTabbedPane mTabPane = new JTabbedPaneNoAntialias(JTabbedPane.BOTTOM);
    //Function code tab GUI components
    private JPanel          mCodeEditPanel = new JPanel(new BorderLayout());   //Container for textarea and scrollbars
    private JScrollPane     mCodeEditScrollPane = new JScrollPane();           //Scrollbars for textarea
    private JTextArea       mCodeEditTextArea = new UndoableTextArea();        //Editing panel
    //Class-level code tab GUI components
    private JPanel          mClassLevelCodeEditPanel = new JPanel(new BorderLayout());  //Container for textarea and scrollbars
    private JScrollPane     mClassLevelCodeEditScrollPane = new JScrollPane();          //Scrollbars for textarea
    private JTextArea       mClassLevelCodeEditTextArea = new UndoableTextArea();       //Editing panel

    //Widgets for specifying the function's trigger method:
    private JPanel          mTriggerPanel = new JPanel(new GridLayout(3,1));         //Gridlayout of GUI components
    private ButtonGroup     mTriggerButtonGroup = new ButtonGroup();            //Make the buttons share an effectively single field
    private JRadioButton    mStandardTriggerButton = new JRadioButtonNoAntialias("Standard (input changed)");   //On or off
    private JRadioButton    mTimerTriggerButton = new JRadioButtonNoAntialias("Timer      Delay time:");         //On or off
    private JTextField      mTimerTriggerDelayField = new JTextFieldNoAntialias();             //Timer interval
    private JRadioButton    mSceneGraphButtonTriggerButton = new JRadioButtonNoAntialias("Scene graph button");   //On or off;
    
    private JTextArea mErrorText1 = new JTextAreaNoAntialias();           //Present in mCodeEditPanel
    private JTextArea mErrorText2 = new JTextAreaNoAntialias();           //Present in mClassLevelCodeEditPanel
  
    public boolean            mIsEditing;   //True while the code editing tabs are shown
    private Font mFunctionFont;

    /******************************************************************************************************************/
   
    //Constructor
    public FunctionNode() {
      if (mFunctionFont == null) {
        mFunctionFont = new Font("Monospaced", Font.PLAIN, 12);
      }   
      addButtons();
      initialize();
      //When the node's size changes, adjust the tab panel:
      addComponentListener(new ComponentAdapter() {
        public void componentResized(ComponentEvent e) { 
          if (mIsEditing) mTabPane.setSize(getWidth() - 2 * INTERIOR_X_OFFSET, getHeight() - INTERIOR_BOTTOM_OFFSET - INTERIOR_TOP_OFFSET); 
        }
      });
    }
    
    //Set up panels and components
    private void initialize() {
      //Code edit panel:
      mCodeEditPanel.setName("Function Code");
      mPropertySynopsis1.setEnabled(false);    //Gray the delivered text (since the user can't edit it)
      mPropertySynopsis1.setFont(mFunctionFont);
      mPropertySynopsis1.setBackground(DISABLED_TEXT_COLOR);
      mCodeEditPanel.add(mPropertySynopsis1, BorderLayout.NORTH);
      mCodeEditPanel.add(mCodeEditScrollPane, BorderLayout.CENTER);
      mCodeEditScrollPane.getViewport().add(mCodeEditTextArea);
      mCodeEditTextArea.setFont(mFunctionFont);
      //Add Function-specific key events:
      CodeEditorListener codeEditListener = new CodeEditorListener(this, mCodeEditTextArea); 
      mCodeEditTextArea.addKeyListener(codeEditListener); 
      mCodeEditTextArea.addFocusListener(codeEditListener); 

      mCodeEditPanel.add(mErrorText1, BorderLayout.SOUTH);
      mErrorText1.setEditable(false);
      mErrorText1.setFont(mFunctionFont);

      //Class-level code edit panel:
      mClassLevelCodeEditPanel.setName("Class Level Code");
      mPropertySynopsis2.setEnabled(false);    //Gray the delivered text (since the user can't edit it)
      mPropertySynopsis2.setFont(mFunctionFont);
      mPropertySynopsis2.setBackground(DISABLED_TEXT_COLOR);
      mClassLevelCodeEditPanel.add(mPropertySynopsis2, BorderLayout.NORTH);
      mClassLevelCodeEditPanel.add(mClassLevelCodeEditScrollPane, BorderLayout.CENTER);
      mClassLevelCodeEditScrollPane.getViewport().add(mClassLevelCodeEditTextArea);
      mClassLevelCodeEditTextArea.setFont(mFunctionFont);
      //Add Function-specific key events:
      codeEditListener = new CodeEditorListener(this, mClassLevelCodeEditTextArea); 
      mClassLevelCodeEditTextArea.addKeyListener(codeEditListener); 
      mClassLevelCodeEditTextArea.addFocusListener(codeEditListener); 

      mClassLevelCodeEditPanel.add(mErrorText2, BorderLayout.SOUTH);
      mErrorText2.setEditable(false);
      mErrorText2.setFont(mFunctionFont);

      //Trigger method panel of GUI widgets:
      mTriggerPanel.setName("Trigger type");
      mTriggerPanel.setBackground(Color.white);
      mTriggerButtonGroup.add(mStandardTriggerButton);
      mTriggerButtonGroup.add(mTimerTriggerButton);
      mTriggerButtonGroup.add(mSceneGraphButtonTriggerButton);

      JPanel tempPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      tempPanel.setBackground(Color.white);
      mStandardTriggerButton.setBackground(Color.white);
      tempPanel.add(mStandardTriggerButton);
      mTriggerPanel.add(tempPanel);
      mTriggerPanel.add(tempPanel);
      tempPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      tempPanel.setBackground(Color.white);
      mTimerTriggerButton.setBackground(Color.white);
      tempPanel.add(mTimerTriggerButton);
      tempPanel.add(mTimerTriggerDelayField);
      mTriggerPanel.add(tempPanel);
      tempPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      tempPanel.setBackground(Color.white);
      mSceneGraphButtonTriggerButton.setBackground(Color.white);
      tempPanel.add(mSceneGraphButtonTriggerButton);
      mTriggerPanel.add(tempPanel);

      mTabPane.add(mCodeEditPanel);
      mTabPane.add(mClassLevelCodeEditPanel);
      mTabPane.add(mTriggerPanel);
      mRunButton = new JButtonNoAntialias();
      mRunButton.setText("Run");
      mRunButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          ((Function)mEntity).mRunOnce = true;
          mEntity.needsRefresh();
          mEntity.update();
          g.scene.refresh();
        }
      });
      mRunButton.setSize(60, 20);
      add(mRunButton);
  }

  /******************************************************************************************************************/
   
  /* Link the rest of the GUI in to this or a new Function or its subclass */
  public void setEntity(Entity entity) {
    super.setEntity(entity);
    if  (((Function)entity).mTriggerType == Function.SCENEGRAPH_TRIGGER) {
      mRunButton.setVisible(true);
    }
    else {
      mRunButton.setVisible(false);
    }
  }

  public boolean isFunctionNode() { return true; }

  public Color getFillColor() { 
    if (mEntity.mIsInstance == false) {
      return FUNCTION_COLOR; 
    }
    else {
      return FUNCTION_INSTANCE_COLOR; 
    }
  }
    
  public int getMinimumHeight() { return Math.max(super.getMinimumHeight(), FUNCTION_MINIMUM_HEIGHT); }
  
  public Function getFunction() { return (Function)mEntity; }
   
  //Adjust edit buttons when resized
  public void resized(){
    super.resized();
    //Adjust position of mEditCompileButton:
    mEditCompileButton.setBounds(20,  getHeight() - 17, 36, 12);
    mStoreButton.setBounds(56,  getHeight() - 17, 30, 12);
    mRunButton.setLocation((getWidth() - mRunButton.getWidth()) / 2,  (getHeight() - mRunButton.getHeight()) / 2);
    if (mLastFocus != null) mLastFocus.requestFocus();
  }  
  
  /**
   * Compile the node
   * @return true if compile succeeds, false on failure
   */
  private boolean compile() {
    //Get new name. We will transfer this to the next object:
    String newName = mEntity.mEnclosure.newName(mEntity.mName);
    Class functionClass = Compiler.makeNewFunctionType(mEntity, mEntity.mName, mEntity.mProperties, 
                            mCodeEditTextArea.getText(),
                            mClassLevelCodeEditTextArea.getText());
    String errorString = Compiler.getError();
    //Update both tab panels:
    mErrorText1.setText(errorString);
    mErrorText2.setText(errorString);
    //Error text field shows pink when compilation fails:
    if (errorString.equals("")) {
      mErrorText1.setBackground(Color.white);
      mErrorText2.setBackground(Color.white);
    }
    else {
      System.out.println(Compiler.errorString);
      mErrorText1.setBackground(Color.pink);
      mErrorText2.setBackground(Color.pink);
    }
    if (functionClass == null) return false; 
    Function newFunc = g.scene.newFunction(functionClass, newName, mEntity.mEnclosure);
    EntityNode node = g.sceneGraphPanel.addNewEntityNode(newFunc, mEntity.mEnclosure);

    //Copy connections from old Function to new:
    copyConnections(newFunc, mEntity);

    //Remove old object: 
    mEntity.delete();

    node.setBounds(getBounds());
    node.resized();
    mEnclosureNode.removeGraphNode(this);
    //Copy the name to the replacement Entity and its SceneGraphNode label:
    newFunc.mName = mEntity.mName;
    node.setName(newFunc.mName);
    g.sceneGraphPanel.setSelected(node);
    g.scene.refresh();
    return true;
  }
  
  /** Copy the old function's connections (parent and child PropertyNodes) to the new function. */
  private void copyConnections(Entity newEntity, Entity oldEntity) {
    for (int i = 0; i < newEntity.mProperties.length; i++) {
      Property newProp = newEntity.mProperties[i];
      Property oldProp = oldEntity.mProperties[i];
      if (oldProp.mParent != null) {
        Property.newRelationship(oldProp.mParent, newProp);
        PropertyNode child = g.sceneGraphPanel.getInputNode(newProp);
        PropertyNode parent = g.sceneGraphPanel.getOutputNode(oldProp.mParent);
        child.newParent(parent);
        if (child.isEnclosureOut()) {
          parent.getEnclosureNode().newConnection(parent, child);
          parent.getEnclosureNode().repaint();
        }
        else {
          child.getEnclosureNode().newConnection(parent, child);
          child.getEnclosureNode().repaint();
        }
      }
      //Clone to avoid concurrent modification:
      Property[] oldChildren = oldProp.mChildren.clone();
      for (int childIndex = 0; childIndex < oldChildren.length; childIndex++) {
        Property.newRelationship(newProp, oldChildren[childIndex]);
        PropertyNode child = g.sceneGraphPanel.getInputNode(oldChildren[childIndex]);
        PropertyNode parent = g.sceneGraphPanel.getOutputNode(newProp);
        child.newParent(parent);
        if (child.isEnclosureOut()) {
          parent.getEnclosureNode().newConnection(parent, child);
          parent.getEnclosureNode().repaint();
        }
        else {
          child.getEnclosureNode().newConnection(parent, child);
          child.getEnclosureNode().repaint();
        }
      }
    }  //for each property
  }    //copyConnections()
  
  
  /* Make the GUI leave the code editing mode*/
  final boolean exitCodeEdit() {
    //Set the trigger values:
    if (mTimerTriggerButton.isSelected()) {
      ((Function)mEntity).mTriggerType = Function.TIMER_TRIGGER;
      try {
        ((Function)mEntity).mTimerInterval = Integer.parseInt(mTimerTriggerDelayField.getText().trim());
      }
      catch (Exception e) {
        ((Function)mEntity).mTimerInterval = Function.DEFAULT_TIMER_INTERVAL;
      }
    }
    else if (mSceneGraphButtonTriggerButton.isSelected()) {
      ((Function)mEntity).mTriggerType = Function.SCENEGRAPH_TRIGGER;
    }
    else {
      ((Function)mEntity).mTriggerType = Function.STANDARD_TRIGGER;
    }
    if (compile() == false) return false;
    mStoreButton.setVisible(true);
    mIsEditing = false;
    remove(mTabPane);
    showPropertyLabels(true);
    repaint();
    return true;
  }
  
  
  /**
   * Show or hide labels of all property nodes
   * @param visible true to show, false to hide
   */
  public void showPropertyLabels(boolean visible) {
    for (int i = 0; i < mPropertyNodes.length; i++) {
      if (mPropertyNodes[i].getLabel() != null) mPropertyNodes[i].getLabel().setVisible(visible);
    }
  }
 
  
  /* Make the GUI enter the code editing mode*/
  final void enterCodeEdit() {
    //Hide the run button while editing:
    mRunButton.setVisible(false);
    
    //Set the trigger values:
    mTimerTriggerDelayField.setText(" " + ((Function)mEntity).mTimerInterval);
    if (((Function)mEntity).mTriggerType == Function.SCENEGRAPH_TRIGGER) {
      mSceneGraphButtonTriggerButton.setSelected(true);
    }
    else if (((Function)mEntity).mTriggerType == Function.TIMER_TRIGGER) {
      mTimerTriggerButton.setSelected(true);
    }
    else {
      mStandardTriggerButton.setSelected(true);
    }

    //Hide instance label
    mInstanceOfLabel.setVisible(false);

    //Remove any edit box
    if (mEditingProperty) editPropNode(mPropertyEditPanel.mPropertyNode);
    //Update state:
    mIsEditing = true;

    mStoreButton.setVisible(false);
    
    //Hide property name labels:
    showPropertyLabels(false);

    String propertySynopsis = makePropertySynopsis();
    mPropertySynopsis1.setText(propertySynopsis);
    mPropertySynopsis2.setText(propertySynopsis);
    mCodeEditTextArea.setText(getFunction().getCode());
    try {
      mClassLevelCodeEditTextArea.setText(getFunction().getClassLevelCode());
    } catch (Exception e) {
      mClassLevelCodeEditTextArea.setText("");
    }
    //Add the editing panel at the painted size:
    add(mTabPane);
    mTabPane.setBounds(INTERIOR_X_OFFSET, INTERIOR_TOP_OFFSET, 
                                        getWidth() - 2 * INTERIOR_X_OFFSET, 
                                        getHeight() - INTERIOR_BOTTOM_OFFSET - INTERIOR_TOP_OFFSET);
    repaint();
  }
  
  
  /* Summarize the gui's property names as a Function method signature */
  private String makePropertySynopsis() {
    Property[] properties = mEntity.mProperties;
    String propString = "// INPUT Properties: \n";
    //Show inputs:
    for (int i = 0; i < properties.length; i++) {
      if (properties[i].isInput()) {
        String arrayString;
        if (properties[i].isArray) {
          arrayString = "[]";
        }
        else {
          arrayString = "";
        }
        if (properties[i].mType == Property.NUMBER) {
          propString += "  double" + arrayString + " ";
        }
        if (properties[i].mType == Property.LOCATION) {
          propString += "  LocationProp ";
        }
        if (properties[i].mType == Property.STRING) {
          propString += "  String" + arrayString + " ";
        }
        if (properties[i].mType == Property.BOOLEAN) {
          propString += "  boolean" + arrayString + " ";
        }
        if (properties[i].mType == Property.COLOR) {
          propString += "  ColorProp ";
        }
        propString += properties[i].mName + ";   ";
        if (properties[i].isCompound && properties[i].isArray) {
          propString += "// ARRAY\n";
        }
        else {
          propString += "\n";
        }
      }
    }
    propString += "// OUTPUT Properties: \n";
    //Show outputs:
    for (int i = 0; i < properties.length; i++) {
      if (properties[i].isOutput()) {
        String arrayString;
        if (properties[i].isArray) {
          arrayString = "[]";
        }
        else {
          arrayString = "";
        }
        if (properties[i].mType == Property.NUMBER) {
          propString += "  double" + arrayString + " ";
        }
        if (properties[i].mType == Property.LOCATION) {
          propString += "  LocationProp ";
        }
        if (properties[i].mType == Property.STRING) {
          propString += "  String" + arrayString + " ";
        }
        if (properties[i].mType == Property.BOOLEAN) {
          propString += "  boolean" + arrayString + " ";
        }
        if (properties[i].mType == Property.COLOR) {
          propString += "  ColorProp ";
        }
        propString += properties[i].mName + ";   ";
        if (properties[i].isCompound && properties[i].isArray) {
          propString += "// ARRAY\n";
        }
        else {
          propString += "\n";
        }
      }
    }
    return propString;
  }
  
  
  /**
   * Edit buttons for code editing
   */
  private void addButtons() {
    String jarPath = "";
    //Find path to paramour.jar using class path (which holds this in the jar case):
    try {
      StringTokenizer pathTokens = new StringTokenizer(System.getProperty("java.class.path"), System.getProperty("path.separator"));
      while(pathTokens.hasMoreTokens()) {
        String tempStr = pathTokens.nextToken();
        if(tempStr.indexOf("paramour.jar") != -1) {
          jarPath = tempStr;
        }
      }
    } catch (Exception e) {}
    if(!jarPath.equals("")) {
      jarPath = "jar:file:" + jarPath + "!/";
    } else {
      jarPath = "file:";
    }
    try {
      mEditCompileButton = new JToggleButton(new ImageIcon(new URL(jarPath + "images/editCode.gif")));
      mEditCompileButton.setSelectedIcon(new ImageIcon(new URL(jarPath + "images/Compile.gif")));
      mEditCompileButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          if (mEditCompileButton.isSelected()) {
            enterCodeEdit();
          }
          else {    //Exiting the code edit
            if (exitCodeEdit() == false) mEditCompileButton.setSelected(true);   //Stay in edit mode on failure
          }
        }
      });
      mEditCompileButton.setSelected(false);
      add(mEditCompileButton);
      //Make a store button: 
      mStoreButton = new JButton(new ImageIcon(new URL(jarPath + "images/Store.gif")));
      mStoreButton.addActionListener( new ActionListener() {
        public void actionPerformed(ActionEvent e){
          storeFunction();
        }
      });
      add(mStoreButton);
    } catch (Exception e){}
  } 
  public class JRadioButtonNoAntialias extends JRadioButton {
    public JRadioButtonNoAntialias(String text){
      super(text);
    }
    public void paintComponent(Graphics g){
      Graphics2D g2 = (Graphics2D)g;
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
      super.paintComponent(g2);
    }
  }
  
  public class JTabbedPaneNoAntialias extends JTabbedPane {
    public JTabbedPaneNoAntialias(int tabLocation){
      super(tabLocation);
    }
    public void paintComponent(Graphics g){
      Graphics2D g2 = (Graphics2D)g;
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
      super.paintComponent(g2);
    }
  }
  
  /** Ask the user for a file name for the function then save the
      function in the location chosen */
  final void storeFunction() {
    Function function = getFunction();
    File storeFile = null;
    Function newFunction = null;
    File chosenFile = storeAs();      //GUI window asks for filename
    if (chosenFile == null) return;   //User cancelled
    //Seemlessly create a new version of this function
    //using the modified code edits:
    Class newClass = Compiler.makeNewFunctionType(function, function.mName, function.mProperties, 
                            function.getCode(),
                            function.getClassLevelCode());
    if (newClass == null) return;
    try { 
      newFunction = (Function)newClass.newInstance();
      //NOT added to scene
      storeFile = new File(String.valueOf(g.tempDirectory)
                             + g.FS + "talteria" 
                             + g.FS + FileUtil.getPostfix(newClass.getName()) + ".class");
    } catch (Exception e) {
      return;
    }
    //Add any input/output connection info to the newFunction?  For now no.
    String fileName = chosenFile.getParent() + g.FS + FileUtil.stripPostfix(chosenFile.getName()) 
                       + ".fun"; 
    File  newFile = new File(fileName);
    try {
      FileUtil.zipUp(new String[] {storeFile.getPath()}, g.tempDirectory.getPath(), fileName); 
    } catch (Exception e){
      return;
    }
    g.resourcesFrame.reloadResourceTree();
    mEntity.mIsInstance = true;    
    //Reference the stored file as an instance RootRelativeLocation:
    mEntity.mRRL = g.resourcesFrame.getRRL(newFile);
    //Entity is updated
    setIsInstance(true); 
    repaint();
  }
  
  /******************************************************************************************************************/
   
  //Add some Function-specific functionality, namely code indentation tools
  public static class CodeEditorListener extends KeyAdapter implements FocusListener {
    //Insert some tabs
    static final String spaces = "                                    ";
    String tabString;
    String newline;
    boolean expandTabs;
    int tabSize;
    boolean autoIndent;
    boolean balanceParens;
    boolean balancing;
    JTextArea tc;               //Control that this works on
    int selectionStart;         //Characters of the last selection (used for the flash effect)
    int selectionEnd;
    int position;               //Old cursor position for selection effect
    private final FunctionNode functionNode;   //Owning node
        
    public CodeEditorListener(FunctionNode functionNode, JTextArea textComponent) {
      super();
      this.functionNode = functionNode;
      newline = System.getProperty("line.separator");
      balancing = false;
      expandTabs = true;
      tabSize = 2;      // Spaces per tab
      tabString = spaces.substring(0, tabSize);
      autoIndent = true;
      balanceParens = false;
      tc = textComponent;
    }
        
    //Intercept the user input
    public void keyPressed(KeyEvent event) {
      deselect();
      char c = event.getKeyChar();
      switch (c) {
        case '\u0001': {  //Select all (Ctrl-A)
          tc.selectAll();
        } break;
        case '\t': {
          if (expandTabs) {
            tc.replaceRange(tabString, tc.getSelectionStart(), tc.getSelectionEnd());
            event.consume();  
          }
        } break;
        case '\n': {   //Return
          if (autoIndent) {
            //Insert the newline followed by the leading spaces of the current line:
            char[] contents = tc.getText().toCharArray();
            int i = tc.getCaretPosition() - 1;
            int whiteSpaceCount = 0;   
            boolean foundStartOfLine = false;
            while (i != -1 && foundStartOfLine == false) {
              if (contents[i] == '\n' || contents[i] == '\r') {
                foundStartOfLine = true;
              }
              else if (contents[i] == ' ') {    //Only space chars are copied
                whiteSpaceCount++;                //to match starting whitespace on next line
              }
              else {
                whiteSpaceCount = 0;
              }
              i--;
            }
            String insertion =  "\n" + " ".repeat(whiteSpaceCount);
            int oldCarrot = tc.getSelectionStart();
            tc.replaceRange(insertion, oldCarrot, tc.getSelectionEnd());
            tc.setCaretPosition(oldCarrot + insertion.length());
            event.consume();
          }
        } break;
        case ')': {
          if (balanceParens) {
            //If a match is found, then this will select the ( that matches
            //the typed right paren and then move the cursor back
            position = tc.getCaretPosition() + 1;  //in case this selects
            char[] contents = tc.getText().toCharArray();
            int count = 1;   //Nesting depth
            int i = tc.getCaretPosition() - 1; //i now at current caret position (the char left of the insertion point)
            boolean beep = false;
            if (i == -1) { //Empty document
              count = 0;
              beep = true;
            }
            while (count != 0) {  
              if (contents[i] == ')') count++;
              if (contents[i] == '(') count--;
              i--;
              if (i == -1 && count != 0) {    //No matching ( is found
                beep = true;
                break;    
              }
            }
            if (beep) {    //Error case
              Toolkit.getDefaultToolkit().beep();
              //Remove previous selection
              tc.select(0, 0);
              tc.setCaretPosition(position);
            }
            tc.insert(")", position - 1);
            event.consume();
            if (beep == false) {    //Flash effect:  
              selectionStart = i + 1; //selects the matching ( char
              selectionEnd = selectionStart + 1;
              tc.select(selectionStart, selectionEnd);
              balancing = true;
            }
        } break;  
        }
        default: {
        }
      } //switch
    }
        
    //Undo the flash selection of a matching paren
    protected void deselect() {
    if (balancing && tc != null) {
      if (selectionStart == tc.getSelectionStart() && selectionEnd == tc.getSelectionEnd()) {
        tc.setCaretPosition(position);
      }
      balancing = false;
    }
    }
        
    /* Keep track of the most recently active text area */
    public void focusGained(FocusEvent event) {
      functionNode.mLastFocus = tc;
    }
    
    public void focusLost(FocusEvent event) {
      deselect();  
    }
  }   //CodeEditorListener
}     //FunctionNode
