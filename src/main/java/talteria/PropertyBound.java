/*
 * Ties a Property to its node in the scene graph and keeps the ConnectionNode objects drawn to or
 * from that node. The input, output and enclosure flags belong to this node and are not read from
 * mProperty. getEntity and getEnclosureNode reach through mEntityNode, so they need it set before
 * they are called. The connection array is rebuilt through Util on each add and remove, and the
 * methods that walk it are written around that.
 */
package talteria;

import java.awt.Container;
import java.awt.Point;

public abstract class PropertyBound extends GraphNode
{
  protected Property mProperty;
  protected boolean mIsInput = false;
  protected boolean mIsOutput = false;
  protected boolean mIsEnclosureIn = false;
  protected boolean mIsEnclosureOut = false;
  protected EntityNode mEntityNode;

  /**
   * Starts as an empty array rather than null, so the loops below run zero times before any
   * connection is added.
   */
  protected ConnectionNode[] mConnectionNodes = new ConnectionNode[ 0 ];


  public boolean isOnWireNode()
  {
    return false;
  }


  public void setIsInput( boolean isInput )
  {
    mIsInput = isInput;
  }

  public boolean isInput()
  {
    return mIsInput;
  }

  public void setIsOutput( boolean isOutput )
  {
    mIsOutput = isOutput;
  }

  public boolean isOutput()
  {
    return mIsOutput;
  }

  public void setIsEnclosureIn( boolean isEnclosureIn )
  {
    mIsEnclosureIn = isEnclosureIn;
  }

  public boolean isEnclosureIn()
  {
    return mIsEnclosureIn;
  }

  public void setIsEnclosureOut( boolean isEnclosureOut )
  {
    mIsEnclosureOut = isEnclosureOut;
  }

  public boolean isEnclosureOut()
  {
    return mIsEnclosureOut;
  }

  /**
   * Returns center point of the Property component relative to Container instance
   * specified as parameter.
   *
   * @param parent - Container relative to which the property location is given.
   * @return Property location.
   */

  public abstract Point getCenter( Container parent );

  /**
   * return the Entity that owns the property
   */
  public Entity getEntity()
  {
    return mEntityNode.mEntity;
  }

  public void setProperty( Property property )
  {
    mProperty = property;
  }

  public Property getProperty()
  {
    return mProperty;
  }

  public EntityNode getEntityNode()
  {
    return mEntityNode;
  }

  public EnclosureNode getEnclosureNode()
  {
    return mEntityNode.getEnclosureNode();
  }

  public abstract int getOwnerLayer( EnclosureNode enclosureNode );


  public void removeConnectionNode( ConnectionNode connectionNode )
  {
    mConnectionNodes = ( ConnectionNode[] ) Util.remove( mConnectionNodes, Types.CONNECTION_NODE, connectionNode );
  }

  public void clearConnections()
  {
    // Each removal replaces mConnectionNodes, so the loop walks a copy.
    ConnectionNode[] connections = mConnectionNodes.clone();
    for ( int i = 0; i < connections.length; i++ ) {
      ConnectionNode connection = connections[ i ];
      // Removal goes through the enclosure node that holds the connection, not through
      // removeConnectionNode here.
      connection.getEnclosureNode().removeConnectionNode( connections[ i ] );
    }
    // Repaints once, after every connection has been handed off.
    g.sceneGraphPanel.repaint();
  }

  public void newParent( PropertyBound newParent )
  {
    for ( int i = 0; i < mConnectionNodes.length; i++ ) {
      // Only a connection in which this node is the child, and whose parent differs from
      // newParent, is dropped.
      if ( ( mConnectionNodes[ i ].getChildNode() == this ) && ( mConnectionNodes[ i ].getParentNode() != newParent ) ) {
        mConnectionNodes[ i ].getParent().remove( mConnectionNodes[ i ] );
        // Removes by index and then returns at once, so at most one connection goes per call.
        mConnectionNodes = ( ConnectionNode[] ) Util.remove( mConnectionNodes, Types.CONNECTION_NODE, i );
        return;
      }
    }
  }

  public void moveConnections()
  {
    for ( int i = 0; i < mConnectionNodes.length; i++ ) {
      mConnectionNodes[ i ].connectionsMoved();
    }
  }

  public void addConnectionNode( ConnectionNode connection )
  {
    // Unlike Property.addChild, there is no duplicate check here, so adding the same connection
    // twice keeps both entries.
    mConnectionNodes = ( ConnectionNode[] ) Util.append( mConnectionNodes, Types.CONNECTION_NODE, connection );
  }

  public ConnectionNode[] getConnectionNodes()
  {
    return mConnectionNodes;
  }


}
