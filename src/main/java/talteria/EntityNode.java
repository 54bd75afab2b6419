package talteria;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Point2D;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.filechooser.FileSystemView;

/**
 * The scene graph's node for one entity: a title bar with the entity's name, and a row for each
 * property with its property node(s) on the left (input) and right (output) edge. EnclosureNode,
 * FunctionNode and TransformationNode extend it; every other entity gets a plain EntityNode.
 */
public class EntityNode extends GraphNode {

  private static final int TITLE_BAR_HEIGHT = 16;
  private static final int ROW_HEIGHT = 14;
  private static final int BOTTOM_HEIGHT = 20;   // room for the subclasses' buttons
  private static final int DEFAULT_WIDTH = 140;
  private static final int MINIMUM_WIDTH = 100;
  private static final int CORNER = 10;          // size of the resize corner
  private static final Color ENTITY_NODE_COLOR = new Color(120, 190, 120, 150);

  public static Font mPropertyFont = new Font("SansSerif", Font.PLAIN, 10);

  public Entity mEntity;
  EntityNode mSelf;
  public PropertyNode[] mPropertyNodes = new PropertyNode[0];
  JLabelNoAntialias mName = new JLabelNoAntialias("");
  JTextField mNameEdit = new JTextFieldNoAntialias();
  JLabelNoAntialias mInstanceOfLabel = new JLabelNoAntialias("");
  public boolean mEditingProperty = false;
  PropertyEditPanel mPropertyEditPanel;
  private Dimension mSizeBeforeEdit;
  Component mLastFocus;
  protected ImageIcon mEntityImage;
  private boolean mIsSelected = false;

  // mouse state while dragging or resizing
  private int mPressX, mPressY;
  private boolean mResizing;

  public EntityNode() {
    mSelf = this;
    mName.setFont(mPropertyFont.deriveFont(Font.BOLD, 11));
    mName.setForeground(Color.black);
    add(mName);
    mNameEdit.setVisible(false);
    mNameEdit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        rename(mNameEdit.getText().trim());
      }
    });
    add(mNameEdit);
    mInstanceOfLabel.setFont(mPropertyFont);
    mInstanceOfLabel.setVisible(false);
    add(mInstanceOfLabel);

    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        // GraphNode's listener runs first; a node the erase tool deleted takes no more presses.
        mDidDelete = false;
        if (g.sceneGraphPanel.getEntityNode(mEntity) != mSelf)
          return;
        g.sceneGraphPanel.setSelected(mSelf);
        int tool = g.sceneGraphPanel.getTool();
        if (tool >= SceneGraphPanel.NUMBER_PROPERTY_TOOL && tool <= SceneGraphPanel.CUSTOM_PROPERTY_TOOL)
          addNewProperty(e);
        mPressX = e.getX();
        mPressY = e.getY();
        mResizing = e.getX() > getWidth() - CORNER && e.getY() > getHeight() - CORNER;
      }

      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && e.getY() < getTitleBarHeight()
            && g.sceneGraphPanel.getTool() == SceneGraphPanel.ARROW_TOOL) {
          mNameEdit.setText(mEntity.mName);
          mNameEdit.setBounds(mName.getBounds());
          mNameEdit.setVisible(true);
          mNameEdit.requestFocus();
        }
      }
    });
    addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseDragged(MouseEvent e) {
        if (g.sceneGraphPanel.getTool() == SceneGraphPanel.ARROW_TOOL)
          drag(e);
      }
    });
    addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        resized();
      }
    });
  }

  public void setEntity(Entity entity) {
    mEntity = entity;
    mName.setText(entity.mName);
    loadEntityImage();
    boolean rebuild = mPropertyNodes.length > 0;
    for (int i = 0; i < mPropertyNodes.length; i++) {
      mPropertyNodes[i].clearConnections();
      removePropertyNode(mPropertyNodes[i]);
    }
    mPropertyNodes = new PropertyNode[0];
    addPropertyNodes();
    // Nodes made again lose their drawn connections; draw them again from the model.
    for (int i = 0; rebuild && i < mEntity.mProperties.length; i++) {
      Property property = mEntity.mProperties[i];
      if (property.mParent != null)
        connectNodes(g.sceneGraphPanel.getOutputNode(property.mParent), g.sceneGraphPanel.getInputNode(property));
      for (int j = 0; j < property.mChildren.length; j++)
        connectNodes(g.sceneGraphPanel.getOutputNode(property), g.sceneGraphPanel.getInputNode(property.mChildren[j]));
    }
    fitSize();
  }

  private void connectNodes(PropertyNode parent, PropertyNode child) {
    if (parent != null && child != null)
      g.sceneGraphPanel.newConnection(parent, child);
  }

  /**
   * Grows the node, never shrinks it, so that every property row shows.
   */
  private void fitSize() {
    setSize(Math.max(getWidth(), Math.max(DEFAULT_WIDTH, getMinimumWidth())),
            Math.max(getHeight(), getMinimumHeight()));
    resized();
  }

  protected void loadEntityImage() {
  }

  protected void addPropertyNodes() {
    for (int i = 0; i < mEntity.mProperties.length; i++)
      addProperty(mEntity.mProperties[i], i);
  }

  /**
   * An input gets a node on the left edge and an output one on the right edge. An enclosure in or
   * out property gets a single node that is both the input and the output node, since it connects
   * outside and inside its enclosure.
   */
  public void addProperty(Property property, int row) {
    JLabelNoAntialias label = new JLabelNoAntialias(property.mName);
    label.setFont(mPropertyFont);
    label.setForeground(Color.black);
    add(label);
    if (property.isEnclosureIn() || property.isEnclosureOut()) {
      PropertyNode node = newPropertyNode(property, label, row);
      node.setIsInput(true);
      node.setIsOutput(true);
      node.setIsEnclosureIn(property.isEnclosureIn());
      node.setIsEnclosureOut(property.isEnclosureOut());
      g.sceneGraphPanel.setInputPropertyNode(property, node);
      g.sceneGraphPanel.setOutputPropertyNode(property, node);
      return;
    }
    if (property.isInput()) {
      PropertyNode node = newPropertyNode(property, label, row);
      node.setIsInput(true);
      g.sceneGraphPanel.setInputPropertyNode(property, node);
    }
    if (property.isOutput()) {
      PropertyNode node = newPropertyNode(property, label, row);
      node.setIsOutput(true);
      g.sceneGraphPanel.setOutputPropertyNode(property, node);
    }
  }

  private PropertyNode newPropertyNode(Property property, JLabelNoAntialias label, int row) {
    PropertyNode node = new PropertyNode(property, this, label);
    node.setYLocationOffset(getTitleBarHeight() + 4 + row * ROW_HEIGHT);
    mPropertyNodes = (PropertyNode[])Util.append(mPropertyNodes, Types.PROPERTY_NODE, node);
    add(node);
    return node;
  }

  public void removeProperty(Property property) {
    PropertyNode[] nodes = mPropertyNodes.clone();
    for (int i = 0; i < nodes.length; i++) {
      if (nodes[i].mProperty == property) {
        removePropertyNode(nodes[i]);
        mPropertyNodes = (PropertyNode[])Util.remove(mPropertyNodes, Types.PROPERTY_NODE, nodes[i]);
      }
    }
    resized();
    repaint();
  }

  private void removePropertyNode(PropertyNode node) {
    remove(node);
    if (node.mPropertyLabel != null)
      remove(node.mPropertyLabel);
    Integer id = new Integer(node.mProperty.mID);
    if (g.sceneGraphPanel.mPropertyIDtoInputNode.get(id) == node)
      g.sceneGraphPanel.mPropertyIDtoInputNode.remove(id);
    if (g.sceneGraphPanel.mPropertyIDtoOutputNode.get(id) == node)
      g.sceneGraphPanel.mPropertyIDtoOutputNode.remove(id);
  }

  /**
   * A property tool pressed on a function adds an input on its left half and an output on its
   * right half; on an enclosure, a free-floating property inside the open interior, else an
   * enclosure input on the left and an enclosure output on the right.
   */
  private void addNewProperty(MouseEvent e) {
    if (!isFunctionNode() && !isEnclosureNode())
      return;
    int type = g.sceneGraphPanel.mPropertyToolType;
    Property property = Property.newProperty(mEntity.getNewPropertyName(g.propertyTypes[type].mName), type);
    property.isArray = g.sceneGraphFrame.mArrayProps;
    boolean left = e.getX() < getWidth() / 2;
    if (isFunctionNode()) {
      property.setIsInput(left);
      property.setIsOutput(!left);
    }
    else if (((EnclosureNode)this).isRevealed() && ((EnclosureNode)this).getInterior().getBounds().contains(e.getPoint())) {
      property.setIsFreeFloating(true);
      property.mFreeFloatingLocationHint = new Point2D.Double(e.getX(), e.getY());
      mEntity.addProperty(property);
      ((EnclosureNode)this).addFreeFloatingProperty(property, property.mFreeFloatingLocationHint);
      resized();
      return;
    }
    else {
      property.setIsEnclosureIn(left);
      property.setIsEnclosureOut(!left);
    }
    mEntity.addProperty(property);
    addProperty(property, mEntity.mProperties.length - 1);
    fitSize();
  }

  protected int getTitleBarHeight() {
    return TITLE_BAR_HEIGHT;
  }

  public int getMinimumWidth() {
    return MINIMUM_WIDTH;
  }

  public int getMinimumHeight() {
    int rows = (mEntity == null) ? 0 : mEntity.mProperties.length;
    return getTitleBarHeight() + 4 + rows * ROW_HEIGHT + BOTTOM_HEIGHT;
  }

  /**
   * Lays the docked property nodes out in their rows at the left or right edge, places their
   * labels and moves their connections.
   */
  public void moveProperties() {
    for (int i = 0; i < mPropertyNodes.length; i++) {
      PropertyNode node = mPropertyNodes[i];
      if (!node.mProperty.isFreeFloating()) {
        int row = Util.find(mEntity.mProperties, node.mProperty);
        node.setYLocationOffset(getTitleBarHeight() + 4 + row * ROW_HEIGHT);
        node.setLocation(node.isOnLeft() ? 2 : getWidth() - node.getWidth() - 2, node.getYLocationOffset());
        node.positionLabel();
      }
      node.moveConnections();
    }
  }

  public void resized() {
    mName.setBounds(22, 1, getWidth() - 30, 16);
    mNameEdit.setSize(mName.getSize());
    mInstanceOfLabel.setBounds(4, getHeight() - 30, getWidth() - 8, 12);
    moveProperties();
    repaint();
  }

  protected void drag(MouseEvent e) {
    if (mResizing) {
      setSize(Math.max(getMinimumWidth(), e.getX() + CORNER / 2),
              Math.max(getMinimumHeight(), e.getY() + CORNER / 2));
      moveProperties();
    }
    else
      setLocation(getX() + e.getX() - mPressX, getY() + e.getY() - mPressY);   // moves the properties too
  }

  private void rename(String name) {
    mNameEdit.setVisible(false);
    if (name.length() == 0 || name.equals(mEntity.mName))
      return;
    if (mEntity.mEnclosure != null)
      name = mEntity.mEnclosure.newName(name);
    mEntity.mName = name;
    setName(name);
  }

  public void setName(String name) {
    super.setName(name);
    mName.setText(name);
  }

  /**
   * Opens the property editor on propNode; called again with the node being edited, it closes the
   * editor and gives the node back its size. Another node while editing moves the editor there.
   */
  public void editPropNode(PropertyNode propNode) {
    if (mEditingProperty) {
      PropertyNode editedNode = mPropertyEditPanel.mPropertyNode;
      remove(mPropertyEditPanel);
      mPropertyEditPanel = null;
      mEditingProperty = false;
      setSize(mSizeBeforeEdit);
      resized();
      if (editedNode == propNode)
        return;
    }
    mSizeBeforeEdit = getSize();
    mEditingProperty = true;
    mPropertyEditPanel = new PropertyEditPanel(this, propNode);
    add(mPropertyEditPanel);
    placePropertyEditPanel();
  }

  /**
   * Puts the editor under the property rows and grows the node to hold it.
   */
  void placePropertyEditPanel() {
    Dimension size = mPropertyEditPanel.getPreferredSize();
    int top = getMinimumHeight() - BOTTOM_HEIGHT;
    mPropertyEditPanel.setBounds(4, top, size.width, size.height);
    setSize(Math.max(mSizeBeforeEdit.width, size.width + 8), Math.max(mSizeBeforeEdit.height, top + size.height + BOTTOM_HEIGHT));
    moveToFront(mPropertyEditPanel);
    resized();
    mPropertyEditPanel.revalidate();
  }

  public void setSelected(boolean selected) {
    mIsSelected = selected;
    repaint();
  }

  public void setIsInstance(boolean isInstance) {
    if (isInstance && mEntity.mRRL != null)
      mInstanceOfLabel.setText("instance of " + mEntity.mRRL.relativePath());
    mInstanceOfLabel.setVisible(isInstance);
  }

  public Color getFillColor() {
    return ENTITY_NODE_COLOR;
  }

  public void paintComponent(Graphics graphics) {
    Graphics2D g2 = (Graphics2D)graphics;
    g2.setPaint(getFillColor());
    g2.fillRect(0, 0, getWidth(), getHeight());
    g2.setPaint(mIsSelected ? Color.orange : Color.black);
    g2.setStroke(new BasicStroke(mIsSelected ? 2.0f : 1.0f));
    g2.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
    g2.drawLine(0, getTitleBarHeight(), getWidth(), getTitleBarHeight());
    if (mEntityImage != null)
      mEntityImage.paintIcon(this, g2, 3, 1);
  }

  public boolean isEnclosureNode() {
    return false;
  }

  public boolean isFunctionNode() {
    return false;
  }

  public boolean isTransformationNode() {
    return false;
  }

  /**
   * Draws in enclosureNode a connection to each property whose parent already has a node. An
   * enclosure output's parent lies inside the entity, which draws that connection itself.
   */
  public void addPropertyConnections(EnclosureNode enclosureNode) {
    for (int i = 0; i < mEntity.mProperties.length; i++) {
      Property property = mEntity.mProperties[i];
      if (property.mParent == null || property.isEnclosureOut())
        continue;
      PropertyNode parentNode = g.sceneGraphPanel.getOutputNode(property.mParent);
      PropertyNode childNode = g.sceneGraphPanel.getInputNode(property);
      if (parentNode != null && childNode != null)
        enclosureNode.newConnection(parentNode, childNode);
    }
  }

  public void clearConnections() {
    for (int i = 0; i < mPropertyNodes.length; i++)
      mPropertyNodes[i].clearConnections();
  }

  /**
   * Moves the node and, as TransformationNode does, what is attached to it: its connections.
   */
  public void setLocation(int x, int y) {
    super.setLocation(x, y);
    moveProperties();
  }

  /**
   * When the selected entity goes, itself or inside this enclosure, the enclosure node that holds
   * this node becomes selected and active, so new entities keep getting their nodes.
   */
  public void delete() {
    boolean selectionDeleted = false;
    for (Entity entity = g.selectedEntity; entity != null; entity = entity.mEnclosure)
      selectionDeleted |= entity == mEntity;
    mEntity.delete();
    if (mEnclosureNode != null)
      mEnclosureNode.removeGraphNode(this);
    for (int i = 0; i < mPropertyNodes.length; i++)
      removePropertyNode(mPropertyNodes[i]);
    g.sceneGraphPanel.mEntityIDMap.remove(new Integer(mEntity.mID));
    if (selectionDeleted && mEnclosureNode != null)
      g.sceneGraphPanel.setSelected(mEnclosureNode);
    g.scene.refresh();
  }

  protected boolean serializeNode(XMLWriter xmlOut) {
    try {
      xmlOut.startElement("entityNode");
      Util.serializeElement(xmlOut, "left", getX());
      Util.serializeElement(xmlOut, "top", getY());
      Util.serializeElement(xmlOut, "width", getWidth());
      Util.serializeElement(xmlOut, "height", getHeight());
      if (isEnclosureNode())
        Util.serializeElement(xmlOut, "revealed", ((EnclosureNode)this).isRevealed());
      xmlOut.endElement("entityNode");
    } catch (Exception e) {
      return false;
    }
    return true;
  }

  /**
   * A save dialog that stays in the resources folder; null when cancelled.
   */
  public File storeAs() {
    JFileChooser chooser = new JFileChooser(g.resourceDirectory,
        new ResourceFileSystemView(FileSystemView.getFileSystemView()));
    if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
      return chooser.getSelectedFile();
    return null;
  }
}
