package talteria;

public class Entity
{
 public String      mName;
 public Enclosure   mEnclosure;
 public Property[]  mProperties = new Property[0];
 public int         mID;
 /** Flag to keep track of whether this function is currently
  ** inside an update. Prevents us from being called in
  ** a loop.
  */
 private boolean    mInUpdate;
 /** Indicates whether this Entity is clean enough to not
  ** require an update.
  */
 public boolean     mFresh;
 /** Indicates whether this Entity is currently propagating
  ** update requests (i.e. within a call to {@link #needsRefresh}.
  ** Prevents us from being called in a loop.
  */
 private boolean    mInNeedsRefresh = false;
 /** Indicates whether this Entity requires an update.
  */
 private boolean    mNeedsRefresh = true;
 /** Set when a property that is an output but not an input
  ** is added to this Entity.
  */
 public boolean     mHasOutputOnlyProperties = false;
 /** Indicates whether this entity is an instance
  */
 public boolean   mIsInstance;
 public RRL       mRRL;
 
 public NodeHints mNodeHints = null;

 
 /** No-argument constructor for subclasses.
  */
 public Entity()
 {
 }
 
 public Entity(String name, Enclosure enclosure)
 {
  mID = g.nextEntityID++;
  mName = name;
  mEnclosure = enclosure;
  mIsInstance = false;
  if(mEnclosure != null)
   enclosure.addEntity(this);
  if(g.scene != null)
   g.scene.mEntityList = (Entity[]) Util.append(g.scene.mEntityList, Types.ENTITY, this);
 }
  
 public boolean isGraphicEntity()
 {
  return false;
 }
 
 public boolean isEnclosure()
 {
  return false;
 }
 
 public boolean isFunction()
 {
  return false;
 }
 
 public boolean isTransformation()
 {
  return false;
 }
 
 public void addProperty(Property property)
 {
  addProperty(property, mProperties.length);
 }
 
 public void addProperty(Property property, int index)
 {
  mProperties =
   (Property[]) Util.insert(mProperties, Types.PROPERTY, property, index);
  property.mOwner = this;
  if(property.isOutput() && !property.isInput())
   mHasOutputOnlyProperties = true;
 }
 
 public void removeProperty(Property property)
 {
  mProperties = (Property[]) Util.remove(mProperties, Types.PROPERTY, property);
 }
 
 public String getNewPropertyName(String root)
 {
  boolean  found = true;
  int      counter = 0;

  // Numbering starts at 1
  while(found)
  {
   counter++;
   found = getProperty(root+counter) != null;
  }
  return root+counter;
 }
 
 public Property getProperty(String propertyName)
 {
  for(int i = 0; i < mProperties.length; i++)
   if(mProperties[i].mName.equals(propertyName))
    return mProperties[i];
  return null;
 }

 /**
  * Called to let an entity know that a refresh operation is going
  * to take place, so that it can read in any value changes that
  * have taken place along its input paths.
  */
 protected void readInputs() { /* Default implementation does nothing */ }
 
 /**
  * Called to let an entity write any processed values after a refresh
  * has been initiated. 
  */
 protected void writeOutputs() { /* Default implementation does nothing */ }

 /**
  * Called to let an entity perform a unit of calculation. The {@link #update}
  * method calls it between {@link #readInputs} and {@link #writeOutputs}.
  */
 public void run() { /* Default implementation does nothing */ }

 /**
  * If this entity is not fresh, reads its inputs, marks it fresh, calls
  * {@link #run} and writes its outputs. Re-entrant calls are ignored.
  */
 public void update()
 {
  if(mInUpdate)
   return;
  mInUpdate = true;
  
  if(!mFresh)
  {
   readInputs();
   mFresh = true;
   run();
   writeOutputs();
  }
  mInUpdate = false;
 }
 
 public void delete()
 {
  if(mEnclosure == null)
   return;   // already been deleted
  
  // Disconnect all properties.
  for(int i = 0; i < mProperties.length; i++)
   mProperties[i].clearConnections();
  
  mEnclosure.removeEntity(this);
  g.scene.mEntityList = (Entity[]) Util.remove(g.scene.mEntityList, Types.ENTITY, this);
 }
 
 /**
  * Marks this entity as not fresh so that it will respond to {@link #update}
  * calls, and marks the children of its output properties for refresh.
  * Re-entrant calls are ignored.
  */
 public void needsRefresh()
 {
  // Skip entities that are already stale and have output-only properties.
  if(!mFresh && mHasOutputOnlyProperties)
   return;
  
  // Check to avoid loops when directly connected and indirectly connected
  // properties propagate refresh requests.
  if(mInNeedsRefresh)
   return;
  else
   mInNeedsRefresh = true;

  mFresh = false;
  for(int i = 0; i < mProperties.length; i++)
   if(mProperties[i].mIsOutput)
    mProperties[i].markChildrenForRefresh();

  mInNeedsRefresh = false;
 }
 
 public void reloadFromResource()
 {
  // By default, do nothing.
 }
 
 protected boolean serializeEntity(XMLWriter xmlOut)
 {
  try {
  Util.serializeElement(xmlOut, "name", mName);
  Util.serializeElement(xmlOut, "ID", mID-g.fileWritingEntityIDOffset);
  if(!serializeProperties(xmlOut))
   return false;
  
  if(g.HAS_SCENEGRAPH)
  {
   EntityNode node = g.sceneGraphPanel.getEntityNode(this);
   if(node != null)
    node.serializeNode(xmlOut);
   else if(mNodeHints != null)
    serializeNodeHints(xmlOut);
  }

  return true; }
  catch(Exception e) { return false; }
 }
 
 protected boolean serializeProperties(XMLWriter xmlOut)
 {
  try {
  for(int i = 0; i < mProperties.length; i++)
   mProperties[i].serializeProperty(xmlOut);
  
  return true; }
  catch(Exception e) { return false; }
 }
 
 private boolean serializeNodeHints(XMLWriter xmlOut)
 {
  try {
  xmlOut.startElement("entityNode");
  Util.serializeElement(xmlOut, "left", mNodeHints.left);
  Util.serializeElement(xmlOut, "top", mNodeHints.top);
  Util.serializeElement(xmlOut, "width", mNodeHints.width);
  Util.serializeElement(xmlOut, "height", mNodeHints.height);
  if(isEnclosure())
   Util.serializeElement(xmlOut, "revealed", mNodeHints.revealed);
  xmlOut.endElement("entityNode");
  return true; }
  catch(Exception e) { return false; }
 }

 public class NodeHints
 {
  public int     top, left, width, height;
  public boolean revealed;
 }
 
 public void makeNodeHints()
 {
  mNodeHints = new NodeHints();
 }

}
