/*
 * Draws one property of an entity node as a small circular handle, filled with the property's
 * color and outlined in orange while it is the scene graph panel's active node, with a second
 * overlapping circle for array properties. Pressing the handle starts a connection band inside a
 * band enclosure, dragging moves the band in that enclosure's interior coordinates, and releasing
 * stops it and passes the event to the panel. A double click opens the property for editing. Which
 * side the node sits on decides where array circles go, and the free-floating flag decides how the
 * label is placed.
 */
package talteria;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

import javax.swing.JLabel;

public class PropertyNode extends PropertyBound {
  /**
   * Diameter of each circle in pixels; the component is DIAMETER + 1 tall and, for arrays,
   * DIAMETER + 6 wide, so a right-side array circle at x 5 ends at 15 and still fits in 16.
   */
  protected static final int DIAMETER = 10;
  protected Ellipse2D mBounds;
  /**
   * Second circle, set only for array properties, otherwise left null.
   */
  protected Ellipse2D mArrayBounds;

  /**
   * Color that overrides the type color when not null.
   */
  private Color mColor = null;
  public final static Color mNumberColor = Color.red;
  public final static Color mPairColor = Color.blue;
  public final static Color mStringColor = Color.green;
  public final static Color mBooleanColor = Color.yellow;
  public final static Color mColorColor = Color.cyan;
  public final static Color mCustomColor = Color.white;
  public final static Color mDefaultColor = Color.yellow;
  private BasicStroke mBoundsStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
  private BasicStroke mSelectedStroke = new BasicStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
  public JLabelNoAntialias mPropertyLabel;
  EnclosureNode mBandEnclosure;
  public int mYLocationOffset; // offset from top of entity node to upper left 
  public Point2D mFreeFloatingLocation;
  PropertyNode mSelf;          // pointer to self for use in  inner classes

  public PropertyNode() {
  }

  public PropertyNode(Property property, EntityNode entityNode, JLabelNoAntialias propertyLabel) {
    mProperty = property;
    mEntityNode = entityNode;
    mPropertyLabel = propertyLabel;

    setName(property.mName);
    mSelf = this;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // Non-opaque, so only the circles are painted and the corners of the square component show
    // what lies beneath.
    setOpaque(false);

    addMouseListener(new MouseAdapter(){
      public void mousePressed(MouseEvent e){
        mBandEnclosure = mEntityNode.getEnclosureNode();
        // The node's own enclosure is used unless the entity is itself an enclosure node and
        // either has no enclosure or is maximized, in which case the band runs inside the entity
        // itself.
        if (mBandEnclosure == null
            && mEntityNode.isEnclosureNode()
            || (mEntityNode.isEnclosureNode()
          && ((EnclosureNode) mEntityNode).isMaximized())) {
          mBandEnclosure = (EnclosureNode) mEntityNode;
        }

        // Convert starting point to the band enclosure's interior coordinates.
        Point2D startPoint = new Point2D.Double();
        startPoint.setLocation(mSelf.getCenter(mBandEnclosure.getInterior()));
        mBandEnclosure.startConnectionBand((int) startPoint.getX(), (int) startPoint.getY());

        // remember this property node, so we can tell when it is released on top
        // of another property node.
        g.sceneGraphPanel.setActivePropertyNode(mSelf);

      }

      public void mouseReleased(MouseEvent e){
        // Relies on mBandEnclosure having been set by the press that began this gesture.
        mBandEnclosure.stopConnectionBand();
        g.sceneGraphPanel.propertyNodeDragReleased(e);
      }

      public void mouseClicked(MouseEvent e){
        if (e.getClickCount() == 2) {
          mEntityNode.editPropNode(mSelf);
        }
      }
    });

    addMouseMotionListener(new MouseMotionAdapter(){
      public void mouseDragged(MouseEvent e){

        // Convert mouse coordinates to the band enclosure's interior coordinates.
        Point2D dragPoint = new Point2D.Double();
        dragPoint.setLocation(e.getX(), e.getY());
        // Drag coordinates arrive in this component's space and must be mapped into the same
        // interior space the band was started in.
        Util.changeCoordinates(dragPoint, mSelf, mBandEnclosure.getInterior());
        mBandEnclosure.moveConnectionBand((int) dragPoint.getX(), (int) dragPoint.getY());
      }
    });
  }
  public void nameChanged(){
    PropertyNode t;
    
    // Renames the labels of both the input and the output node that the panel holds for this
    // property, so the new name shows on each side.
    t=g.sceneGraphPanel.getInputNode(mProperty);
    if(t != null && t.mPropertyLabel != null)
      t.mPropertyLabel.setText(mProperty.mName);
      
    t=g.sceneGraphPanel.getOutputNode(mProperty);
    if(t != null  && t.mPropertyLabel != null)
      t.mPropertyLabel.setText(mProperty.mName);
  }

  public void positionLabel(){
    if (mPropertyLabel == null) return;
    // A free-floating label starts 4 px right of the circle and ends 10 px short of the entity's
    // right edge; e.g. x 20 and width 11 in an entity 200 wide give x 35 and width 159.
    if (mProperty.isFreeFloating()) {
      mPropertyLabel.setBounds(
           (int) (getLocation().getX() + getWidth() + 4),
           (int) getLocation().getY(),
           (int) (mEntityNode.getWidth() - (getLocation().getX() + getWidth() + 10)),
           12);
    }
    else {
      // Docked labels use a fixed 16 px left margin, sit 2 px above the node and are 29 px
      // narrower than the entity.
      mPropertyLabel.setBounds(16, getY() - 2, mEntityNode.getWidth() - 29, 12);
    }
  }

  public JLabel  getLabel(){
    return mPropertyLabel;
  }
  public void setName( String name ){
    if( mPropertyLabel != null)
      mPropertyLabel.setText( name );
  }
  public Color getPropertyNodeColor(){
    if (mColor != null) {
      return mColor;
    }
    // The property's type number is used as an index into the registered types.
    return g.propertyTypes[mProperty.mType].mColor;
  }
  public boolean contains(int x, int y) {
    if (mBounds == null) {
      // Shapes are built lazily, because the side used for arrays is known only once the node is
      // attached.
      setUpGraphics();
    }
    if (!mProperty.isArray) {
      return mBounds.contains(x, y);
    }
    else {
      // An array node is hit if the point lies in either circle.
      return mBounds.contains(x, y) || mArrayBounds.contains(x, y);
    }
  }
  public void setUpGraphics() {
    if (!mProperty.isArray) {
      mBounds = new Ellipse2D.Double(0.0, 0.0, DIAMETER, DIAMETER);
      return;
    }
    // if array
    else if (isOnLeft()) {
      mBounds = new Ellipse2D.Double(4.0, 0.0, DIAMETER, DIAMETER);
      mArrayBounds = new Ellipse2D.Double(0.0, 0.0, DIAMETER, DIAMETER);
    }
    else {
      mBounds = new Ellipse2D.Double(1.0, 0.0, DIAMETER, DIAMETER);
      mArrayBounds = new Ellipse2D.Double(5.0, 0.0, DIAMETER, DIAMETER);
    }
  }

  public boolean contains(Point p) {
    return contains((int) p.getX(), (int) p.getY());
  }
  public Point getCenter(Container container) {
    // local center is (5,5)
    Point2D center = new Point2D.Double(5.0, 5.0);
    // translate it into the container's coordinates
    Util.changeCoordinates(center, this, container);
    return new Point((int) center.getX(), (int) center.getY());
  }
  public void paintComponent(Graphics graphics) {
    super.paintComponent(graphics);
    if (mBounds == null) {
      setUpGraphics();
    }
    Graphics2D graphics2D = (Graphics2D) graphics;
    // draw ellipse
    graphics2D.setPaint(getPropertyNodeColor());
    graphics2D.fill(mBounds);

    if (g.sceneGraphPanel.getActivePropertyNode() == this) {
      graphics2D.setStroke(mSelectedStroke);
      graphics2D.setPaint(Color.orange);
    }
    else {
      graphics2D.setStroke(mBoundsStroke);
      graphics2D.setPaint(Color.black);
    }
    graphics2D.draw(mBounds);

    // The array circle is painted after the main one, so it covers the overlap.
    if (mProperty.isArray) {
      // draw array ellipse
      graphics2D.setPaint(getPropertyNodeColor());
      graphics2D.fill(mArrayBounds);

      if (g.sceneGraphPanel.getActivePropertyNode() == this) {
        graphics2D.setStroke(mSelectedStroke);
        graphics2D.setPaint(Color.orange);
      }
      else {
        graphics2D.setStroke(mBoundsStroke);
        graphics2D.setPaint(Color.black);
      }
      graphics2D.draw(mArrayBounds);
    }
  }
  private void jbInit() throws Exception {
    if (!mProperty.isArray) {
      setSize(DIAMETER + 1, DIAMETER + 1);
    }
    else {
      setSize(DIAMETER + 6, DIAMETER + 1);
    }
  }

  /**
   * Set Y location offset within the Entity Node.
   * @param yLocationOffset
   */
  public void setYLocationOffset(int yLocationOffset) {
    mYLocationOffset = yLocationOffset;
  }

  public int getYLocationOffset() {
    return mYLocationOffset;
  }
  public boolean isOnRight(){
    // Enclosure-in properties are never on the right, even if they are outputs; otherwise only
    // outputs are.
    if (isEnclosureIn()) return false;
    else if (isOutput()) return true;
    return false;
  }
  public boolean isOnLeft(){
    // Enclosure-out properties are never on the left, even if they are inputs; otherwise only
    // inputs are.
    if (isEnclosureOut()) return false;
    else if (isInput()) return true;
    return false;
  }
  public boolean isOnEnclosureNode(EnclosureNode enclosureNode){
    if (!getEntity().isEnclosure()) return false;
    return (enclosureNode == (EnclosureNode)getEntityNode());
  }
  public void delete(){
    // Only properties on enclosure or function nodes can be deleted; connections are cleared
    // before the property is deleted and removed from its parent.
    if(!mEntityNode.isEnclosureNode() && !mEntityNode.isFunctionNode())
      return;

    // delete connections 
    clearConnections();

    // delete property from memory
    mProperty.delete();

    // delete property from parent
    mEntityNode.removeProperty(mProperty);
  }
  public int getOwnerLayer(EnclosureNode enclosureNode) {
    return enclosureNode.getLayer(mEntityNode);
  }
  public void setLocation( int x, int y ){
    super.setLocation( x,y );
    // Free-floating nodes carry their connections and label along when moved; docked nodes leave
    // them as they are.
    if(mProperty.isFreeFloating()){
      moveConnections();
      positionLabel();
    }
  }
}
