package talteria;

import java.awt.geom.Point2D;
import java.util.HashMap;

/**
 * All properties in Talteria are instances of classes that extend the
 * Property class
 * <p>
 * The concrete property type is referred to by an index into the array of
 * supported property types.
 *
 * <H2>Validation and refreshing mechanisim</H2>
 * When a property is validated, either through valueAsString() or directly
 * by a call to validate(), the request is propagated to its parent (and so
 * forth) and the parent's value is copied back down.  A property without a
 * parent checks whether it is fresh; if not, its owning entity is updated.
 * <p>
 * When a value is set, it is copied up through each settable parent.  Every
 * property is visited at most once per set cycle, so a value that can arrive
 * along more than one path does not loop around.  Owners are then marked
 * for refresh.
 */


public class Property
{
  static int NUMBER;
  static int BOOLEAN;
  static int STRING;
  static int LOCATION;
  static int COLOR;
  static int CUSTOM;



  public Entity mOwner;
  public String mName;
  public int mType;
  public int mID;
  public Property mParent = null;
  public Property[] mChildren = new Property[0];

  public boolean isArray = false;
  public boolean isCompound = false;

  public boolean mIsOutput;

  public boolean mIsInput;

  public boolean mIsEnclosureOut;

  public boolean mIsEnclosureIn;

  public boolean mIsFreeFloating;

  /**
   * Free floating properties have an optional hint on where they should go;
   */
  public Point2D mFreeFloatingLocationHint;


  public static HashMap mIDtoProperty = new HashMap();

  private int mGetCycle; // Validate cycle in which this property was last visited
  private int mSetCycle; // Set cycle in which this property was last visited

  private boolean tempBoolean;
  private boolean mInIsSettable;

  public Property()
  {
    // Consecutive properties take consecutive IDs, and each registers itself in mIDtoProperty
    // under its ID, so it can be looked up later.
    mID = g.nextPropertyID;
    g.nextPropertyID++;

    mIDtoProperty.put(new Integer(mID), this);
    // By default a property is both input and output, and is neither an enclosure port nor
    // free-floating.
    mIsOutput = true;
    mIsInput = true;
    mIsEnclosureOut = false;
    mIsEnclosureIn = false;
    mIsFreeFloating = false;

  }

  public boolean isOutput()
  {
    return mIsOutput;
  }

  public boolean isInput()
  {
    return mIsInput;
  }

  public boolean isEnclosureOut()
  {
    return mIsEnclosureOut;
  }

  public boolean isEnclosureIn()
  {
    return mIsEnclosureIn;
  }

  public boolean isFreeFloating()
  {
    return mIsFreeFloating;
  }

  public void setIsOutput(boolean isOutput)
  {
    mIsOutput = isOutput;
  }

  public void setIsInput(boolean isInput)
  {
    mIsInput = isInput;
  }

  public void setIsEnclosureOut(boolean isEnclosureOut)
  {
    mIsEnclosureOut = isEnclosureOut;
  }

  public void setIsEnclosureIn(boolean isEnclosureIn)
  {
    mIsEnclosureIn = isEnclosureIn;
  }

  public void setIsFreeFloating(boolean isFreeFloating)
  {
    mIsFreeFloating = isFreeFloating;
  }

  /**
   * Returns null if the type index is out of range or its class cannot be instantiated, so callers
   * must check the result.
   */
  public static Property newProperty( String name, int type )
  {
    try {
      Property newProp = ( Property ) g.propertyTypes[ type ].mClass.newInstance();
      newProp.mName = name;
      return newProp;
    } catch ( Exception e ) {
      return null;
    }
  }

  public void validate()
  {
    // A new cycle number marks every property as unvisited for this pass without resetting any
    // flags.
    g.validateCycle++;
    validateLoop();
  }

  private void validateLoop()
  {
    // This property is marked before recursing, so a parent chain that loops back here stops
    // instead of recursing forever.
    mGetCycle = g.validateCycle;
    if ( mParent != null ) {
      // The parent is validated first so that copyValue takes the parent's up-to-date value.
      if ( mParent.mGetCycle != g.validateCycle ) mParent.validateLoop();
      copyValue( mParent );
    } else {
      // A root that is already fresh needs no owner update.
      if ( isFresh() ) return;
      mOwner.update();
    }
  }

  /**
   * The base class copies nothing; subclasses carry and copy the actual value.
   */
  public void copyValue( Property property )
  {

  }

  public void valueSet()
  {
    g.setCycle++;
    setLoop();
  }

  /**
   * The setLoop propagates itself up through parents setting the value of
   * each while avoiding the loop from returning to properties that have had
   * this value set to them before. This is necessary because values
   * can be set up differnt branches.
   */
  private void setLoop()
  {
    // A property reached twice in one set cycle stops here but still marks its owner for refresh.
    if ( mSetCycle == g.setCycle ) {
      markOwnerForRefresh();
      return;
    }
    ;
    mSetCycle = g.setCycle;
    // The value travels upward only into parents whose chain ends at an input.
    if ( ( mParent != null ) && ( mParent.isSettable() ) ) {
      // The parent gets the value before it propagates further up.
      mParent.copyValue( this );
      mParent.setLoop();
    } else {
      markOwnerForRefresh();
    }
  }

  /**
   * Settable means the root of the parent chain is an input. If the chain loops back,
   * mInIsSettable makes the repeated visit answer true.
   */
  public boolean isSettable()
  {
    if ( mInIsSettable ) return true;
    mInIsSettable = true;
    if ( mParent != null ) {
      // The result is held so the guard flag can be cleared before returning.
      tempBoolean = mParent.isSettable();
    } else {
      mInIsSettable = false;
      return mIsInput;
    }
    mInIsSettable = false;
    return tempBoolean;
  }

  public boolean isCompatable( Property property )
  {
    return g.propertyTypes[ mType ].isCompatable( property.getType() ) && ( isArray == property.isArray );
  }

  /**
   * An input defers to its parent chain, and a root input counts as fresh. An output is fresh when
   * its owner is.
   */
  public boolean isFresh()
  {
    if ( mIsInput ) {
      if ( mParent != null )
        return mParent.isFresh();
      else
        return true;
    } else return mOwner.mFresh;
  }


  /**
   * Here is a very simple method to delete this property.
   * It removes its connections and removes it from its owner.
   * Only properties of functions and enclosures (or without an owner)
   * are deleted.
   */
  void delete()
  {
    // Properties whose owner is neither a function nor an enclosure are left untouched.
    if (  mOwner != null && !mOwner.isFunction() && !mOwner.isEnclosure() ) return;
    clearConnections();
    if ( mOwner != null ) {
      mOwner.removeProperty( this );
    }
  }

  public void setParent( Property parent )
  {
    mParent = parent;
  }

  public void addChild( Property property )
  {
    // Adding a child that is already present does nothing.
    if ( Util.contains( mChildren, property ) ) return;
    mChildren = ( Property[] ) Util.append( mChildren, Types.PROPERTY, property );
  }

  public void removeChild( Property property )
  {
    if ( !Util.contains( mChildren, property ) ) return;
    mChildren = ( Property[] ) Util.remove( mChildren, Types.PROPERTY, property );
  }

  public void clearConnections()
  {
    if ( mParent != null ) {
      mParent.removeChild( this );
      mParent = null;
    }
    // Direct children lose their parent, but their own children stay attached to them.
    for ( int i = 0; i < mChildren.length; i++ ) {
      mChildren[ i ].setParent( null );
    }
    mChildren = new Property[ 0 ];
  }

  /**
   * Returns false for a self-link, incompatible types or an existing link. Otherwise the child is
   * re-parented, takes the parent's value, and then pushes it up any settable chain.
   */
  public static boolean newRelationship( Property parent, Property child )
  {
    if ( child == parent ) return false;
    if ( !parent.getType().isCompatable( child.getType() ) ) return false;
    if ( child.mParent == parent ) return false;
    if ( ( parent != null ) && ( child != null ) ) {
      // The child is detached from its old parent first, so it is listed under only one parent.
      if ( child.mParent != null )
        child.mParent.removeChild( child );
      child.copyValue( parent );
      parent.addChild( child );
      child.setParent( parent );
      child.valueSet();
    }
    g.scene.refresh();

    return true;
  }

  public PropertyType getType()
  {
    return g.propertyTypes[ mType ];
  }

  public void markChildrenForRefresh()
  {
    for ( int i = 0; i < mChildren.length; i++ ) {
      // A child owned by another enclosure passes the refresh on to its own children;
      // otherwise the child's owner is marked.
      if ( mChildren[ i ].mOwner.isEnclosure() && !mChildren[ i ].mOwner.equals( mOwner ) )
        mChildren[ i ].markChildrenForRefresh();
      else
        mChildren[ i ].markOwnerForRefresh();
    }
  }

  public void markOwnerForRefresh()
  {
    // A property without an owner marks nothing.
    if (mOwner == null) return;
    if ( mIsInput ) {
      mOwner.needsRefresh();
    } else {
      if ( !mOwner.isGraphicEntity() ) markChildrenForRefresh();
      else {
        // In this branch mIsInput is false, so for graphic owners the refresh is passed on only
        // when the property is an output.
        if ( mIsOutput && !mIsInput ) markChildrenForRefresh();
      }
    }
  }

  public String valueAsString()
  {
    // validate() is called for its side effects; subclasses supply the actual string.
    validate();
    return "";
  }

  public void insertAt( int index )
  {

  }

  public void deleteItem( int index )
  {

  }

  public String getValueByName( String fieldName )
  {
    return "";
  }

  public String getValueByName( String fieldName, int index )
  {
    return "";
  }

  public void setValueByName( String fieldName, String value )
  {

  }

  public void setValueByName( String fieldName, int index, String value )
  {
  }

  public int arrayLength()
  {
    return 0;
  }

  public void setArrayLength( int length )
  {
  }


  public boolean serializeProperty( XMLWriter xmlOut )
  {
    try {
      Util.serializeElement( xmlOut, "type", mType );
      Util.serializeElement( xmlOut, "name", mName );
      // IDs are written relative to fileWritingPropertyIDOffset. With offset 100, ID 105 is
      // written as 5 and a parent 103 as 3, so links stay consistent within the file.
      Util.serializeElement( xmlOut, "ID", mID - g.fileWritingPropertyIDOffset );
      Util.serializeElement( xmlOut, "isInput", mIsInput );
      Util.serializeElement( xmlOut, "isOutput", mIsOutput );
      Util.serializeElement( xmlOut, "isEnclosureIn", mIsEnclosureIn );
      Util.serializeElement( xmlOut, "isEnclosureOut", mIsEnclosureOut );
      Util.serializeElement( xmlOut, "isFreeFloating", mIsFreeFloating );
      if ( mIsFreeFloating ) {
        // The stored location comes from the scene graph's input node, not from
        // mFreeFloatingLocationHint.
        Util.serializeElement(xmlOut, "freeFloatingLocationX", g.sceneGraphPanel.getInputNode(this).mFreeFloatingLocation.getX());
        Util.serializeElement(xmlOut, "freeFloatingLocationY", g.sceneGraphPanel.getInputNode(this).mFreeFloatingLocation.getY());
      }
      Util.serializeElement( xmlOut, "isArray", isArray );
      Util.serializeElement( xmlOut, "isCompound", isCompound );
      if ( mParent != null ) {
        if ( mOwner.isEnclosure() && ( ( Enclosure ) mOwner ).mIsTopLevelStored && isEnclosureIn() ) {
          // Enclosure inputs of a top-level stored enclosure do not store their parent.
        } else
          Util.serializeElement( xmlOut, "parent", mParent.mID - g.fileWritingPropertyIDOffset );
      }
      return true;
    } catch ( Exception e ) {
      // Any exception during writing is reported only as false.
      return false;
    }
  }
}
