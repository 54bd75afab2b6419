package talteria;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * Base for drawable entities. Subclasses supply hit, draw, move and location handling.
 */
public class GraphicEntity extends Entity
{

	public String mEntityType;       // entity type name, e.g. line or image
	protected int mLayer;          // drawing layer level
	protected boolean mVisible;
	protected boolean mSelectable;

	protected AffineTransform mSaveTrans;            // for draw() routines
	protected Point2D mTransHitPoint = new Point2D.Double();  // hit point translated to Enclosure coordinates for hit() routines


	public GraphicEntity()
	{
		// Entities built with the no-argument constructor start as non-instances.
		mIsInstance = false;
	}


	public boolean isVisible()
	{
		return mVisible;
	}

	/**
	 * By default nothing is hit, so a plain entity can never be picked.
	 */
	public boolean hit( Point2D hitLocation )
	{
		return false;
	}
	
	public int getLayer()
	{
		return mLayer;
	}

	public void update()
	{
		getLayer();
		super.update();

		// Each update adds the entity to the draw list only while it is visible.
		if ( isVisible() )
			g.scene.addToDrawList( this );	// only add entity to the draw list if it is visible
	}


	public GraphicEntity( String name, Enclosure enclosure )
	{
		super( name, enclosure );
	}

	
	
	public void setSelected( boolean selected ) {}
	public void savePreDragLocation() {}
	public void move( Point2D mouseDelta ) {}
	public void setLocation( Point2D location ) {}
	public void draw( Graphics2D graphics ) {}
	
	
	
	/**
	 * Delete this entity and remove from draw list
	 */
	public void delete()
	{
		super.delete();		
		// The entity is also removed from the draw list, so it stops being drawn after deletion.
		g.scene.removeFromDrawList( this );
	}
	
	
	public boolean isGraphicEntity()
	{
		return true;
	}

	
	
	protected boolean serializeEntity( XMLWriter xmlOut )
	{
		try
		{
			// The type element and the base Entity data both go inside one entity element. Any
			// exception, or a failure in the base serializer, returns false.
			xmlOut.startElement( "entity" );		        // save ordinary Entity, except <entity> tags around base stuff
			
			Util.serializeElement( xmlOut, "type", mEntityType );
			
			if ( !super.serializeEntity( xmlOut ) )
				return false;
				
			xmlOut.endElement( "entity" );
			
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
}
