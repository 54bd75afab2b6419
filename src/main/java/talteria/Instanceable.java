package talteria;

/**
 * Implemented by entities that can be instances of a resource identified by an RRL.
 */
public interface Instanceable
{
	
	public boolean isInstance();
	public void setIsInstance( boolean isInstance );		// set true iff entity has been instantiated
	public void setResource( RRL resource );				// set RRL of resource assigned to this instance
	public RRL getResource();
	
	public void reloadFromResource();    // reloads from resource - used to update resource in Entity Editor
	
	
}
