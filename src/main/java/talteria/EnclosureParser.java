/*
 * Rebuilds an enclosure tree from an XML file. The XMLReader calls startElement, characters and
 * endElement, and each tag with its text goes to whichever TagProcessor is on top of a stack. An
 * EnclosureProcessor at the bottom creates entities and tracks the enclosure that receives them. A
 * property tag pushes a PropertyProcessor, which fills one Property until the matching end tag
 * pops it. Links between properties are recorded by their file IDs during the parse and resolved
 * only after parseFile has read the whole file, so a parent defined later in the file can still be
 * found.
 */
package talteria;

import java.awt.geom.Point2D;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

class EnclosureParser extends XMLParser
{
 private final int NONE = 0;

 private File mFile;
 /**
  * Values for mLastRead; they differ from NONE, so the first startElement has no earlier tag to
  * flush.
  */
 private int TAG = 1, CONTENT = 2;
 private XMLReader    mReader;
 /**
  * The top processor receives every tag. Only PropertyProcessors are ever popped, so the bottom
  * EnclosureProcessor stays for the whole parse.
  */
 private Stack        mTagProcessors;
 private String       mTag, mContent;
 /** Indicates whether a tag or content was read most recently */
 private int          mLastRead = NONE;
 /** First enclosure created while parsing */ 
 private Enclosure    mFirstEnclosure;
  
 /**
  * Used to retrieve connection information after all properties
  * are loaded and unserialized (and thus have runtime IDs)
  */
 private HashMap mLoadingPropIDToPropID = new HashMap();
 
 /** Used to store a connection between two properties.
  *  The childProp argument contains a reference to an actual
  *  property loaded from the XML file, but the parent
  *  property only has a loading ID, so after all the properties
  *  have been loaded, the loading IDs are turned into real ones
  *  and the relationships between the loaded ones can be restored.
  */
 private class LoadingPropConnection
 {
  public Integer parentLoadingID;
  public Property childProp;
  
  LoadingPropConnection(Property child, Integer parent)
  {
   childProp = child;
   parentLoadingID = parent;
  }
 }

 /** Vector of all connections between loaded properties.
  */
 private Vector  mLoadingPropConnections = new Vector();
 
 public EnclosureParser(File enclosureFile, Enclosure context)
 {
  mReader = new XMLReader(enclosureFile, this);
  mFile = enclosureFile;
  mTagProcessors = new Stack();
  mTagProcessors.push(new EnclosureProcessor(context));
  mTag = null;
  mContent = null;
 }

 public void startElement(String tag)
 {
  // A tag followed directly by another start tag had no text, so it is processed here with empty
  // content. This lets container tags such as property, entityNode or an array value reach the
  // processor, and the new tag then goes to any processor they pushed.
  if(mLastRead == TAG)
   ((TagProcessor) mTagProcessors.peek()).process(mTag, ""); 
  mTag = tag;
  mLastRead = TAG;
 }
 
 public void endElement(String tag)
 {
  ((TagProcessor) mTagProcessors.peek()).endTag(tag);
 }

 public void characters(String chars)
 {
  mContent = chars;
  ((TagProcessor) mTagProcessors.peek()).process(mTag, mContent);
  mLastRead = CONTENT;
 }
 
 public Enclosure parseFile()
 {
  mReader.parse();
  // Runs only after the whole file is read, when every loaded property has its file ID mapped to a
  // runtime ID.
  restorePropertyConnections();
  return mFirstEnclosure;
 }

 private void restorePropertyConnections()
 {
  Property    parent = null, child = null;
  LoadingPropConnection   curConnection;
  Iterator    i;
  
  for(i = mLoadingPropConnections.iterator(); i.hasNext(); )
  {
   curConnection = (LoadingPropConnection) i.next();
   child = curConnection.childProp;
   // Two lookups resolve the parent: its file ID maps to a runtime ID, which maps to the Property.
   // The relationship is made only when both ends resolve.
   parent = (Property) Property.mIDtoProperty.get((Integer) 
		                                          mLoadingPropIDToPropID.get(curConnection.parentLoadingID));
   if( (parent != null) && (child != null) )
    Property.newRelationship(parent, child);
   parent = null;
   child = null;
  }
 }
 
 private abstract class TagProcessor
 {
  abstract void process(String tag, String content);
  abstract void endTag(String tag);
 }
 
 private class EnclosureProcessor extends TagProcessor
 {
  String mType;
  String mName;
  Class  mFunctionClass;
  String mInstanceOf = ""; 
  Enclosure mContext;
  Entity mCurrentEntity;
  /**
   * mEnclosureStack holds the open enclosures, with the parse context at the bottom.
   * mEntityTypeStack holds one type per open entity, so endTag knows whether closing the entity
   * also closes an enclosure.
   */
  Stack  mEnclosureStack, mEntityTypeStack; 
  boolean mHasNode = false;
  double  mLeft, mTop, mWidth, mHeight;
  boolean mIsRevealed;
  ClassLoader   mSystemLoader = getClass().getClassLoader();
  
  EnclosureProcessor(Enclosure context)
  {
   super();
   mEnclosureStack = new Stack();
   mEntityTypeStack = new Stack();
   mContext = context;
   mEnclosureStack.push(mContext);
   mCurrentEntity = context;
  }
  
  void process(String tag, String content)
  {
   if(tag.equals("type"))
   {
    mType = content;
    mFunctionClass = null;
    mEntityTypeStack.push(content);
   }
   else if(tag.equals("playerClass") && !g.HAS_SCENEGRAPH)
   {
    try {
    // Without a scene graph, the function class comes from this class's loader; a class that fails
    // to load leaves it null.
    mFunctionClass = mSystemLoader.loadClass(content); }
    catch (Exception e)
    {
     mFunctionClass = null;
    }
   }
   else if(tag.equals("name"))
   {
    // The name tag triggers creation, so an entity's type, class and instanceOf tags must come
    // before it. The name first passes through mContext.newName.
    mName = mContext.newName(content);
    mCurrentEntity = makeEntity();
   }
   else if(tag.equals("instanceOf"))
   {
    String typeName;
	
	// Renaming the top type, for example enclosure to enclosureInstance, stops endTag from popping
	// mEnclosureStack, which matches makeEntity pushing only non-instance enclosures.
	typeName = (String)mEntityTypeStack.pop();
	mEntityTypeStack.push(typeName+"Instance");
	// A function whose class is already resolved is built from that class rather than as an
	// instance.
	if(!mType.equals("function") || (mFunctionClass == null))
	  mInstanceOf = content;
   }
   else if(tag.equals("property"))
    mTagProcessors.push(new PropertyProcessor(mCurrentEntity));
   else if(g.HAS_SCENEGRAPH)
   {
    if(tag.equals("class"))
	{
	 // Load the function class from the "classes" directory next to the
	 // enclosure file, unless it has already been set.
	 if(mFunctionClass == null)
	  mFunctionClass = Compiler.loadFunction(mFile.getAbsoluteFile().getParent() + g.FS + "classes", FileUtil.getPostfix(content));
	}
    else if(tag.equals("entityNode"))
     mCurrentEntity.makeNodeHints();
    else if(tag.equals("left"))
     mCurrentEntity.mNodeHints.left = (int) Double.parseDouble(content);
    else if(tag.equals("top"))
     mCurrentEntity.mNodeHints.top = (int) Double.parseDouble(content);
    else if(tag.equals("width"))
     mCurrentEntity.mNodeHints.width = (int) Double.parseDouble(content);
    else if(tag.equals("height"))
     mCurrentEntity.mNodeHints.height = (int) Double.parseDouble(content);
    else if(tag.equals("revealed"))
     mCurrentEntity.mNodeHints.revealed = Util.parseBoolean(content);
   }
  }
  
  void endTag(String tag)
  {
   if(tag.equals("entity"))
   {
    if(((String)mEntityTypeStack.pop()).equals("enclosure"))
    {
     mEnclosureStack.pop();
     // The enclosing enclosure becomes the context again; the bottom entry, the parse context, is
     // never popped while tags stay balanced.
     mContext = (Enclosure) mEnclosureStack.peek();
    }
   }
  }

  
  
  private Entity makeEntity()
  {
   Entity  entity = null;
   RRL     instanceRRL;
   boolean isInstance = !mInstanceOf.equals("");
   
   if(mType.equals("point"))
    entity = new Point(mName, mContext);
   else if(mType.equals("line"))
    entity = new Line(mName, mContext);
   else if(mType.equals("polygon"))
    entity = new Polygon(mName, mContext);
   else if(mType.equals("text"))
    entity = new Text(mName, mContext);
   else if(mType.equals("image"))
    entity = new Image(mName, mContext);
   else if(mType.equals("button"))
    entity = new Button(mName, mContext);
   else if(mType.equals("scale"))
    entity = new Scale(mName, mContext);
   else if(mType.equals("rotation"))
    entity = new Rotation(mName, mContext);
   else if(mType.equals("translation"))
    entity = new Translation(mName, mContext);
   else if(mType.equals("function"))
   {
    if(isInstance)
    {
     if(g.HAS_SCENEGRAPH)
      instanceRRL = g.resourcesFrame.getRRL(mInstanceOf);
     else
      instanceRRL = g.playerFrame.getRRL(mInstanceOf);
     entity = mContext.instantiateResource(instanceRRL);
     entity.mRRL = instanceRRL;
     entity.mIsInstance = true;
     entity.mName = mName;
     // Clearing mInstanceOf keeps the next function or enclosure from also being treated as an
     // instance.
     mInstanceOf = "";
    }
    else
     entity = g.scene.newFunction(mFunctionClass, mName, mContext);
   }
   else if(mType.equals("enclosure"))
   {
    if(isInstance)
    {
     if(g.HAS_SCENEGRAPH)
      instanceRRL = g.resourcesFrame.getRRL(mInstanceOf);
     else
      instanceRRL = g.playerFrame.getRRL(mInstanceOf);
     entity = mContext.instantiateResource(instanceRRL);
     entity.mRRL = instanceRRL;
     entity.mIsInstance = true;  
     entity.mName = mName;
     mInstanceOf = "";
    }
    else
     entity = new Enclosure(mName, mContext);
    // The first enclosure made, whether instance or new, is what parseFile returns.
    if(mFirstEnclosure == null)
     mFirstEnclosure = (Enclosure) entity;
   }
   else
    return null;
   if( (entity != null) && mType.equals("enclosure") && isInstance)
   {
   }
   // Only a non-instance enclosure becomes the context for the entities that follow, so anything
   // nested in an instance enclosure is created in the outer context.
   if(mType.equals("enclosure") && !isInstance)
   {
    mEnclosureStack.push(entity);
    mContext = (Enclosure) entity;
   }
   return entity;
  }
 }

 private class PropertyProcessor extends TagProcessor
 {
  Entity mEntity;
  Property  mProperty;
  int mValueIndex;  // For array properties, the index of the next value
  PropertyType mType;
  boolean mIsCompound, mIsArray;
  String mValueName = "";
  Integer mParent= null;    // ID of parent if this is a child property
  Integer mLoadingID;       // this prop's ID when loaded
  Class    mClass;
  
  PropertyProcessor(Entity entity)
  {
   super();
   mEntity = entity;
  }
  
  void process(String tag, String content)
  {
   if(tag.equals("type"))
   {
    // The type is a number indexing g.propertyTypes, and the property is a fresh object of that
    // type's class that all later tags in this processor fill.
    mType = g.propertyTypes[Integer.parseInt(content)];
    try {
    mProperty = (Property)mType.mClass.newInstance(); }
    catch (Exception e) {return;}
   }
   else if(tag.equals("name"))
    mProperty.mName = content;
   else if(tag.equals("isInput"))
    mProperty.mIsInput = Util.parseBoolean(content);
   else if(tag.equals("isOutput"))
    mProperty.mIsOutput = Util.parseBoolean(content);
   else if(tag.equals("isEnclosureIn"))
    mProperty.mIsEnclosureIn = Util.parseBoolean(content);
   else if(tag.equals("isEnclosureOut"))
    mProperty.mIsEnclosureOut = Util.parseBoolean(content);
   else if(tag.equals("isArray"))
   {
    mIsArray = Util.parseBoolean(content);
    mProperty.isArray = mIsArray;
   }
   else if(tag.equals("isCompound"))
   {
    mIsCompound = Util.parseBoolean(content);
    mProperty.isCompound = mIsCompound;
   }
   else if(tag.equals("valueName"))
    mValueName = content;
   else if(tag.equals("value"))
   {
    if(!content.equals(""))
    {
     // The $$$EMPTY$$$ marker stands for an empty string, because empty content instead means the
     // value holds index elements and restarts the index at 0.
     if(content.equals("$$$EMPTY$$$"))
      mProperty.setValueByName(mValueName, "");
     else
      mProperty.setValueByName(mValueName, content);
    }
    else
     mValueIndex = 0;
   }
   else if(tag.equals("length"))
    mProperty.setArrayLength(Integer.parseInt(content));
   else if(tag.equals("index"))
   {
    // Each index tag fills the next array slot; a value with two index tags sets slots 0 and 1.
    if(content.equals("$$$EMPTY$$$"))
     mProperty.setValueByName(mValueName, mValueIndex, "");
    else
     mProperty.setValueByName(mValueName, mValueIndex, content);
    mValueIndex++;
   }
   else if(tag.equals("ID"))
    mLoadingID = new Integer(content);
   else if(tag.equals("parent"))
	mParent = new Integer(content);
   else if(g.HAS_SCENEGRAPH)
   {
    if(tag.equals("isFreeFloating"))
     mProperty.setIsFreeFloating(Util.parseBoolean(content));
    else if(tag.equals("freeFloatingLocationX"))
     mProperty.mFreeFloatingLocationHint =
      new Point2D.Double(Double.parseDouble(content), 0.0);
    else if(tag.equals("freeFloatingLocationY"))
     mProperty.mFreeFloatingLocationHint.setLocation(
      mProperty.mFreeFloatingLocationHint.getX(), 
	  Double.parseDouble(content));
   }
  }
  
  void endTag(String tag)
  {
   Property actualProp;

   if(tag.equals("property"))
   {
    // A non-instance enclosure adopts the loaded property itself. Any other entity keeps its own
    // property of the same name, receives only the loaded value, and then gets valueSet.
    if(mEntity.isEnclosure() && !mEntity.mIsInstance)
	{
     mEntity.addProperty(mProperty);
	 actualProp = mProperty;
    }
    else   // Instantiated/Copied entity: copy values to properties of the copy
    {
     actualProp = mEntity.getProperty(mProperty.mName);
     actualProp.copyValue(mProperty);
	 actualProp.valueSet();
    }
    // Maps the file ID to the runtime ID of the property actually kept, so a child naming this one
    // as parent links to it.
    mLoadingPropIDToPropID.put(mLoadingID, new Integer(actualProp.mID));
    if(mParent != null)
     mLoadingPropConnections.add(new LoadingPropConnection(actualProp, mParent));
    // Popping returns control to the EnclosureProcessor for the rest of the entity.
    mTagProcessors.pop();
   }   
   if(tag.equals("value"))
    mValueName = "";   
  }
 }
}
