/*
 * Draws a translucent blue, antialiased line between two PropertyBound endpoints inside an
 * enclosure's interior, sizing the component to just cover the line. connectionsMoved recomputes
 * the component's bounds and the line in local coordinates; connectionsChangedLayer stacks it one
 * layer below the lower of its two ends. Hit testing matches only points near the line, and only
 * while the scene graph panel allows selecting connections. delete detaches the child property
 * from its parent and runs its steps at most once.
 */
package talteria;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class ConnectionNode extends GraphNode {
	
	private PropertyBound mParentNode;  
	private PropertyBound mChildNode; 

	private boolean mInDelete = false;

	private static BasicStroke mConnectionStroke = new BasicStroke(2.0f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER); 
	private static Color mColor = new Color(0,0,255,150);
	private Line2D mPaintLine = new Line2D.Double();
	
	public ConnectionNode() {
		super();
	}
	public ConnectionNode(EnclosureNode enclosureNode,PropertyBound parentNode,PropertyBound childNode) {
		mParentNode = parentNode;
		mChildNode = childNode;
		mEnclosureNode = enclosureNode;
		setOpaque(false);
	}
	/**
	 * Leaves bounds and line unchanged when either end is attached to an enclosure that is not
	 * revealed.
	 */
	public void connectionsMoved() {
		// check that this connection should be visible.
		if ( mParentNode.isEnclosureIn() && !((EnclosureNode)mParentNode.getEntityNode()).isRevealed() )
			return;
		if ( mChildNode.isEnclosureOut() && !((EnclosureNode)mChildNode.getEntityNode()).isRevealed() )
			return;
			
		Point2D p1 = mParentNode.getCenter(mEnclosureNode.getInterior());
		Point2D p2 = mChildNode.getCenter(mEnclosureNode.getInterior());

		int by = (int)Math.min(p1.getY(),p2.getY());
		int ey = (int)Math.max(p1.getY(),p2.getY());
		int bx = (int)Math.min(p1.getX(),p2.getX());
		int ex = (int)Math.max(p1.getX(),p2.getX());
		// Line is local to the component with a 2-pixel margin on each side so the 2-pixel stroke
		// is not clipped; for p1=(10,20) and p2=(50,5) the line runs (12,17) to (52,2) before the
		// shift, giving (2,17) to (42,2), location (8,3) and size (44,19).
		mPaintLine.setLine(p1.getX()+2-bx,p1.getY()+2-by,p2.getX()+2-bx,p2.getY()+2-by);
		
		setLocation(bx-2,by-2);
		setSize(ex-bx+4,ey-by+4);
	}

	public void connectionsChangedLayer() {
		int parentLayer = mParentNode.getOwnerLayer(mEnclosureNode);
		int childLayer = mChildNode.getOwnerLayer(mEnclosureNode);

		// A layer below 1 counts as no layer, so for parent 3 and child 0 the connection goes on
		// layer 2.
		if ( parentLayer < 1 )
			parentLayer = Integer.MAX_VALUE;
		if ( childLayer < 1 )
			childLayer = Integer.MAX_VALUE;
		int layer = Math.min(parentLayer,childLayer);

		if ( layer == Integer.MAX_VALUE)
			return; // not in an enclosure

		mEnclosureNode.setLayer(this,layer-1); // one layer below the lower of the two ends
		
	}			
	
	public boolean contains(int x,int y) {
		if ( !g.sceneGraphPanel.connectionsSelectable() )
			return false;
		
		// Tests a 4x4 box centred on the point, so clicks within about 2 pixels of the line hit
		// it.
		return mPaintLine.intersects(x-2,y-2,4,4); // sensitivity region.
	}
	public boolean contains(Point p) {
		if ( !g.sceneGraphPanel.connectionsSelectable() )
			return false;

		return contains((int)p.getX(),(int)p.getY());
	}
		
	public void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setStroke(mConnectionStroke);
		g2.setPaint(mColor);
		g2.draw(mPaintLine);
	}

	public PropertyBound getChildNode() {
		return mChildNode;
	}
	public PropertyBound getParentNode() {
		return mParentNode;
	}
	
	public void delete() {
		// The flag turns every later call into a no-op, so removal and unlinking happen once.
		if ( mInDelete )
			return;
		mInDelete = true;

		mEnclosureNode.removeConnectionNode(this);
		mParentNode.getProperty().removeChild(mChildNode.getProperty());
		mChildNode.getProperty().setParent(null);
		mEnclosureNode.repaint();
	}
	
}
