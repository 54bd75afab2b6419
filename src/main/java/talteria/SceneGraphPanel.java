/*
 * Shows a scene graph as nested Swing node components and keeps lookups from entity and property
 * IDs to those nodes. A stack of maximized enclosure nodes decides which one fills the panel; the
 * scene node sits at its bottom. Hit tests and drag handling work in that top node's coordinates.
 * A drag released on another property node uses connectable to pick parent and child before a
 * relationship is made. State is shared through the global g: the scene, the selected entity, the
 * active enclosure, cursors and the frame. setScene must run, through addNewEntityNode with a null
 * context, before any hit test.
 */
package talteria;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Stack;

import javax.swing.JPanel;

public class SceneGraphPanel extends JPanel {
	/**
	 * Keys are Integer wrappers of mID. Inputs and outputs are kept in separate maps, so one
	 * property can have a node in each.
	 */
	HashMap mEntityIDMap = new HashMap(), mPropertyIDtoInputNode = new HashMap(), mPropertyIDtoOutputNode = new HashMap();
	/**
	 * The bottom entry is the scene node set by setScene, and unMaximizeTopNode never pops it.
	 */
	private Stack mMaximizedEnclosures = new Stack();
	public static final int ENCLOSURE_CREATION_WIDTH = 400, ENCLOSURE_CREATION_HEIGHT = 400;
	public static final int ARROW_TOOL = 0, ERASE_TOOL = 1, NUMBER_PROPERTY_TOOL = 2, BOOLEAN_PROPERTY_TOOL = 3, POINT_PROPERTY_TOOL = 4, COLOR_PROPERTY_TOOL = 5, STRING_PROPERTY_TOOL = 6, CUSTOM_PROPERTY_TOOL = 7;
	private int mTool = ARROW_TOOL;
	/**
	 * Holds a Property type constant. setTool leaves it unchanged for the arrow and erase tools,
	 * so the last property type stays.
	 */
	public int mPropertyToolType = ARROW_TOOL;
	/**
	 * Moves each existing node from the old ID key to the new one and points it at the new
	 * property, so the same components stay on screen.
	 */
	private void replaceProperty(Property oldProperty, Property newProperty){
		PropertyNode node = getInputNode(oldProperty);
		if(node != null){
			mPropertyIDtoInputNode.remove(new Integer(oldProperty.mID));
			setInputPropertyNode(newProperty, node);
			node.setProperty(newProperty);
		}
		node = getOutputNode(oldProperty);
		if(node != null){
			mPropertyIDtoOutputNode.remove(new Integer(oldProperty.mID));
			setOutputPropertyNode(newProperty, node);
			node.setProperty(newProperty);
		}
	}
	/**
	 * Requires the entity to have a registered node that sits inside an enclosure node.
	 */
	private void deleteEntity(Entity entity){
		EntityNode graphNode = getEntityNode(entity);
		graphNode.getEnclosureNode().removeGraphNode(graphNode);
	}
	private void clearConnectionsProperty(Property property){
		PropertyNode testNode = getInputNode(property);
		if(testNode != null)		testNode.clearConnections();
		testNode = getOutputNode(property);
		if(testNode != null)		testNode.clearConnections();
	}
	/**
	 * Returns null when no node is registered for the entity's ID.
	 */
	public EntityNode getEntityNode(Entity entity){ return (mEntityIDMap.get(new Integer(entity.mID)) != null ? (EntityNode)mEntityIDMap.get(new Integer(entity.mID)): null); }
	public PropertyNode getInputNode(Property property){ return (mPropertyIDtoInputNode.get(new Integer(property.mID)) != null ? (PropertyNode)mPropertyIDtoInputNode.get(new Integer(property.mID)): null); }
	/**
	 * Replaces any node already registered for this property ID.
	 */
	public void setInputPropertyNode(Property property, PropertyNode node){
		Integer ID = new Integer(property.mID);
		mPropertyIDtoInputNode.remove(ID);
		mPropertyIDtoInputNode.put(ID, node);
	}
	public void setOutputPropertyNode(Property property, PropertyNode node){
		Integer ID = new Integer(property.mID);
		mPropertyIDtoOutputNode.remove(ID);
		mPropertyIDtoOutputNode.put(ID, node);
	}
	public PropertyNode getOutputNode(Property property){
		return (mPropertyIDtoOutputNode.get(new Integer(property.mID)) != null ? (PropertyNode)mPropertyIDtoOutputNode.get(new Integer(property.mID)): null);
	}
	/**
	 * Iterates over a copy, so the loop is unaffected if delete changes the scene's directory.
	 */
	public void eraseScene(){
		EnclosureNode sceneNode = (EnclosureNode) getEntityNode(g.scene);
		EntityNode[] nodeList = sceneNode.mDirectory.clone();
		for(int i=0;i<nodeList.length;++i)	nodeList[i].delete();
	}
	/**
	 * Returns null, creating nothing, when the context enclosure has no node or is collapsed.
	 * Entities inside collapsed enclosures therefore get no node.
	 */
	public EntityNode addNewEntityNode(Entity entity, Enclosure context){
		EnclosureNode enclosureNode = null;
		if (context != null){
			enclosureNode = (EnclosureNode)getEntityNode(context);
			if(enclosureNode == null)	return null;
			else if (!enclosureNode.isRevealed())	return null;
		}
		EntityNode entityNode;
		// Kinds are tested in order: an entity that is both enclosure and function gets an
		// EnclosureNode.
		if (entity.isEnclosure())
			entityNode = new EnclosureNode();
		else if (entity.isFunction())
			entityNode = new FunctionNode();
		else if (entity.isTransformation())
			entityNode = new TransformationNode();
		else
			entityNode = new EntityNode();
		// Registered before setEntity, so lookups by ID can find the node during setup.
		mEntityIDMap.put(new Integer(entity.mID), entityNode);
		entityNode.setEntity(entity);
		// A null context makes this node the scene root; the cast requires the entity to be an
		// enclosure.
		if (context == null)
			setScene((EnclosureNode)entityNode);
		else{
			entityNode.setEnclosureNode(enclosureNode);
			enclosureNode.addGraphNode(entityNode);
			if (entity.mNodeHints != null){
				entityNode.setLocation(entity.mNodeHints.left,entity.mNodeHints.top);
				entityNode.setSize(entity.mNodeHints.width,entity.mNodeHints.height);
				if (entity.isEnclosure()){
					((EnclosureNode)entityNode).setIsRevealed(entity.mNodeHints.revealed);
				}
			}
		}
		// Runs after the hints, so enclosures always start at 400 by 400 whatever size the hints
		// held.
		if(entity.isEnclosure())	entityNode.setSize(ENCLOSURE_CREATION_WIDTH,ENCLOSURE_CREATION_HEIGHT);
		entityNode.resized();
		// Uses the enclosure node set above; a transformation added with no context would have
		// none.
		if(entityNode.isTransformationNode())	entityNode.mEnclosureNode.transformationListChanged();
		return entityNode;
	}
	/**
	 * Clearing first makes the scene the only entry, which unMaximizeTopNode never removes.
	 */
	public void setScene(EnclosureNode sceneNode){
		mMaximizedEnclosures.clear();
		maximizeEnclosureNode(sceneNode);
	}
	private PropertyNode mActivePropertyNode;
	/**
	 * The active property node is only stored and returned by this class.
	 */
	public void setActivePropertyNode(PropertyNode propertyNode){
		mActivePropertyNode = propertyNode;
	}
	public PropertyNode getActivePropertyNode(){
		return mActivePropertyNode;
	}
	/**
	 * Turned on only by the erase tool.
	 */
	private boolean mConnectionsSelectable = false;
	public void setConnectionsSelectable(boolean connectionsSelectable){ mConnectionsSelectable = connectionsSelectable; }
	public boolean connectionsSelectable(){ return mConnectionsSelectable; }
	private EntityNode mSelectedEntity = null;
	/**
	 * newSelected must be non-null, because its entity is read before the later null check.
	 */
	public void setSelected(EntityNode newSelected){
		if(mSelectedEntity != null)
			mSelectedEntity.setSelected(false);
		mSelectedEntity = newSelected;
		g.selectedEntity = mSelectedEntity.mEntity;
		
		// For an enclosure, walks up through collapsed ancestors to the first revealed one or the
		// root. Example: selecting collapsed B inside revealed A makes A active; selecting
		// revealed B makes B active.
		if(g.selectedEntity.isEnclosure()){
			Enclosure enclosureAbove = (Enclosure)g.selectedEntity;
			while(!((EnclosureNode)getEntityNode(enclosureAbove)).isRevealed() && enclosureAbove.mEnclosure != null)
				enclosureAbove = enclosureAbove.mEnclosure;
			g.activeEnclosure = enclosureAbove;
		}else{
			g.activeEnclosure = g.selectedEntity.mEnclosure;
		}
		if(newSelected != null){
			bringToFront(newSelected);
			newSelected.setSelected(true);
		}
	}
	/**
	 * Raises the node in its enclosure, then each ancestor in its own parent, stopping at the top
	 * maximized node. Example: N in C in maximized M gives C.bringToFront(N), then
	 * M.bringToFront(C), then stops.
	 */
	public void bringToFront(EntityNode entityNode){
		if(entityNode.getEnclosureNode() == null)		return;
		EntityNode toFront = entityNode;
		EnclosureNode context = toFront.getEnclosureNode();
		while((context != null) && (toFront != getTopMaximizedEnclosureNode())){
			context.bringToFront(toFront);
			toFront = context;
			context = context.getEnclosureNode();
		}
	}
	/**
	 * Unlike setSelected, only looks at the selected node and its direct enclosure, not at further
	 * ancestors.
	 */
	public Enclosure getActiveEnclosure(){
		if(mSelectedEntity == null)		return null;
		else if(mSelectedEntity.isEnclosureNode() && ((EnclosureNode)mSelectedEntity).isRevealed())		return (Enclosure)mSelectedEntity.mEntity;
		else		return (Enclosure)mSelectedEntity.getEnclosureNode().mEntity;
	}
	public Entity getActiveEntity(){
		if(mSelectedEntity == null)		return null;
		else							return mSelectedEntity.mEntity;
	}
	/**
	 * Updates the frame, connection selectability, the property type and the cursor, in that
	 * order.
	 */
	public void setTool(int tool){
		mTool = tool;
		g.sceneGraphFrame.setTool(mTool);
		if(mTool == ERASE_TOOL)				setConnectionsSelectable(true);
		else								setConnectionsSelectable(false);
		if(mTool == NUMBER_PROPERTY_TOOL)			mPropertyToolType = Property.NUMBER;
		else if(mTool == BOOLEAN_PROPERTY_TOOL)		mPropertyToolType = Property.BOOLEAN;
		else if(mTool == STRING_PROPERTY_TOOL)		mPropertyToolType = Property.STRING;
		else if(mTool == POINT_PROPERTY_TOOL)		mPropertyToolType = Property.LOCATION;
		else if(mTool == COLOR_PROPERTY_TOOL)		mPropertyToolType = Property.COLOR;
		else if(mTool == CUSTOM_PROPERTY_TOOL)		mPropertyToolType = Property.CUSTOM;
		cursorChange();
	}
	/**
	 * The arrow and custom tools both use the default cursor.
	 */
	final void cursorChange(){
		if(mTool == NUMBER_PROPERTY_TOOL)	setCursor(g.numCursor);
		else if(mTool == POINT_PROPERTY_TOOL)	setCursor(g.locCursor);
		else if(mTool == STRING_PROPERTY_TOOL)	setCursor(g.stringCursor);
		else if(mTool == BOOLEAN_PROPERTY_TOOL)	setCursor(g.boolCursor);
		else if(mTool == COLOR_PROPERTY_TOOL)	setCursor(g.colorCursor);
		else if(mTool == ERASE_TOOL)		setCursor(g.eraseCursor);
		else								setCursor(g.defaultCursor);
	}
	public int getTool(){ return mTool; } 
	
	/**
	 * Does nothing when only the scene is maximized.
	 */
	public void unMaximizeTopNode(){
		if(mMaximizedEnclosures == null)	return;
		if(mMaximizedEnclosures.size() == 1)	return;
		EnclosureNode currentMax = (EnclosureNode)mMaximizedEnclosures.pop();
		EnclosureNode newMax = getTopMaximizedEnclosureNode();
		remove(currentMax);
		
		// Puts the popped node back into its parent's interior at its saved bounds, then selects
		// it.
		currentMax.getEnclosureNode().getInterior().add(currentMax);
		currentMax.setBounds(currentMax.getUnMaximizedBounds());
		setSelected(currentMax);
		
		add(newMax, BorderLayout.CENTER);
		newMax.setBounds(this.getBounds());
		newMax.resized();
		revalidate();
		currentMax.setIsMaximized(false);
		currentMax.resized();
		newMax.invalidate();
		newMax.repaint();
		
	}
	/**
	 * Does nothing if the node is already on top. The previous top is removed from the panel but
	 * stays in the stack for unMaximizeTopNode.
	 */
	public void maximizeEnclosureNode(EnclosureNode enclosureNode){
		EnclosureNode currentMax = getTopMaximizedEnclosureNode();
		if(currentMax == enclosureNode)		return;
		if (currentMax != null) {	//if there was a current maximized enclosure node
			remove(currentMax);
		}
		enclosureNode.setIsMaximized(true);
		mMaximizedEnclosures.push(enclosureNode);
		add(enclosureNode, BorderLayout.CENTER);
		// Fills the panel's whole bounds before resized lays out its contents.
		enclosureNode.setBounds(this.getBounds());
		enclosureNode.resized();
		revalidate();
		setSelected(enclosureNode);
	}
	public EnclosureNode getTopMaximizedEnclosureNode(){
		if(mMaximizedEnclosures.empty())
			return null;
		else
			return (EnclosureNode)mMaximizedEnclosures.peek();
	}
	
	BorderLayout borderLayout1 = new BorderLayout();

	/**
	 * Exceptions from jbInit are printed, not rethrown, so construction always finishes.
	 */
	public SceneGraphPanel() {
		try {
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	private void jbInit() throws Exception {
		this.setLayout(borderLayout1);
		addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				// Restores the tool cursor whenever the pointer enters the panel.
				cursorChange();
			}
		});
	}
	// 1: prop1 becomes the parent, -1: prop2 becomes the parent, 0: not connectable
	public int connectable(PropertyNode prop1, PropertyNode prop2){
		// A free-floating property is compared as freeNode1. When prop2 is the free one,
		// multiplier flips the sign so the result still refers to prop1 and prop2.
		PropertyNode freeNode1 = null, freeNode2 = null;
		int multiplier = 1;
		// Incompatible property types can never connect.
		if(!prop1.getProperty().isCompatable(prop2.getProperty()))		return 0;
		if(prop1.mProperty.isFreeFloating()){
			freeNode1 = prop1;
			freeNode2 = prop2;
		}else if (prop2.mProperty.isFreeFloating() && !prop1.mProperty.isFreeFloating()){
			freeNode1 = prop2;
			freeNode2 = prop1;
			multiplier = -1;
		}
		if(freeNode1 != null){
			// Both on one entity: a free partner that already has a parent becomes the parent. An
			// enclosure-in port feeds the free property, and an enclosure-out port receives from
			// it.
			if(freeNode1.mEntityNode.equals(freeNode2.mEntityNode)){
				if(freeNode2.mProperty.isFreeFloating()){
					if(freeNode2.mProperty.mParent != null)
						return -1 * multiplier;
					else
						return 1 * multiplier;
				}	
				if(freeNode2.isEnclosureIn())
					return -1 * multiplier;
				else if(freeNode2.isEnclosureOut())
					return 1 * multiplier;
				else
					return 0;
			}
			else if(freeNode2.mEntityNode.mEnclosureNode.equals(freeNode1.mEntityNode)){
				if(freeNode2.isEnclosureIn())
					return 1 * multiplier;
				else if(freeNode2.isEnclosureOut())
					return -1 * multiplier;
				else if(freeNode2.isInput())
					return 1 * multiplier;
				else
					return -1 * multiplier;
			}
			else
				return 0;
		}
		// Fixed ports on the same entity never connect.
		if(prop1.getEntityNode() == prop2.getEntityNode())		return 0;
		else if(prop1.isEnclosureIn()){
			// prop2 inside prop1's enclosure: prop1 feeds it unless prop2 is a plain output. prop2
			// a sibling: prop2 feeds prop1 unless it is a plain input.
			if(prop2.getEnclosureNode() == prop1.getEntityNode()){
				if(prop2.isOutput() && !prop2.isEnclosureIn())		return 0;
				else												return 1;
			}else if(prop2.getEnclosureNode() == prop1.getEnclosureNode()){
				if(prop2.isInput() && !prop2.isEnclosureOut())		return 0;
				else												return -1;
			}
			return 0;
		}else if(prop1.isEnclosureOut()){
			if(prop2.getEnclosureNode() == prop1.getEntityNode()){
				if(prop2.isInput() && !prop2.isEnclosureOut())		return 0;
				else												return -1;
			}else if(prop2.isEnclosureOut() && (prop1.getEnclosureNode() == prop2.getEntityNode()))
				return 1;
			else if (prop2.getEnclosureNode() == prop1.getEnclosureNode()){
				if(prop2.isOutput() && !prop2.isEnclosureIn())		return 0;
				else												return 1;
			}
			return 0;
		}else if(prop2.isEnclosureIn()){
			if(prop1.getEnclosureNode() == prop2.getEntityNode()){
				if(prop1.isOutput())		return 0;
				else						return -1;
			}else if(prop1.getEnclosureNode() == prop2.getEnclosureNode()){
				if(prop1.isInput())			return 0;
				else						return 1;
			}else{
				return 0;
			}
		}else if(prop2.isEnclosureOut()){
			if(prop1.getEnclosureNode() == prop2.getEntityNode()){
				if(prop1.isInput())		return 0;
				else					return 1;
			}else if(prop1.getEnclosureNode() == prop2.getEnclosureNode()){
				if(prop1.isOutput())	return 0;
				else					return -1;
			}else{
				return 0;
			}
		}else if(prop1.getEnclosureNode() == prop2.getEnclosureNode()){
			// Plain siblings connect output to input. Example: prop1 input, prop2 output gives -1,
			// so prop2 becomes the parent.
			if(prop1.isInput())
				if(prop2.isInput())
					return 0;
				else
					return -1;
			else if(prop1.isOutput())
				if(prop2.isOutput())
					return 0;
				else
					return 1;
			else			return 0;
		} else			return 0;
	}
	public void propertyNodeDragReleased(MouseEvent e){
		Point2D releasedPoint = new Point2D.Double(e.getX(), e.getY());
		EnclosureNode maximizedEnclosure = getTopMaximizedEnclosureNode();
		// Converts the release point into the top maximized node's coordinates, which graphNodeHit
		// expects.
		Util.changeCoordinates(releasedPoint, e.getComponent(), maximizedEnclosure);
		GraphNode hitComponent = graphNodeHit((int)releasedPoint.getX(), (int)releasedPoint.getY());
		PropertyNode startNode = (PropertyNode)e.getComponent();
		if(hitComponent != null && Types.PROPERTY_NODE.isInstance(hitComponent)){
			if(Types.PROPERTY_NODE.isInstance(hitComponent)){
				PropertyNode releasedNode = (PropertyNode)hitComponent;
				int connectable = connectable(startNode, releasedNode);
				if(connectable != 0){
					PropertyNode parent = null, child = null;
					if(connectable == 1){
						parent = startNode;
						child = releasedNode;
					}else{
						parent = releasedNode;
						child = startNode;
					}
					// The UI connection is made only if the model accepts the relationship, and
					// the scene is then refreshed.
					if(Property.newRelationship(parent.getProperty(), child.getProperty())	){
						newConnection(parent,child);
						g.scene.refresh();
					}
				}
			}
		}else{
			// A release off any property node moves a free-floating property to the drop point, in
			// its owner's coordinates. Nothing moves while the owner is editing a property.
			EntityNode ownerNode = g.sceneGraphPanel.getEntityNode(startNode.mProperty.mOwner);
			if(ownerNode == null || ownerNode.mEditingProperty)		return;
			if(startNode.mProperty.isFreeFloating()){
				Point2D moveToPoint = new Point2D.Double(e.getX(), e.getY());
				Util.changeCoordinates(moveToPoint, e.getComponent(), ownerNode);
				startNode.mFreeFloatingLocation.setLocation(moveToPoint.getX(), moveToPoint.getY());
				startNode.setLocation((int)moveToPoint.getX(), (int)moveToPoint.getY());
			}
		}
	}
	/**
	 * Picks which enclosure node records and repaints the connection: a free-floating end's own,
	 * the parent's enclosure when the child is an enclosure-out port, and otherwise the child's
	 * enclosure.
	 */
	public void newConnection(PropertyNode parent, PropertyNode child){
		child.newParent(parent);
		if(parent.mProperty.isFreeFloating()){
			parent.mEnclosureNode.newConnection(parent,child);
			parent.mEnclosureNode.repaint();
		}else if(child.mProperty.isFreeFloating()){
			child.mEnclosureNode.newConnection(parent,child);
			child.mEnclosureNode.repaint();
		}else if(child.isEnclosureOut()){
			parent.getEnclosureNode().newConnection(parent,child);
			parent.getEnclosureNode().repaint();
		}else{
			child.getEnclosureNode().newConnection(parent,child);
			child.getEnclosureNode().repaint();
		}
	}
	/**
	 * Takes the deepest component at the point and walks up its parents to the first graph node.
	 * Returns null if there is none.
	 */
	public GraphNode graphNodeHit(int x, int y){
		Component base = getTopMaximizedEnclosureNode().findComponentAt(x, y);
		while(base != null && !Types.GRAPH_NODE.isInstance(base)){
			try {
				base = base.getParent();
			}
			catch(Exception e) {
				return null;
			}
		}
		try{
			return (GraphNode)base;
		}
		catch(Exception e){
			return null;
		}
	}
	/**
	 * Same walk as graphNodeHit, but stops only at entity nodes, skipping property nodes.
	 */
	public EntityNode entityNodeHit(int x, int y){
		Component base = getTopMaximizedEnclosureNode().findComponentAt(x, y);
		while(base != null && !Types.ENTITY_NODE.isInstance(base)){
			try {
				base = base.getParent();
			}
			catch(Exception e){
				return null;
			}
		}
		try{
			return (EntityNode)base;
		}
		catch(Exception e){
			return null;		
		}
	}
	/**
	 * A drop that hits no entity node is ignored.
	 */
	public void releasedNewResource(Point2D releasePoint, RRL rrl){
		EntityNode hitNode = entityNodeHit((int)releasePoint.getX(), (int)releasePoint.getY());
		if(hitNode == null)		return;
		Point2D localPoint = new Point2D.Double();
		localPoint.setLocation(releasePoint);
		Enclosure enclosure;
		// A drop on a non-enclosure or a collapsed enclosure places the resource in that node's enclosure.
		if(hitNode.isEnclosureNode() && ((EnclosureNode)hitNode).isRevealed())
			enclosure = (Enclosure)hitNode.mEntity;
		else
			enclosure = hitNode.mEntity.mEnclosure;
		// Converts the drop point into the target enclosure's interior coordinates, so the new
		// node lands where it was dropped.
		Util.changeCoordinates(localPoint, getTopMaximizedEnclosureNode(), ((EnclosureNode)getEntityNode(enclosure)).getInterior());
		// The file name is given to newName before the resource is instantiated.
		enclosure.newName(rrl.resourceFile.getName());
		Entity newEntity = enclosure.instantiateResource(rrl);
		if(newEntity == null)		return;
		newEntity.mIsInstance = true;
		newEntity.mRRL = rrl;
		// The target is revealed or holds the hit node, so it has a node and addNewEntityNode
		// returns a node here.
		EntityNode newNode = g.sceneGraphPanel.addNewEntityNode(newEntity, enclosure);
		newNode.setIsInstance(true);
		setSelected(newNode);
		if(newNode.isEnclosureNode())
			((EnclosureNode)newNode).setIsRevealed(false);
		// Set last, so the drop position wins over any location that node hints applied.
		newNode.setLocation((int)localPoint.getX(), (int)localPoint.getY());
		g.scene.refresh();
	}
}
