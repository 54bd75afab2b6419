package talteria;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

public class Scene extends Enclosure
{
	// Fields
	private boolean mInUpdate = false;

	public Entity[] mEntityList = new Entity[0];

	// This list holds the current list of graphic entities to be drawn
	private TreeSet mDrawList = new TreeSet(new LayerComparator());

	// This list holds the entities hit at the last queried location
	private TreeSet mHitList = new TreeSet(new LayerComparator());

	// Constructor
	public Scene()
	{
		super("scene", null);
		if (g.HAS_SCENEGRAPH) g.sceneGraphPanel.addNewEntityNode(this, null);
	}

	// Predicates
	public boolean isScene()
	{
		return true;
	}

	// Methods
	public void updateScene()
	{
		// A nested call from inside an entity's update() returns at once, instead of clearing the
		// draw list mid-pass.
		if (mInUpdate) return;
		mInUpdate = true;

		// Remove all graphic entities from the draw list
		mDrawList.clear();

		// Update all entities in the scene in order
		for (int i = 0 ; i < mEntityList.length ; i ++)
		{
			mEntityList[i].update();
		}
		mInUpdate = false;
	}

	public void refresh()
	{
		g.scenePanel.repaint();
	}

	public void draw(Graphics2D graphics)
	{
		// Changes gradually through the range 0 - Integer.MAX_VALUE
		// Check if it has reached the maximum value
		if (g.drawCycle == Integer.MAX_VALUE) g.drawCycle = 0;
		else g.drawCycle ++;

		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		Iterator i = mDrawList.iterator();
		while (i.hasNext())
			((GraphicEntity)i.next()).draw(graphics);
	}

	public void allHits(Point2D hitLocation)
	{
		allHits(hitLocation, null);
	}

	public void allHits(Point2D hitLocation, Class typeFilter)
	{
		// Puts all visible entities on the draw list that were hit at hitLocation
		// into the mHitList TreeSet.
		// typeFilter allows only objects of a certain type to be added to the hit list

		mHitList.clear();
		Iterator i = mDrawList.iterator();
		while (i.hasNext())
		{
			GraphicEntity current = (GraphicEntity)i.next();
			// Only entities currently on the draw list can be hit.
			if (current.isVisible() &&
				(typeFilter == null || typeFilter.isAssignableFrom(current.getClass())) &&
				current.hit(hitLocation))
			{
				mHitList.add(current);
			}
		}
	}

	public GraphicEntity hit(Point2D hitLocation)
	{
		// Points get highest priority
		allHits(hitLocation, Types.POINT);
		// last() is the highest layer and id, i.e. the entity drawn on top.
		if (mHitList.size() > 0) return (GraphicEntity)mHitList.last();

		// Lines get next priority
		allHits(hitLocation, Types.LINE);
		if (mHitList.size() > 0) return (GraphicEntity)mHitList.last();

		// Everything else gets the remaining priority
		allHits(hitLocation);
		if (mHitList.size() > 0) return (GraphicEntity)mHitList.last();

		return null;
	}

	public void forceButtonRepaint(Graphics2D graphics)
	{
	}

	public Function newFunction(Enclosure enclosure)
	{
		return newFunction(Types.FUNCTION, "Function", enclosure);
	}

	// Creates a function of the given type through its (String, Enclosure) constructor
	Function newFunction(Class functionType,
		String name, Enclosure enclosure)
	{
		String newName = enclosure.newName(name);
		Function newFunc = null;

		Object[] args = { newName, enclosure } ;
		Class[] argTypes =
		{
			"".getClass(), Types.ENCLOSURE
		};

		try
		{
			newFunc = (Function)functionType.getConstructor(argTypes).newInstance(args);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return newFunc;
	}

	public class LayerComparator implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			// This Comparator puts lower numbered layer entities before
			// higher numbered layer entities.  For ordering within a layer,
			// the ids of the entities are compared to determine position
			GraphicEntity g1 = (GraphicEntity)o1;
			GraphicEntity g2 = (GraphicEntity)o2;

			int layer1 = g1.getLayer();
			int layer2 = g2.getLayer();

			if (layer1 > layer2)
				return 1;
			else
				if (layer1 < layer2)
					return -1;
				else
				{
					// Within a layer, the higher mID sorts later, so it is drawn later and wins
					// hit().
					if (g1.mID > g2.mID)
						return 1;
					else
						if (g1.mID < g2.mID)
							return -1;
						else
							return 0;
				}
		}
	}

	public void addToDrawList(GraphicEntity graphicEntity)
	{
		mDrawList.add(graphicEntity);
	}

	public void removeFromDrawList(GraphicEntity graphicEntity)
	{
		mDrawList.remove(graphicEntity);
	}
}
