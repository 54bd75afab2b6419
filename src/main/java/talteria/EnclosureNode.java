/*
 * Draws an enclosure as a node that can be collapsed or opened to show its child nodes in a
 * layered interior panel, and keeps the enclosure's property nodes, child placement and
 * connections in step with that state. Revealing creates and sizes the interior, builds missing
 * child nodes and their connections, and clears any stored-instance state, while collapsing
 * removes the interior and swaps the button set. Bottom-row buttons drive reveal, store, scale and
 * pan, and a top-right button hands maximizing to g.sceneGraphPanel. Child stacking uses
 * ever-rising layer numbers that are renumbered when they pass a ceiling. A temporary band line
 * can be drawn across the interior while a connection is being dragged.
 */
package talteria;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Point2D;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class EnclosureNode extends EntityNode
{

  /**
   * Starts false so the constructor's setIsRevealed(true) gets past its no-change check and builds
   * the interior.
   */
  boolean mIsRevealed = false;
  private boolean mIsMaximized = false;

  private static final int ENCLOSURE_TITLE_BAR_HEIGHT = 16;


  // offsets for positioning newly dragged-in graph nodes
  private static final int OFFSET_X_START = 20;
  private static final int ADD_OFFSET_X = 20;
  private static final int ADD_OFFSET_Y = 20;

  private static final int TRANS_ADD_OFFSET_X = 100;
  private static final int TRANS_ADD_OFFSET_Y = 80;

  /**
   * Next spot for a non-transformation child; it steps diagonally and wraps back to its start once
   * it leaves the interior.
   */
  private int mNextAddX = OFFSET_X_START;
  private int mNextAddY = 20;

  /**
   * Next spot for a transformation child; these stack in columns that are TRANS_ADD_OFFSET_X
   * apart.
   */
  private int mNextTransAddX = 10;
  private int mNextTransAddY = 20;


  // layers of objects
  private static final int MIN_LAYER = 401;
  private static final int MAX_LAYER = 900000;
  private static final int BUS_LAYER = MAX_LAYER + 1;
  private static final int CONNECTION_BAND_LAYER = MAX_LAYER + 2;
  private int mLowestLayer = MIN_LAYER;
  /**
   * Layer the next raised child gets; it rises by 2 per add or bring-to-front and stays odd from
   * 401, so the highest layer a child is given is 899999, below CONNECTION_BAND_LAYER.
   */
  private int mTopLayer = MIN_LAYER;

  /**
   * Child nodes in the order they were added; scaling and panning move these and nothing else in
   * the interior.
   */
  public EntityNode[] mDirectory = new EntityNode[0];
  private Enclosure mEntityAsEnclosure;

  // scale properties
  private static final double SCALE_MOVEMENT_DIVISOR = 70.0;


  // positioning constants
  private static final int INTERIOR_X_OFFSET = 8;
  private static final int INTERIOR_TOP_OFFSET = 22;
  private static final int INTERIOR_BOTTOM_OFFSET = 17;

  protected static final int ENCLOSURE_MINIMUM_WIDTH = 135;

  private static final Color ENCLOSURE_NODE_COLOR = new Color(200, 200, 200, 150);
  private static final Color ENCLOSURE_NODE_INSTANCE_COLOR = new Color(150, 150, 150, 150);
  private static final Color ENCLOSURE_NODE_COLOR_OPAQUE = new Color(200, 200, 200, 255);

  EnclosureInteriorPanel mInterior;

  JToggleButton mAbstractRevealButton;
  JToggleButton mMaximizeButton;
  private Rectangle mUnMaximizedBounds;
  boolean mWasRevealedBeforeMaximize;
  JToggleButton mScaleButton;

  JToggleButton mPanButton;

  private JButton mStoreButton;

  // scale node level variables
  boolean mIsScaling = false;
  Point2D mScaleCenter = new Point2D.Double();
  double mLastScaleX;

  // node level vars for panning
  double mLastPanX;
  double mLastPanY;
  boolean mIsPanning;

  // was prop edit window revealed before prop edit?
  private boolean mWasRevealedBeforePropEdit;

  // connection band
  private ConnectionBand mConnectionBand = new ConnectionBand();

  /**
   * addButtons must run first, since setIsRevealed reads the scale, pan and reveal buttons.
   */
  public EnclosureNode()
    {
      addButtons();
      setIsRevealed(true);
    }

  protected int getTitleBarHeight()
    {
      return ENCLOSURE_TITLE_BAR_HEIGHT;
    }

  protected PropertyNode addFreeFloatingProperty(Property property, Point2D releasePoint)
    {
      PropertyNode newPropNode = null;

      // The array is created on demand so the append below always has an array to grow.
      if (mPropertyNodes == null)
	mPropertyNodes = new PropertyNode[0];
      
      JLabelNoAntialias newLabel = new JLabelNoAntialias(property.mName);
      
      newPropNode = new PropertyNode(property, this, newLabel);
      // The one node is registered as both the input and the output node for the property, so
      // connections from either side end on it.
      g.sceneGraphPanel.setInputPropertyNode(property, newPropNode);
      g.sceneGraphPanel.setOutputPropertyNode(property, newPropNode);
      
      mPropertyNodes = (PropertyNode[])Util.append(mPropertyNodes, Types.PROPERTY_NODE, newPropNode);

      newPropNode.mFreeFloatingLocation = releasePoint;
      add(newLabel);
      add(newPropNode);
      newPropNode.mEnclosureNode = this;
      // The release point is truncated to whole pixels for the component location.
      newPropNode.setLocation((int)releasePoint.getX(), (int)releasePoint.getY());
      newPropNode.setIsInput(true);
      newPropNode.setIsOutput(true);
      newPropNode.setIsEnclosureIn(true);
      
      newLabel.setFont(EntityNode.mPropertyFont);
      newLabel.setForeground(Color.black);

      return newPropNode;
    }

  public void transformationListChanged()
    {
      for (int i = 0; i < mDirectory.length; i++)
	{
	  // Each transformation child is told of the change and then rebuilds its connector, in that
	  // order.
	  if (mDirectory[i].isTransformationNode())
	    {
	      ((TransformationNode)mDirectory[i]).transformationListChanged();
	      ((TransformationNode)mDirectory[i]).makeConnector();
	    }
	}
    }

  public void addGraphNode(EntityNode entityNode)
  {
    entityNode.setEnclosureNode(this);

    // The child is recorded even while collapsed; it is only added to the interior and placed when
    // the enclosure is revealed.
    mDirectory = (EntityNode[])Util.append(mDirectory, Types.ENTITY_NODE, entityNode);

    if (isRevealed())
      {
        mInterior.add(entityNode, new Integer(mTopLayer));
        // The step of 2 keeps a free layer between successive children.
        mTopLayer += 2;

	if (entityNode.isTransformationNode())
	  {
	    // Example with an interior 250 high: y goes 20, 100, 180, then 260 is not below 250, so x
	    // moves from 10 to 110 and y goes back to 20.
	    if (mNextTransAddY >= mInterior.getHeight())
	      {
		mNextTransAddX += TRANS_ADD_OFFSET_X;
		mNextTransAddY = 20;
	      }
	    entityNode.setLocation(mNextTransAddX, mNextTransAddY);
	    mNextTransAddY += TRANS_ADD_OFFSET_Y;
	  }
	else
	  {
	    // Example with an interior 200 high: the cascade goes (20,20), (40,40) … and a child whose
	    // turn lands at y 200 restarts at (20,20).
	    if (mNextAddX >= mInterior.getWidth() || mNextAddY >= mInterior.getHeight())
	      {
		mNextAddX = OFFSET_X_START;
		mNextAddY = 20;
	      }
	    entityNode.setLocation(mNextAddX, mNextAddY);
	    mNextAddX += ADD_OFFSET_X;
	    mNextAddY += ADD_OFFSET_Y;
	  }

        // Renumbering runs after the add, so the new child is already at its layer when all layers
        // are packed down.
        if (mTopLayer > MAX_LAYER)
          compressLayers();
      }
  }

  protected void addPropertyNodes()
    {
      for (int i = 0; i < mEntity.mProperties.length; i++)
	{
	  Property curProp = mEntity.mProperties[i];
	  
	  // Free-floating properties go to their stored location hint; the others are laid out by
	  // their index.
	  if (curProp.isFreeFloating())
	    {
	      addFreeFloatingProperty(curProp, curProp.mFreeFloatingLocationHint);
	    }
	  else
	    addProperty(curProp, i);
	}
    }

  public void bringToFront(EntityNode entityNode)
  {
    mInterior.setLayer(entityNode, mTopLayer);
    mTopLayer += 2;

    if (mTopLayer > MAX_LAYER)
      compressLayers();
  }

  /**
   * Renumbers the distinct layers of all interior children except the band to consecutive values
   * from MIN_LAYER, in the same order. Example: layers 401, 403 and 899999 become 401, 402 and
   * 403, and mTopLayer ends at 403, the highest new layer. The band is skipped so it keeps its own
   * layer above the children.
   */
  public void compressLayers()
  {
    SortedSet oldLayers = new TreeSet();
    Hashtable oldToNew = new Hashtable();

    Component[] components = mInterior.getComponents();

    for (int i = 0; i < components.length; i++)
      if (components[i] != mConnectionBand)
        oldLayers.add(new Integer(mInterior.getLayer(components[i])));

    int index = MIN_LAYER;

    for (Iterator i = oldLayers.iterator(); i.hasNext();)
      {
        oldToNew.put(i.next(), new Integer(index));
        mTopLayer = index;
        index++;
      }

    for (int i = 0; i < components.length; i++)
      if (components[i] != mConnectionBand)
        mInterior.setLayer(components[i], ((Integer)oldToNew.get(new Integer(mInterior.getLayer(components[i])))).intValue());

    if (mTopLayer > MAX_LAYER)
      System.out.println("Too many objects in this enclosure!");
  }

  protected void drag(MouseEvent e)
  {
    // A maximized enclosure ignores drags and keeps its place.
    if (isMaximized())
      return;
    super.drag(e);
  }

  public boolean isEnclosureNode()
  {
    return true;
  }

  public boolean isRevealed()
  {
    return mIsRevealed;
  }

  public int getMinimumWidth()
  {
    return ENCLOSURE_MINIMUM_WIDTH;
  }

  public void editPropNode(PropertyNode propNode)
  {
    // A second edit on the same property restores the revealed state saved when editing began;
    // starting an edit saves that state and collapses the enclosure. The superclass call comes
    // after either branch.
    if (mEditingProperty == true)
      {
        if (propNode == mPropertyEditPanel.mPropertyNode)
          setIsRevealed(mWasRevealedBeforePropEdit);
      }
    else
      {
        mWasRevealedBeforePropEdit = mIsRevealed;
        setIsRevealed(false);
      }
    super.editPropNode(propNode);
  }

  private void makeEntityNodes()
  {
    if (mEntityAsEnclosure == null)
      return;

    // Builds nodes only for child entities that g.sceneGraphPanel has no node for yet, recursing
    // into new enclosures that come up revealed.
    Entity[] directory = mEntityAsEnclosure.mDirectory;

    Vector newNodes = new Vector();

    for (int i = 0; i < directory.length; i++)
      {
        EntityNode node = g.sceneGraphPanel.getEntityNode(directory[i]);

        if (node == null)
          {
            node = g.sceneGraphPanel.addNewEntityNode(directory[i], mEntityAsEnclosure);
            newNodes.add(node);
            if (node.isEnclosureNode() && ((EnclosureNode)node).isRevealed())
              ((EnclosureNode)node).makeEntityNodes();
          }
      }

    //add all the connections first
    for (Iterator newNode = newNodes.iterator(); newNode.hasNext();)
      {
        EntityNode node = (EntityNode)newNode.next();
        node.addPropertyConnections(this);
      }

    // Enclosure-out properties with a parent are then wired from the parent's output node to this
    // property's input node, skipped when either node is missing.
    if (newNodes.size() > 0)
      for (int i = 0; i < mEntity.mProperties.length; i++)
	{
	  Property prop = mEntity.mProperties[i];
	  if (prop.isEnclosureOut() && (prop.mParent != null))
	    {
	      PropertyNode parentNode = g.sceneGraphPanel.getOutputNode(prop.mParent);
	      PropertyNode childNode = g.sceneGraphPanel.getInputNode(prop);
	      if (parentNode != null && childNode != null)
		newConnection(parentNode, childNode);
	    }
	}
  }

  public void showFreeFloatingProps(boolean show)
    {
      for (int i = 0; i < mPropertyNodes.length; i++)
	{
	  if (mPropertyNodes[i].mProperty.isFreeFloating())
	    {
	      mPropertyNodes[i].setVisible(show);
	      mPropertyNodes[i].mPropertyLabel.setVisible(show);
	    }
	}
    }

  public void setIsRevealed(boolean revealed)
  {
    // The no-change check stops the interior from being added or removed twice.
    if (this.mIsRevealed == revealed)
      return;
    this.mIsRevealed = revealed;

    showFreeFloatingProps(mIsRevealed);

    if (this.mIsRevealed)
      {
	if (mEntity != null)
	  {
	    // Opening an enclosure detaches it from any stored resource: instance flag off and mRRL
	    // cleared.
	    mEntity.mIsInstance = false;
	    mEntity.mRRL = null;
	    setIsInstance(false);
	  }
        if (mInterior == null)
          mInterior = new EnclosureInteriorPanel();
        this.add(mInterior);

        // Example: a 200 by 150 node gets an interior at (8, 22) sized 184 by 111, after 8 px on
        // each side, 22 at the top and 17 at the bottom.
        mInterior.setBounds(INTERIOR_X_OFFSET, getInteriorTopOffset(), getWidth() - INTERIOR_X_OFFSET * 2, 
                            getHeight() - (getInteriorTopOffset() + INTERIOR_BOTTOM_OFFSET));

        // Children and their connections are built before connections are moved, so they are laid
        // out against the new interior.
        makeEntityNodes();
        moveAllConnections();
        this.mScaleButton.setVisible(true);
	this.mPanButton.setVisible(true);
        this.mAbstractRevealButton.setSelected(false);
        this.mAbstractRevealButton.setText("Abstract");
      }
    else
      {
        this.remove(mInterior);
        this.mAbstractRevealButton.setSelected(true);
        this.mAbstractRevealButton.setText("Reveal");
        this.mScaleButton.setVisible(false);
	this.mPanButton.setVisible(false);
      }
    this.repaint();
  }

  private void moveAllConnections()
  {
    for (int i = 0; i < mPropertyNodes.length; i++)
      mPropertyNodes[i].moveConnections();
  }

  public int getLayer(GraphNode node)
  {
    // Uses the static JLayeredPane lookup, so it reads the layer of the node in whatever layered
    // pane holds it.
    return JLayeredPane.getLayer(node);
  }

  public void setLayer(GraphNode node, int layer)
  {
    mInterior.setLayer(node, layer);
  }

  public EnclosureInteriorPanel getInterior()
  {
    return mInterior;
  }

  public boolean isMaximized()
  {
    return mIsMaximized;
  }

  public void setEntity(Entity entity)
  {
    super.setEntity(entity);
    // The entity must be an Enclosure, or the cast throws ClassCastException; the scene enclosure
    // never shows a maximize button.
    mEntityAsEnclosure = (Enclosure)entity;
    if (mEntityAsEnclosure.isScene())
      {
        mMaximizeButton.setVisible(false);
      }
  }

  public void setEnclosureNode(EnclosureNode enclosureNode)
  {
    super.setEnclosureNode(enclosureNode);
  }

  public void setIsMaximized(boolean maximized)
  {
    mIsMaximized = maximized;

    if (mIsMaximized)
      {
	// Bounds are saved when maximizing so getUnMaximizedBounds can give them back later.
	mUnMaximizedBounds = this.getBounds();
      }
    else
    {
     // On restore, an enclosure that was only opened for maximizing is collapsed again; otherwise
     // its interior is resized to the restored node size.
     if (mIsRevealed)
     {
      if (!mWasRevealedBeforeMaximize)
	setIsRevealed(false);
      else
	{
	  mInterior.setSize(getWidth() - INTERIOR_X_OFFSET*2, getHeight() - (getInteriorTopOffset() + INTERIOR_BOTTOM_OFFSET));
	}
     }

     // Connections are moved on this enclosure and on every enclosure around it, since its size
     // and position changed.
     for (EnclosureNode encNode = this; encNode != null; encNode = encNode.getEnclosureNode())
       encNode.moveAllConnections();
    }
  }

  public Rectangle getUnMaximizedBounds()
  {
    return mUnMaximizedBounds;
  }

  public Color getFillColor()
  {
    // Open enclosures are opaque; collapsed ones are translucent, darker when they are stored
    // instances.
    if (mIsRevealed)
      return ENCLOSURE_NODE_COLOR_OPAQUE;
    else if (!mEntity.mIsInstance) 
      return ENCLOSURE_NODE_COLOR;
    else
      return ENCLOSURE_NODE_INSTANCE_COLOR;
  }

  public void newConnection(PropertyBound parent, PropertyBound child)
  {
    ConnectionNode connection = new ConnectionNode(this, parent, child);

    // The connection lives in the interior and is registered on both ends before its layer and
    // position are set from them.
    mInterior.add(connection);

    parent.addConnectionNode(connection);
    child.addConnectionNode(connection);
    connection.connectionsChangedLayer();
    connection.connectionsMoved();
  }

  public void removeConnectionNode(ConnectionNode connectionNode)
  {
    // Both ends drop the connection before it leaves the interior, so neither end keeps a
    // reference to a removed component.
    connectionNode.getChildNode().removeConnectionNode(connectionNode);
    connectionNode.getParentNode().removeConnectionNode(connectionNode);

    mInterior.remove(connectionNode);
  }

  public void resized()
  {
    super.resized();
    if (isRevealed())
      mInterior.reshape(INTERIOR_X_OFFSET, getInteriorTopOffset(), 
			getWidth() - INTERIOR_X_OFFSET*2, getHeight() - (getInteriorTopOffset() + INTERIOR_BOTTOM_OFFSET));
    // The name fields leave 60 px for the maximize button and margins; at the 135 px minimum width
    // they are 75 px wide.
    mName.setSize(getWidth() - 42 - 18, 16);
    mNameEdit.setSize(getWidth() - 42 - 18, 16);
    
    // The bottom-row buttons sit 17 px above the bottom edge; at the 135 px minimum width the
    // store button ends at x 130.
    mPanButton.setBounds(20, getHeight() - 17, 16, 12);

    mScaleButton.setBounds(36, getHeight() - 17, 16, 12);
    mAbstractRevealButton.setBounds(52, getHeight() - 17, 43, 12);
    mStoreButton.setBounds(96, getHeight() - 17, 34, 12);
    mMaximizeButton.setBounds(getWidth() - 24, 5, 17, 17);
  }

  public int getInteriorTopOffset()
  {
    return INTERIOR_TOP_OFFSET;
  }

  /**
   * Maps each child's two corners through Util.scalePoint around the center, then clamps the new
   * size to the child's minimums so children never shrink below them.
   */
  public void rescale(Point2D scaleCenter, double scaleFactor)
  {
    Point2D topLeft = new Point2D.Double(),
      bottomRight = new Point2D.Double(),
      newTopLeft = new Point2D.Double(),
      newBottomRight = new Point2D.Double();

    for (int i = 0; i < mDirectory.length; i++)
      {
        EntityNode currentNode = mDirectory[i];

        topLeft.setLocation(currentNode.getLocation());
        bottomRight.setLocation(topLeft.getX() + currentNode.getWidth(),
                                topLeft.getY() + currentNode.getHeight());
        Util.scalePoint(scaleCenter, topLeft, scaleFactor, newTopLeft);
        Util.scalePoint(scaleCenter, bottomRight, scaleFactor, newBottomRight);

        int newWidth = (int)(newBottomRight.getX() - newTopLeft.getX());
        newWidth = Math.max(newWidth, currentNode.getMinimumWidth());

        int newHeight = (int)(newBottomRight.getY() - newTopLeft.getY());
        newHeight = Math.max(newHeight, currentNode.getMinimumHeight());

        currentNode.reshape((int)newTopLeft.getX(), (int)newTopLeft.getY(), newWidth, newHeight);
        currentNode.resized();
      }
  }

  /**
   * Moves every child by the same whole-pixel offset; the interior itself does not move.
   */
  public void pan(int dx, int dy)
  {
    Point2D topLeft = new Point2D.Double();

    for (int i = 0; i < mDirectory.length; i++)
      {
	EntityNode currentNode = mDirectory[i];
	
	topLeft.setLocation(currentNode.getLocation());
	currentNode.setLocation((int)topLeft.getX() + dx, (int)topLeft.getY() + dy);
      }
  }

  private void addButtons()
    {
      String jarPath = "";
      try
	{
	  // The class path is split on the path separator. If an entry contains "paramour.jar", images are read
	  // from inside that jar. Otherwise a bare "file:" URL resolves them against the working
	  // directory. Any exception here falls back to "file:".
	  StringTokenizer pathTokens = new StringTokenizer(System.getProperty("java.class.path"), System.getProperty("path.separator"));
	  while (pathTokens.hasMoreTokens())
	    {
	      String tempStr = pathTokens.nextToken();
	      if (tempStr.indexOf("paramour.jar") != -1)
		jarPath = tempStr;
	    }
	}
      catch (Exception e)
	{
	}

      // A jar entry yields a "jar:file:…!/" prefix so the image paths below resolve inside the
      // jar.
      if (!jarPath.equals(""))
	jarPath = "jar:" + "file:"+ jarPath + "!/";
      else
	jarPath = "file:";

      try
	{
	  mAbstractRevealButton = new JToggleButtonNoAntialias();	
	  if (GraphNode.mButtonFont != null) mAbstractRevealButton.setFont(GraphNode.mButtonFont);
	  mAbstractRevealButton.setMargin(new Insets(0, 0, 0, 0));
	  mAbstractRevealButton.setText("Abstract");
	  mAbstractRevealButton.addActionListener(new ActionListener()
						  {
						    public void actionPerformed(ActionEvent e)
						    {
						      // The button is selected while the enclosure is collapsed, so its
						      // new selection state is the inverse of the reveal state.
						      setIsRevealed(!mAbstractRevealButton.isSelected());
						      g.sceneGraphPanel.setSelected(mSelf);
						    }
						  }
						  );
	  mAbstractRevealButton.setSelected(mIsRevealed);
	  add(mAbstractRevealButton);
	  
          mStoreButton = new JButtonNoAntialias();
	  if (GraphNode.mButtonFont != null) mStoreButton.setFont(GraphNode.mButtonFont);
	  mStoreButton.setMargin(new Insets(0, 0, 0, 0));
          mStoreButton.setText("Store");
          mStoreButton.addActionListener(new ActionListener()
        	  {
        	    public void actionPerformed(ActionEvent e)
        	    {
        	      store();
        	    }
        	  }
          );

          add(mStoreButton);

		  mMaximizeButton = new JToggleButton(new ImageIcon(new URL(jarPath + "images/unmaximize.gif")));
		  mMaximizeButton.setSelectedIcon(new ImageIcon(new URL(jarPath + "images/maximize.gif")));
		  mMaximizeButton.addActionListener(new ActionListener()
						      {
							public void actionPerformed(ActionEvent e)
							{
							  // The button is selected while the enclosure is not maximized; when
							  // it is selected after the click, the top node is restored,
							  // otherwise the reveal state is saved and the enclosure is opened
							  // before maximizing.
							  if (mMaximizeButton.isSelected())
							    g.sceneGraphPanel.unMaximizeTopNode();
							  else
							    {
							      mWasRevealedBeforeMaximize = mIsRevealed;
							      
                      if (!isRevealed())
                        {
                          setIsRevealed(true);
                          mAbstractRevealButton.setSelected(false);
                        }
							      g.sceneGraphPanel.maximizeEnclosureNode((EnclosureNode)mSelf);
							    }
							}
						      }
						      );
	  mMaximizeButton.setSelected(!mIsMaximized);
	  add(mMaximizeButton);
	  
	  mScaleButton = new JToggleButton(new ImageIcon(new URL(jarPath + "images/scale.gif")));
	  mScaleButton.setSelectedIcon(new ImageIcon(new URL(jarPath + "images/scaleHilite.gif")));
	  mScaleButton.addMouseListener(new MouseAdapter()
					{
					  public void mousePressed(MouseEvent e) 
					  {
					    mScaleButton.setSelected(true);
					    mIsScaling = true;
					    // Scaling always centers on the middle of the interior, fixed at the
					    // moment of the press.
					    mScaleCenter.setLocation(mInterior.getWidth() / 2.0, mInterior.getHeight() / 2.0);
					    mLastScaleX = e.getX();
					  }
					  public void mouseReleased(MouseEvent e)
					  {
					    mScaleButton.setSelected(false);
					    mIsScaling = false;
					  }
					}
					);
	  mScaleButton.addMouseMotionListener(new MouseMotionAdapter()
					      {
						public void mouseDragged(MouseEvent e)
						{
						  if (mIsScaling)
						    {
						      // The factor comes from the x movement since the last drag event.
						      // Example: 7 px right gives 1.1 and 14 px left gives 0.8, so each
						      // event scales only by its own step.
						      double factor = 1.0 + (e.getX() - mLastScaleX) / SCALE_MOVEMENT_DIVISOR;
						      rescale(mScaleCenter, factor);
						      mLastScaleX = e.getX();
						    }
						}
					      }
					      );
	  mScaleButton.setSelected(false);
	  add(mScaleButton);

	  mPanButton = new JToggleButton(new ImageIcon(new URL(jarPath + "images/pan.gif")));
	  mPanButton.setSelectedIcon(new ImageIcon(new URL(jarPath + "images/panHilite.gif")));
	  mPanButton.addMouseListener(new MouseAdapter()
				      {
					public void mousePressed(MouseEvent e)
					{
					  mPanButton.setSelected(true);
					  mIsPanning = true;
					  mLastPanX = e.getX();
					  mLastPanY = e.getY();
					}
					public void mouseReleased(MouseEvent e)
					{
					  mPanButton.setSelected(false);
					  mIsPanning = false;
					}
				      }
				      );
	  mPanButton.addMouseMotionListener(new MouseMotionAdapter()
					  {
					    public void mouseDragged(MouseEvent e)
					    {
					      if (mIsPanning)
						{
						  // The offset comes from the last drag event, which is then reset, so
						  // each event pans by its own step only.
						  int dx = (int)(e.getX() - mLastPanX);
						  int dy = (int)(e.getY() - mLastPanY);
						  pan(dx, dy);
						  mLastPanX = e.getX();
						  mLastPanY = e.getY();
						}
					    }
					  }
					  );
	  mPanButton.setSelected(false);
	  add(mPanButton);
	}
      catch (MalformedURLException e)
	{
	  System.out.println("Cannot locate button images in file \"Talteria.jar\"");
	}
    }

  public void moveProperties()
    {
      super.moveProperties();
      // After properties move, the interior is pushed behind them so property nodes stay on top;
      // any exception from this is ignored.
      if (mIsRevealed)
	{
	  try
	    {
	      moveToBack(mInterior);
	    }
	  catch (Exception e) {}
	}
    }

  public boolean store()
  {
    // A null choice from storeAs ends the store with nothing changed.
    File chosenFile = storeAs();
    if (chosenFile == null)
      return false;

    // The node is collapsed and cleared of instance state before storing; an early false return
    // below leaves it that way.
    setIsRevealed(false);
    mEntity.mIsInstance = false;
    mEntity.mRRL = null;
    setIsInstance(false);

    // The resource goes in the chosen file's folder, named from FileUtil.stripPostfix of the
    // chosen name with ".enc" appended.
    String fileName = chosenFile.getParent() + g.FS + FileUtil.stripPostfix(chosenFile.getName()) + ".enc";
    File resourceFile = new File(fileName);

    if (!mEntityAsEnclosure.store())
      return false;
    // write out the resource (xml + class files) to the resource file
    try
    {
      File classesDir = new File(g.tempDirectory.getPath() + g.FS + "classes" + g.FS + "talteria");
      String[] classes = classesDir.list();

      // The archive holds the enclosure XML followed by each entry in the temp classes/talteria
      // folder, zipped relative to the temp folder.
      String[] files = new String[classes.length + 1];
      files[0] = g.tempDirectory.getPath() + g.FS + "enclosure.xml";
      for (int i = 0; i < classes.length; i++)
      {
        files[i + 1] = g.tempDirectory.getPath() + g.FS + "classes" + g.FS + "talteria" + g.FS + classes[i];
      }
      FileUtil.zipUp(files, g.tempDirectory.getPath(), fileName);
    } catch (Exception e) {
      return false;
    }
    g.resourcesFrame.reloadResourceTree();

    // Only after the zip is written does the node become an instance tied to the new resource's
    // RRL.
    mEntity.mIsInstance = true;
    mEntity.mRRL = g.resourcesFrame.getRRL(resourceFile);

    setIsRevealed(false);
    setIsInstance(true);
    this.repaint();

    return true;
  }

  public void removeGraphNode(EntityNode entityNode)
  {
    // Connections are cleared only when an interior exists; the node leaves the directory either
    // way.
    if (mInterior != null)
    {
      entityNode.clearConnections();
      mInterior.remove(entityNode);
    }
    mDirectory = (EntityNode[])Util.remove(mDirectory, Types.ENTITY_NODE, entityNode);
    this.repaint();
  }

  public void startConnectionBand(int x, int y)
  {
    mConnectionBand.x1 = x;
    mConnectionBand.y1 = y;
    mConnectionBand.x2 = x;
    mConnectionBand.y2 = y;
    // The band starts as a zero-length line, sits above every child layer and covers the whole
    // interior so any end point can be drawn.
    mInterior.add(mConnectionBand, new Integer(CONNECTION_BAND_LAYER));
    mConnectionBand.setVisible(true);
    mConnectionBand.setBounds(0, 0, mInterior.getWidth(), mInterior.getHeight());
  }

  public void moveConnectionBand(int x, int y)
  {
    mConnectionBand.x2 = x;
    mConnectionBand.y2 = y;
    mConnectionBand.repaint();
  }

  /**
   * Hiding and removing the band leaves the interior with no leftover line until the next start.
   */
  public void stopConnectionBand()
  {
    mConnectionBand.setVisible(false);
    mInterior.remove(mConnectionBand);
  }

  private class ConnectionBand extends JPanel
  {
    public int x1 = 0, y1 = 0;
    public int x2 = 0, y2 = 0;
    private BasicStroke mConnectionStroke = new BasicStroke(2.0F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
    private Color mColor = new Color(0, 0, 255, 150);

    public ConnectionBand()
    {
      this.setOpaque(false);
    }

    /**
     * Both contains methods return false so mouse events pass through the band to the children
     * beneath it.
     */
    public boolean contains(int x, int y)
    {
      return false;
    }

    public boolean contains(Point p) {
      return false;
    }

    public void paintComponent(Graphics g)
    {
      Graphics2D g2 = (Graphics2D)g;
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2.setStroke(mConnectionStroke);
      g2.setPaint(mColor);
      g2.drawLine(x1, y1, x2, y2);
    }
  }

  protected boolean canDelete()
  {
    // The scene's enclosure can never be deleted; any other one needs a yes from the confirmation
    // dialog.
    if (mEntity == g.scene) return false;
    if( JOptionPane.showInternalConfirmDialog(this, 
                                              "Delete entire enclosure \"" + mEntity.mName + "\"",
                                              "Confirm delete",
                                              JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION )
      return true;
    else return false;
  }

  protected boolean serializeNode(XMLWriter xmlOut)
  {
    try {
        // A maximized node is written at position 0,0 with size values from getMinimumWidth()
        // rather than its current maximized bounds; any exception while writing returns false.
        if (!mIsMaximized) return super.serializeNode(xmlOut);
        xmlOut.startElement("entityNode");
        Util.serializeElement(xmlOut, "left", 0);
        Util.serializeElement(xmlOut, "top", 0);
        Util.serializeElement(xmlOut, "width", getMinimumWidth());
        Util.serializeElement(xmlOut, "height", getMinimumWidth());
        Util.serializeElement(xmlOut, "revealed", isRevealed());
        xmlOut.endElement("entityNode");
    } catch (Exception e)
      {
	return false;
      }
    return true;

  }
}
