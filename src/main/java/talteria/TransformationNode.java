/*
 * Shows one Transformation as a node in the scene-graph panel, chained to its neighbours by their
 * order in the enclosure's mTransforms. transformationListChanged finds the previous and next
 * nodes and shows the up and down buttons only where a neighbour exists. The buttons reorder the
 * model, swap the two nodes' screen positions and ask the enclosure node to refresh every chain.
 * Each node owns the connector to its next node: a transparent panel in the enclosure node's
 * interior that draws a green line from this node's bottom centre to the next node's top centre.
 * Any move or resize repositions both connectors that touch the node.
 */
package talteria;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class TransformationNode extends EntityNode {

  /**
   * Translucent fill, alpha 150, used by getFillColor.
   */
  private static final Color TRANFORMATION_NODE_COLOR = new Color( 91, 121, 204, 150);

  Transformation                        mTransformation;
  private TransConnector                mConnector = null;
  private JButton                       mUpButton;
	private JButton                       mDownButton;
  /**
   * Neighbours in transform order, refreshed by transformationListChanged; null at either end of
   * the list.
   */
  TransformationNode                    mNextNode;
  TransformationNode                    mPreviousNode;
  /**
   * Lets the anonymous button listeners name this node.
   */
  TransformationNode                    mSelf = this;

	public TransformationNode() {		
		super();
    addButtons();
	}


  /**
   * Picks the small icon by entity type; any type other than the three listed leaves the image
   * unchanged.
   */
  protected void loadEntityImage() {
    if (mEntity == null)
      return;

    if (((Transformation)mEntity).mEntityType.equals("rotation"))
      mEntityImage = new ImageIcon("images/smallRotation.gif");
    else if (((Transformation)mEntity).mEntityType.equals("translation"))
      mEntityImage = new ImageIcon("images/smallTranslation.gif");
    else if (((Transformation)mEntity).mEntityType.equals("scale"))
      mEntityImage = new ImageIcon("images/smallScale.gif");
  }

  
  public boolean isTransformationNode() {
    return true;
  }


  public void setEntity( Entity entity) {
    super.setEntity(entity);
    mTransformation = (Transformation)mEntity;
  }


  /**
   * Removes any old connector before deciding, so the last node in the chain ends up with no
   * connector.
   */
  public void makeConnector() {

    if (mConnector != null) 
      mEnclosureNode.getInterior().remove( mConnector); 

    if (mNextNode == null)
      return;

    mConnector = new TransConnector();
    mConnector.mFromNode = this;
    mConnector.mToNode = mNextNode;
    mConnector.moveSelf();
    mEnclosureNode.getInterior().add( mConnector);
  }
 

  /**
   * Bottom centre of this node, where its outgoing connector starts.
   */
  private void connectFromPoint(Point2D from) {
    from.setLocation( getLocation().getX() + getWidth()/2.0, 
                      getLocation().getY() + getHeight());
  }


  /**
   * Top centre of this node, where the incoming connector ends.
   */
  private void connectToPoint(Point2D to) {
    to.setLocation( getLocation().getX() + getWidth()/2.0, 
                      getLocation().getY());
  }


  /**
   * Returns null when this transformation is last or not in the list.
   */
  private TransformationNode nextTransNode() {
    Transformation[] transes = mEntity.mEnclosure.mTransforms;
    int index = Util.find( transes, mTransformation);
    if (index >= 0 && index != transes.length - 1)
      return (TransformationNode)g.sceneGraphPanel.getEntityNode( transes[index + 1]);
    else
      return null;
  }


  private TransformationNode previousTransNode() {
    Transformation[] transes = mEntity.mEnclosure.mTransforms;
    int index = Util.find( transes, mTransformation);
    if (index >= 0 && index != 0)
      return (TransformationNode)g.sceneGraphPanel.getEntityNode( transes[index - 1]);
    else
      return null;
  }


	/**
	 * Places the up and down buttons side by side, 16 by 12 each, 17 pixels above the bottom edge,
	 * then moves the connectors to the new size.
	 */
	public void resized() {
    super.resized();
    mUpButton.setBounds( 20, getHeight() - 17, 16, 12);
    mDownButton.setBounds( 36, getHeight() - 17, 16, 12);
    moveAllAttachedConnectors();
  }


  /**
   * Must run after any reorder, add or delete, because both the neighbour links and the button
   * visibility come from the current list order.
   */
  public void transformationListChanged() {
    mNextNode = nextTransNode();
    mPreviousNode = previousTransNode();

    if (mNextNode == null)
      mDownButton.setVisible( false); 
    else
      mDownButton.setVisible( true); 

    if (mPreviousNode == null)
      mUpButton.setVisible( false); 
    else
      mUpButton.setVisible( true); 
  }


  /**
   * The previous node's connector ends at this node and this node's own connector starts here, so
   * both must move.
   */
  private void moveAllAttachedConnectors() {
    if (mPreviousNode != null) 
      mPreviousNode.moveConnector();
    moveConnector();
  }


  public void setLocation( java.awt.Point p) {
    super.setLocation(p);
    moveAllAttachedConnectors();
  }


  public void setLocation( int x, int y) {
    super.setLocation(x,y);
    moveAllAttachedConnectors();
  }


  private void moveConnector() {
    if (mConnector == null)
      return;
    mConnector.moveSelf();
  }


  public Color getFillColor() {
		return TRANFORMATION_NODE_COLOR;
  }


  public void delete() {
    super.delete();
    if (mConnector != null) 
      mEnclosureNode.getInterior().remove( mConnector);
    mEnclosureNode.transformationListChanged();
  }
  

  private void addButtons() {
    mUpButton = new JButton( new ImageIcon("images/up.gif"));
    mUpButton.setSelectedIcon( new ImageIcon("images/upHilite.gif")); 
    mUpButton.addActionListener(
      new ActionListener() {
        public void actionPerformed( ActionEvent e) {
          // The model moves first; the button is only visible when a previous node was found, and
          // the two nodes then swap positions.
          mEntity.mEnclosure.moveTransformationUp( mTransformation);
          java.awt.Point tempPoint = getLocation();
          mSelf.setLocation( mPreviousNode.getLocation());
          mPreviousNode.setLocation( tempPoint);
          // Refreshes neighbour links and buttons for every node after the swap.
          mEnclosureNode.transformationListChanged();
        }
      }
    );
    add(mUpButton);

    mDownButton = new JButton( new ImageIcon("images/down.gif"));
    mDownButton.setSelectedIcon( new ImageIcon("images/downHilite.gif")); 
    mDownButton.addActionListener(
      new ActionListener() {
        public void actionPerformed( ActionEvent e) {
          mEntity.mEnclosure.moveTransformationDown( mTransformation);
          java.awt.Point tempPoint = getLocation();
          mSelf.setLocation( mNextNode.getLocation());
          mNextNode.setLocation( tempPoint);
          mEnclosureNode.transformationListChanged();
        }
      }
    );
    add(mDownButton);
  }
  
  
  /**
   * Transparent panel sized to fit the line plus a 3 pixel margin, so the 3 pixel stroke is not
   * clipped.
   */
  public class TransConnector extends JPanel {

    private final Color TRANS_CONNECTOR_COLOR = new Color( 20, 180, 20);

    public TransformationNode       mFromNode;
    public TransformationNode       mToNode;
    private Point2D                 mFromPoint = new Point2D.Double();
    private Point2D                 mToPoint = new Point2D.Double();
    private int                     top, left, bottom, right;
    private Stroke                  mConStroke = new BasicStroke( 3);
    
    
    TransConnector() {
      setOpaque( false);
      setBounds( 0, 0, 10, 10);
    }

    
    /**
     * For a start at (100, 40) and an end at (100, 80), the bounds become (97, 37) with size 6 by
     * 46.
     */
    private void moveSelf() {
      establishBounds();
      setBounds( left, top, (right - left), (bottom - top)); 
    }


    private void establishBounds() {
      mFromNode.connectFromPoint(mFromPoint);
      mToNode.connectToPoint(mToPoint);

      top = (int) Math.min( mFromPoint.getY(), mToPoint.getY()) - 3;
      bottom = (int) Math.max( mFromPoint.getY(), mToPoint.getY()) + 3;
      left = (int) Math.min( mFromPoint.getX(), mToPoint.getX()) - 3;
      right = (int) Math.max( mFromPoint.getX(), mToPoint.getX()) + 3;
    }

    
    /**
     * Draws in local coordinates by subtracting the panel's left and top; the example connector
     * draws from (3, 3) to (3, 43).
     */
    public void paintComponent( Graphics graphics) {
      Graphics2D g2 = (Graphics2D) graphics;

      g2.setStroke( mConStroke);

      g2.setPaint(TRANS_CONNECTOR_COLOR);
      g2.drawLine( (int)mFromPoint.getX() - left, (int)mFromPoint.getY() - top, 
                   (int)mToPoint.getX() - left, (int)mToPoint.getY() - top);
    }
  }


	  

}
