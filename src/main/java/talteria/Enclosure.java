/*
 * Container entity holding a directory of child entities and an ordered list of transformations.
 * makeTransform builds a composite affine transform from the parent's composite followed by this
 * enclosure's own transforms, rebuilt at most once per draw cycle; inverseTransform maps points
 * back through it. store finds the smallest entity and property IDs in the tree, then writes the
 * whole enclosure as XML into the temp directory. instantiateResource turns a resource locator
 * into a function or a restored enclosure marked as an instance. Adding and removing entities also
 * keeps the scene's draw list in step for graphic entities.
 */
package talteria;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;

public class Enclosure extends Entity {

// ----
//  --- Entity Fields

	public Entity[] mDirectory = new Entity[0];
	// transformations within am enclosure in a list affect scene graph elements after (and including ) themselves.
	public Transformation[] mTransforms = new Transformation[0];
	public boolean	mIsTopLevelStored = false; // only store external properties/entities when this enclosure stored.
	public AffineTransform mCompositeTrans;
	/**
	 * Draw cycle of the last build; -1 forces a build on first use.
	 */
	private int lastMadeTransform = -1;
	
	public Enclosure() {
		super();
		mCompositeTrans = new AffineTransform();
	}

	public Enclosure(String name,Enclosure enclosure) {
		super(name,enclosure);
		mCompositeTrans = new AffineTransform();
	}

	public void moveTransformationUp(Transformation t) {
		int index = Util.find(mTransforms,t);
		// An index below 1, meaning the first slot or a negative result from Util.find, leaves the
		// order unchanged.
		if ( index < 1)
			return;
		Transformation tempTrans = mTransforms[index-1];
		mTransforms[index-1] = mTransforms[index];
		mTransforms[index] = tempTrans;
		g.scene.refresh();
	}
	public void moveTransformationDown(Transformation t) {
		int index = Util.find(mTransforms,t);
		if ( index < 0 || index == mTransforms.length-1)
			return;
		Transformation tempTrans = mTransforms[index+1];
		mTransforms[index+1] = mTransforms[index];
		mTransforms[index] = tempTrans;
		g.scene.refresh();
	}

	public void makeTransform() {
		// Cached per g.drawCycle; the parent is built first, and since concatenate
		// post-multiplies, a point is mapped by the last transform in the list first, then earlier
		// ones, then the parent chain.
		if ( lastMadeTransform == g.drawCycle )
			return;
		lastMadeTransform = g.drawCycle;
		mCompositeTrans.setToIdentity();
		if ( mEnclosure != null ) {
			mEnclosure.makeTransform();
			mCompositeTrans.concatenate(mEnclosure.mCompositeTrans);
		}
			
		composeTransforms();
	}
	private void composeTransforms() {
		for (int i=0;i<mTransforms.length;i++) {
		 	mCompositeTrans.concatenate(mTransforms[i].mAffineTrans);
		}
	}
	
	/**
	 * Suffixes start at 2: if "box" and "box2" exist, "box3" is returned.
	 */
	public String newName(String name) {
		if ( !contains(name) )
			return name;

		boolean present = true;
		int i=1;
		while ( present )
			present = contains(name+(++i));

		return name+i;
	}

	/**
	 * Linear scan by name; the first match wins.
	 */
	public boolean contains(String name) { ///////////////// optimize.
		for (int i=0;i<mDirectory.length;i++) {
			if ( mDirectory[i].mName.equals(name))
				return true;
		}
		return false;
	}
	
	public boolean contains(Entity e) {
		return Util.contains(mDirectory,e);
	}
		
	public Entity getEntity(String name) {
		for (int i=0;i<mDirectory.length;i++) {
			if ( mDirectory[i].mName.equals(name))
				return mDirectory[i];
		}
		return null;
	}
	
	public void delete() {
		// Iterates a copy so changes to mDirectory while children delete do not disturb the loop.
		Entity[] dirTemp = mDirectory.clone();
		for (int i=0;i<dirTemp.length;i++)
			dirTemp[i].delete();

		super.delete();
	}

	public void inverseTransform(Point2D p) {
		inverseTransform(p,p);
	}
	
	public void inverseTransform(Point2D src,Point2D dest) {
		makeTransform();
		// Any exception from inversion, such as a non-invertible composite, is caught and not
		// rethrown.
		try {
			mCompositeTrans.inverseTransform(src,dest);
		} catch (Exception e) {
		}
	}

	public void addTransformation(Transformation t) {
		mTransforms = (Transformation[])Util.append(mTransforms,Types.TRANSFORMATION,t);
	}
	public void removeTransformation(Transformation t) {
		mTransforms = (Transformation[])Util.remove(mTransforms,Types.TRANSFORMATION,t);
	}	
	
	public boolean addEntity(Entity entity) {
		// Duplicates are refused with false; graphic entities are also added to the scene's draw
		// list.
		if ( contains(entity))
			return false;
		mDirectory = (Entity[])Util.append(mDirectory,Types.ENTITY,entity);
		if ( entity.isGraphicEntity() )
			g.scene.addToDrawList((GraphicEntity)entity);
		return true;
	}	
	public boolean removeEntity(Entity entity) {
		if ( !contains(entity))
			return false;
		mDirectory = (Entity[])Util.remove(mDirectory,Types.ENTITY,entity);
		if ( entity.isGraphicEntity() )
			g.scene.removeFromDrawList((GraphicEntity)entity);
		return true;
	}	

// ----------------------------------
//  --- Enclosure info methods

	public boolean isEnclosure() { return true; }
	public boolean isScene() { return false; }
	
	/**
	 * Lowers the two shared offsets to the smallest IDs found across this enclosure, its
	 * properties, its children and their properties, recursing into child enclosures.
	 */
	public void setFileWritingIDOffsets() {
		if ( mID < g.fileWritingEntityIDOffset )
			g.fileWritingEntityIDOffset = mID;
		for (int i=0;i<mProperties.length;i++) {
			if ( mProperties[i].mID < g.fileWritingPropertyIDOffset )
				g.fileWritingPropertyIDOffset = mProperties[i].mID;
		}
		for (int i=0;i<mDirectory.length;i++) {
			if ( mDirectory[i].mID < g.fileWritingEntityIDOffset )
				g.fileWritingEntityIDOffset = mDirectory[i].mID;
			for (int j=0;j<mDirectory[i].mProperties.length;j++) {
				if ( mDirectory[i].mProperties[j].mID < g.fileWritingPropertyIDOffset )
					g.fileWritingPropertyIDOffset = mDirectory[i].mProperties[j].mID;
			}
			if ( mDirectory[i].isEnclosure() )
				((Enclosure)mDirectory[i]).setFileWritingIDOffsets();
		}
	}
	
	public boolean store() {
		// Starting at MAX_VALUE lets any real ID become the minimum.
		g.fileWritingEntityIDOffset = Integer.MAX_VALUE;
		g.fileWritingPropertyIDOffset = Integer.MAX_VALUE;
		setFileWritingIDOffsets();

		File file = new File(g.tempDirectory.getPath()+g.FS+"enclosure.xml");
		// An existing file is replaced by an empty one; failing to recreate it aborts with false.
		if ( file.exists() ) {
			file.delete();
			try {
				file.createNewFile();
			} catch (IOException e) {
				return false;
			}
		}
		
		// The classes output folder is created if needed and then cleaned.
		File tempClassFile = new File(g.tempDirectory+g.FS+"classes"+g.FS+"talteria");
		tempClassFile.mkdirs();
		FileUtil.clean(tempClassFile);
		
		try {
			// open up the file
			XMLWriter xmlOut = new XMLWriter(new File(file.getPath()));
			xmlOut.startDocument();

			// now serialize the entire top level entity into it.
			mIsTopLevelStored = true;
			boolean serialized = serializeEntity(xmlOut);
			mIsTopLevelStored = false;

			xmlOut.endDocument();
			// The document is closed even when serialization failed, after which false is
			// returned.
			if ( !serialized )
				return false;
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public Entity instantiateResource(String resourcePath) {
		RRL rrl;
		// With a scene graph the editor's resources frame resolves the path, otherwise the player
		// frame does.
		if ( g.HAS_SCENEGRAPH )
			rrl = g.resourcesFrame.getRRL(resourcePath);
		else
			rrl = g.playerFrame.getRRL(resourcePath);

		if ( rrl == null )
			return null;

		return instantiateResource(rrl);
	}
		
	public Entity instantiateResource(RRL rrl) {
		// A function's class is unzipped and loaded once, then cached on the RRL; an enclosure is
		// unzipped once into a folder named by its relative path but parsed again on every call.
		if ( rrl.isFunction ) {
			if ( rrl.functionClass == null ) {
				File file = FileUtil.unzip(rrl.resourceFile.getPath(),g.tempDirectory.getPath());
				String classPath = FileUtil.stripPostfix(file.getName());
				rrl.functionClass = Compiler.loadFunction(classPath);
			}	
			Function function = g.scene.newFunction(rrl.functionClass,FileUtil.stripPostfix(rrl.resourceFile.getName()),this);
			function.mIsInstance = true;
			function.mRRL = rrl;
			return function;
		
		} else if ( rrl.isEnclosure ) {
			if ( rrl.expandedEnclosureDirectory == null ) {
				rrl.expandedEnclosureDirectory = new File(g.tempDirectory.getPath()+g.FS+rrl.relativePath());
				FileUtil.unzip(rrl.resourceFile.getPath(),rrl.expandedEnclosureDirectory.getPath());
			}			
			Enclosure enclosure = restore(rrl.expandedEnclosureDirectory);
			if ( enclosure != null ) {
				enclosure.mIsInstance = true;
				enclosure.mRRL = rrl;
				return enclosure;
			}
		}
		return null;
	}

	/**
	 * Parses enclosure.xml from the given folder with this enclosure passed to the parser.
	 */
	public Enclosure restore(File direc) {
		EnclosureParser reader = new EnclosureParser(new File(direc.getPath()+g.FS+"enclosure.xml"),this);
		return reader.parseFile();
	}

	protected boolean serializeEntity(XMLWriter xmlOut) {
		try {
			xmlOut.startElement("entity");
			Util.serializeElement(xmlOut,"type","enclosure");
			if ( mIsInstance )
				Util.serializeElement(xmlOut,"instanceOf",mRRL.relativePath());
			
			if ( !super.serializeEntity(xmlOut) )
				return false;

			// transformations must go first -- the stack they inhabit is the ordered by definition
			if ( !mIsInstance ) {
				for (int i=0;i<mTransforms.length;i++)
					if ( !mTransforms[i].serializeEntity(xmlOut) )
						return false;

				for (int i=0;i<mDirectory.length;i++)  {
					if ( !mDirectory[i].isTransformation() && !mDirectory[i].serializeEntity(xmlOut) ) // done above 
						return false;
				}
			}			
			xmlOut.endElement("entity");
		} catch (Exception e) {
			return false;
		}
		return true;
	}
}
