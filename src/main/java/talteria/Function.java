/*
 * Defines an entity that carries user code: when saved it is compiled into a class whose name is
 * written to XML, and its update runs according to a trigger type. The protected helpers form the
 * API for that code. They resolve slash-separated names with ".." steps and a ".property" suffix
 * through decodeName, then create, find, connect or delete entities and properties in the resolved
 * enclosure. decodeName leaves its results in three fields that each helper reads right after the
 * call, so no helper can rely on them across another lookup. When g.HAS_SCENEGRAPH is true, each
 * change is also mirrored in g.sceneGraphPanel.
 */
package talteria;

import java.io.File;
import java.util.StringTokenizer;

public class Function extends Entity {
	
	/**
	 * Trigger modes for mTriggerType; of these, update only tests SCENEGRAPH_TRIGGER.
	 */
	public static final int STANDARD_TRIGGER = 0;
	public static final int TIMER_TRIGGER = 1;
	public static final int SCENEGRAPH_TRIGGER = 2;

	/**
	 * Not final, so changing it alters the interval given to Functions created afterwards, while
	 * existing ones keep their value.
	 */
	public static int DEFAULT_TIMER_INTERVAL = 10;

	public String mBaseClassName;

	private Instanceable[] mInstances;

	public int mTriggerType = STANDARD_TRIGGER;
	public int mTimerInterval = DEFAULT_TIMER_INTERVAL;
	public boolean mRunOnce; // used to trigger an update for scene graph trigger

	//-------------------------------------------------------------------------

	// default constructor
	public Function() {}

	// constructor when a function is created by the user
	public Function(String name, Enclosure enclosure) {
		super(name, enclosure);
	}

	//-------------------------------------------------------------------------

	public boolean isFunction() {
		return true;
	}

	public void delete() {
		// Taken off the timer queue before the entity itself is torn down.
		g.timerQueue.removeFromTimerQueue(this);
		super.delete();
	}

	/**
	 * Sets up the properties of a function class; each stored or compiled function overrides it.
	 */
	protected void addProperties() {}

	public String getCode() {
		return "";
	}
	
	public String getClassLevelCode() {
		return "";
	}

	//-------------------------------------------------------------------------
	// I/O
	
	protected boolean serializeEntity(XMLWriter xmlOut) {
		try {
			xmlOut.startElement("entity");

			// Compiles the function before writing its fields; on failure the returned error text
			// is written in place of the class name.
			String newName = storeClassFile();
			Util.serializeElement(xmlOut, "type", "function");
				Util.serializeElement(xmlOut, "playerClass", newName);
			
			// An instance records the relative path from mRRL, while a class records its own
			// compiled name.
			if (mIsInstance) {
				Util.serializeElement(xmlOut, "instanceOf", mRRL.relativePath());
			} else {
				Util.serializeElement(xmlOut, "class", newName);
			}
			// The inherited fields are written inside the same entity element; if they fail, this
			// returns before the element is closed.
			if (!super.serializeEntity(xmlOut))
				return false;

			xmlOut.endElement("entity");
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Compiles the function and moves its class file from tempDirectory/talteria into
	 * tempDirectory/classes/talteria. The file is named by the last part of the class name, so
	 * "talteria.Foo" becomes "Foo.class".
	 */
	protected String storeClassFile() {
		File classFile = null;
		// Compiles from the name, properties and both code strings; null means compilation failed.
		Class newClass = Compiler.makeNewFunctionType(this, mName, mProperties, getCode(), getClassLevelCode());
		if (newClass == null) {
			return "FUNCTION_ERROR in function:" + mName;
		} else {
			classFile = new File(g.tempDirectory + g.FS
								 + "talteria" + g.FS
								 + FileUtil.getPostfix(newClass.getName())
								 + ".class");
		}

		String newName = g.tempDirectory + g.FS + "classes" + g.FS
							+ "talteria" + g.FS + FileUtil.getPostfix(newClass.getName())
							+ ".class";
		// The class file is moved into the classes subtree and the fully qualified class name is
		// returned.
		classFile.renameTo(new File(newName));
		return newClass.getName();
	}
	
	//-------------------------------------------------------------------------
	public void update() {  // inherited
		// only execute the function if trigger is not scene graph or scene graph has updated
		if (mTriggerType == SCENEGRAPH_TRIGGER && !mRunOnce)
			return;
		// mRunOnce is cleared after each run, so a scene-graph function runs once each time the
		// flag is set.
		super.update();
		mRunOnce = false;
	}

	//-------------------------------------------------------------------------

	private Enclosure mCreateContext = null;
	/**
	 * With mCreateContext and mPropertyName, holds the results of the last decodeName call: the
	 * final path segment here, the enclosure to act in, and the text after the dot.
	 */
	private String mEntityName = "";
	private String mPropertyName = "";

	/**
	 * Keeps only the first space-separated word of a segment, so "box 2" becomes "box".
	 */
	private String firstWord(String name) {
		StringTokenizer nameSplitter = new StringTokenizer(name, " ");
		return nameSplitter.nextToken();
	}

	private boolean decodeName(Enclosure context, String fullName) {
		StringBuffer path = new StringBuffer(fullName);
		Util.replaceString(path, "..", "*");
		StringTokenizer propertySplitter = new StringTokenizer(path.toString(), ".");
		// An empty name throws here, since the tokenizer has no first token.
		String entityPath = propertySplitter.nextToken();
		try {
			mPropertyName = propertySplitter.nextToken();
		} catch (Exception e) {
			// A name with no dot has no property part.
			mPropertyName = "";
		}
		StringTokenizer pathSplitter = new StringTokenizer(entityPath, "/\\");
		Entity drillContext = context;
		mEntityName = firstWord(pathSplitter.nextToken());
		while (pathSplitter.hasMoreTokens()) {
			if (mEntityName.equals("*")) {
				if (drillContext != null)
					drillContext = drillContext.mEnclosure;
			} else {
				if (drillContext != null && drillContext.isEnclosure())
					drillContext = ((Enclosure)drillContext).getEntity(mEntityName);
			}
			mEntityName = firstWord(pathSplitter.nextToken());
		}

		if (drillContext == null)
			return false;

		// A path ending in ".." targets the parent of the entity reached, with an empty entity
		// name.
		if (mEntityName.equals("*")) {
			if (drillContext != null)
				mCreateContext = drillContext.mEnclosure;
			mEntityName = "";
			return true;
		}

		// A plain final segment is created or looked up inside the entity reached, which must be
		// an enclosure.
		if (drillContext.isEnclosure()) {
			mCreateContext = (Enclosure)drillContext;
			return true;
		}
		return false;
	}

	// functional interface
	protected Point newPoint() {
		return newPoint("p", mEnclosure);
	}

	protected Point newPoint(String name) {
		return newPoint(name, mEnclosure);
	}

	/**
	 * Each creator resolves the name, names the new entity through newName of the resolved
	 * enclosure, and adds a scene-graph node for it.
	 */
	protected Point newPoint(String name, Enclosure enclosure) {
		if (!decodeName(enclosure, name))
			return null;
		Point p = new Point(mCreateContext.newName(mEntityName), mCreateContext);
		if (g.HAS_SCENEGRAPH)
			g.sceneGraphPanel.addNewEntityNode(p, mCreateContext);
		return p;
	}

	protected Line newLine() {
		return newLine("l", mEnclosure);
	}

	protected Line newLine(String name) {
		return newLine(name, mEnclosure);
	}

	protected Line newLine(String name, Enclosure enclosure) {
		if (!decodeName(enclosure, name))
			return null;
		Line l = new Line(mCreateContext.newName(mEntityName), mCreateContext);
		// A new line spans x from -100 to 100 along y = 0.
		l.setStartPoint(-100, 0);
		l.setEndPoint(100, 0);
		if (g.HAS_SCENEGRAPH)
			g.sceneGraphPanel.addNewEntityNode(l, mCreateContext);
		return l;
	}

	protected Text newText() {
		return newText("t", mEnclosure);
	}

	protected Text newText(String name) {
		// The displayed text is the whole name argument, including any path.
		Text t = newText(name, mEnclosure);
		if (t != null)
			t.setText(name);
		return t;
	}

	protected Text newText(String name, Enclosure enclosure) {
		if (!decodeName(enclosure, name))
			return null;
		Text t = new Text(mCreateContext.newName(mEntityName), mCreateContext);
		if (g.HAS_SCENEGRAPH)
			g.sceneGraphPanel.addNewEntityNode(t, mCreateContext);
		return t;
	}

	protected Rotation newRotation(double angle) {
		Rotation rot = newRotation("Rotation", mEnclosure);
		rot.setAngle(angle);
		return rot;
	}	
	protected Rotation newRotation() {
		return newRotation("Rotation", mEnclosure);
	}

	protected Rotation newRotation(String name) {
		return newRotation(name, mEnclosure);
	}

	protected Rotation newRotation(String name, Enclosure enclosure) {
		if (!decodeName(enclosure, name))
			return null;
		Rotation rot =  new Rotation(mCreateContext.newName(mEntityName), mCreateContext);
		if (g.HAS_SCENEGRAPH)
			g.sceneGraphPanel.addNewEntityNode(rot, mCreateContext);
		return rot;
	}

	protected Translation newTranslation(double dx, double dy) {
		Translation trans = newTranslation("Translation", mEnclosure);
		trans.setX(dx);
		trans.setY(dy);
		return trans;
	}

	protected Translation newTranslation() {
		return newTranslation("Translation", mEnclosure);
	}

	protected Translation newTranslation(String name) {
		return newTranslation(name, mEnclosure);
	}

	protected Translation newTranslation(String name, Enclosure enclosure) {
		if (!decodeName(enclosure, name))
			return null;
		Translation trans =  new Translation(mCreateContext.newName(mEntityName), mCreateContext);
		if (g.HAS_SCENEGRAPH)
			g.sceneGraphPanel.addNewEntityNode(trans, mCreateContext);
		return trans;
	}

	protected Scale newScale(double x, double y) {
		Scale scale = newScale("Scale", mEnclosure);
		scale.setX(x);
		scale.setY(y);
		return scale;
	}

	protected Scale newScale() {
		return newScale("Scale", mEnclosure);
	}

	protected Scale newScale(String name) {
		return newScale(name, mEnclosure);
	}

	protected Scale newScale(String name, Enclosure enclosure) {
		if (!decodeName(enclosure, name))
			return null;
		Scale scale =  new Scale(mCreateContext.newName(mEntityName), mCreateContext);
		if (g.HAS_SCENEGRAPH)
			g.sceneGraphPanel.addNewEntityNode(scale, mCreateContext);
		return scale;
	}

	protected Image newImage(String name, String imageFile) {
		Image im = newImage(name, mEnclosure);
		if (im != null)
			im.setImage(imageFile);
		return im;
	}

	protected Image newImage() {
		return newImage("Image", mEnclosure);
	}

	protected Image newImage(String name) {
		return newImage(name, mEnclosure);
	}

	protected Image newImage(String name, Enclosure enclosure) {
		if (!decodeName(enclosure, name))
			return null;
		Image im = new Image(mCreateContext.newName(mEntityName), mCreateContext);
		if (g.HAS_SCENEGRAPH)
			g.sceneGraphPanel.addNewEntityNode(im, mCreateContext);
		return im;
	}

	protected Enclosure getEnclosure(String name) {
		try {
			// A found entity that is not an Enclosure fails the cast and yields null.
			return (Enclosure)getEntity(name);
		} catch (Exception e) {
			return null;
		}
	}
	
	protected Entity getEntity(String name) {
		if (!decodeName(mEnclosure, name))
			return null;
		// Looks up the final segment inside the resolved enclosure.
		return mCreateContext.getEntity(mEntityName);
	}
	
	protected Property prop(String name) {
		Entity entity = getEntity(name);
		if (entity == null)
			return null;
		// mPropertyName comes from the same decodeName call, so prop("box.x") reads property x of
		// box.
		return entity.getProperty(mPropertyName);
	}
	
	protected boolean connect(Entity parentEntity, String parentPropName, Entity childEntity, String childPropName) {
		Property parent = parentEntity.getProperty(parentPropName);
		if (parent == null)
			return false;
		Property child = childEntity.getProperty(childPropName);
		if (child == null)
			return false;
		return connect(parent, child);
	}

	protected boolean connect(String parentName, String childName) {
		// Each prop call runs decodeName again, so the parent is fully resolved before the child
		// lookup overwrites the shared fields.
		Property parent = prop(parentName);
		if (parent == null)
			return false;
		Property child = prop(childName);
		if (child == null)
			return false;
		return connect(parent, child);
	}

	protected boolean connect(Property parent, Property child) {
		// The model link is made first, then mirrored as a connection from the parent's output
		// node to the child's input node.
		if (!Property.newRelationship(parent, child))
			return false;
		if (g.HAS_SCENEGRAPH) {
			PropertyNode parentNode = g.sceneGraphPanel.getOutputNode(parent);
			if (parentNode == null)
				return false;
			PropertyNode childNode = g.sceneGraphPanel.getInputNode(child);
			if (childNode == null)
				return false;
			g.sceneGraphPanel.newConnection(parentNode, childNode);
		}
		return true;
	}

	/**
	 * The entity part of name picks the enclosure and its dot part names the new property, so
	 * "box.speed" adds speed to box.
	 */
	protected Property addLocationProp(String name, boolean input) {
		Enclosure enc = getEnclosure(name);
		if (enc == null)
			return null;
		return addLocationProp(enc, mPropertyName, input);
	}
	
	protected Property addLocationProp(Enclosure enc, String propName, boolean input) {
		// A property name already in use returns null and nothing is added.
		if (enc.getProperty(propName) != null)
			return null;
		LocationProp prop = new LocationProp();
		prop.mName = propName;
		prop.x = 0;
		prop.y = 0;
		// Exactly one of the in and out flags is set, chosen by input.
		prop.setIsEnclosureIn(input);
		prop.setIsEnclosureOut(!input);
		enc.addProperty(prop);
		if (g.HAS_SCENEGRAPH) {
			EntityNode node = g.sceneGraphPanel.getEntityNode(enc);
			if (node != null)
				node.setEntity(enc);	// bit o'a hack
		}

		return prop;
	}

	protected NumProp addNumProp(String name, boolean input) {
		Enclosure enc = getEnclosure(name);
		if (enc == null)
			return null;
		return addNumProp(enc, mPropertyName, input);
	}
	
	protected NumProp addNumProp(Enclosure enc, String propName, boolean input) {
		if (enc.getProperty(propName) != null)
			return null;
		NumProp prop = new NumProp();
		prop.mName = propName;
		prop.value = 0;
		prop.setIsEnclosureIn(input);
		prop.setIsEnclosureOut(!input);
		enc.addProperty(prop);
		if (g.HAS_SCENEGRAPH) {
			EntityNode node = g.sceneGraphPanel.getEntityNode(enc);
			if (node != null)
				node.setEntity(enc);	// bit o'a hack
		}

		return prop;
	}

	protected Enclosure newEnclosure() {
		return newEnclosure("enc", mEnclosure);
	}

	protected Enclosure newEnclosure(String name) {
		return newEnclosure(name, mEnclosure);
	}

	protected Enclosure newEnclosure(String name, Enclosure enclosure) {
		if (!decodeName(enclosure, name))
			return null;
		Enclosure e = new Enclosure(mCreateContext.newName(mEntityName), mCreateContext);
		if (g.HAS_SCENEGRAPH) {
			// A new enclosure's node starts unrevealed.
			EnclosureNode encNode = (EnclosureNode)g.sceneGraphPanel.addNewEntityNode(e, mCreateContext);
			if (encNode != null)
				encNode.setIsRevealed(false);
		}
		return e;
	}

	protected Entity instantiate(String resPath) {
		File tempFile = new File(resPath);
		// The file name becomes the entity name: "res/car.xml" decodes to entity "car", with "xml"
		// taken as the property part.
		return instantiate(tempFile.getName(), resPath, mEnclosure);
	}
	
	protected Entity instantiate(String name, String resPath) {
		return instantiate(name, resPath, mEnclosure);
	}
	
	protected Entity instantiate(String name, String resPath, Enclosure enclosure) {
		if (!decodeName(enclosure, name))
			return null;

		// The name is chosen before the resource is instantiated and is assigned to the result if
		// it differs.
		String newName = mCreateContext.newName(mEntityName);
		Entity e = mCreateContext.instantiateResource(resPath);
		if (e == null)
			return null;

		if (!e.mName.equals(newName))
			e.mName = newName;
		if (g.HAS_SCENEGRAPH)
			g.sceneGraphPanel.addNewEntityNode(e, mCreateContext);
		return e;
	}
	
	protected void delete(String name) {
		Entity entity = getEntity(name);
		if (entity == null)
			return;
		// With a scene graph, an existing node handles the delete; without a node, the entity
		// deletes itself.
		if (g.HAS_SCENEGRAPH) {
			EntityNode node = g.sceneGraphPanel.getEntityNode(entity);
			if (node == null)
				entity.delete();
			else
				node.delete();
		} else {
			entity.delete();
		}
		
	}

}

// end of file
