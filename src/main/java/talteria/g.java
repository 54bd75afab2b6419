/*
 * Holds application-wide static state that the rest of the program reads and sets directly. This
 * includes paths built from the working directory, ID counters, the current publisher, enclosure
 * and selected entity, and the scene components and frames. It also holds mouse state and cursors.
 * initPropertyTypes registers the built-in property types and stores each returned type ID in a
 * constant on Property.
 */
package talteria;

import java.awt.Color;
import java.awt.Cursor;
import java.io.File;
import java.util.HashMap;
import java.util.Vector;

public class g{
  public static boolean HAS_SCENEGRAPH = true;

  /**
   * NONE is an instance field, not a static one, so it can be read only through an instance of g.
   */
  public final int NONE = -1;
  
  public static String FS = System.getProperty( "file.separator" );
  public static String USER_DIR = System.getProperty( "user.dir" );
  /**
   * With user.dir "/home/app" and separator "/", urlBase becomes "file:/home/app/" and
   * directoryBase becomes "/home/app/".
   */
  public static String urlBase = "file:" + USER_DIR + FS;
  public static String directoryBase = USER_DIR + FS;
  /**
   * These are File objects only; nothing here creates the directories on disk.
   */
  public static File tempDirectory = new File(directoryBase + "temp");
  public static File sourceDirectory = new File(directoryBase + "source" + FS + "talteria");
  public static File templateDirectory = new File(directoryBase + "templates");
  public static File classDirectory = new File(directoryBase + "classes");
  public static File functionDirectory = new File(directoryBase + "functions");
  public static File resourceDirectory = new File(directoryBase + "resources");

  public static int fileWritingPropertyIDOffset;
  public static int fileWritingEntityIDOffset;

  /**
   * Prints the message as one line to standard output.
   */
  public static void tr(String m){
	System.out.println(m);
  }

  public static Publisher publisher;
  public static Enclosure activeEnclosure;
  public static Entity selectedEntity;

  // enumerated properties
  public static PropertyType[] propertyTypes = new PropertyType[0];

  public static int validateCycle = 0;
  public static int setCycle = 0;
  public static TimerQueue timerQueue = new TimerQueue();
  public static HashMap enclosureDirectory = new HashMap();

  // node lists
  public static HashMap entityToEntityNode = new HashMap();
  /**
   * Starts as an empty array, and node IDs count up from 0.
   */
  public static PropertyNode[] propertyNodes = new PropertyNode[0];
  public static int nextPropertyNodeID = 0;

  // component globals
  public static Scene scene;
  public static ScenePanel scenePanel;
  public static ScenePanelTransform transform;
  public static SceneGraphPanel sceneGraphPanel;

  /**
   * Entity and property IDs both count up from 0.
   */
  public static int nextEntityID = 0;
  public static int nextPropertyID = 0;

  // frames
  public static SceneFrame sceneFrame;
  public static PlayerFrame playerFrame;
  public static ResourcesFrame resourcesFrame;
  public static SceneGraphFrame sceneGraphFrame;
  public static DevFrame devFrame;

  // mouse state
  public static int drawCycle = 0;
  public static double mouseX;
  public static double mouseY;
  public static boolean mouseDown = false;

  /**
   * Every cursor starts null, and nothing in this class assigns one.
   */
  public static Cursor defaultCursor = null;
  public static Cursor textCursor = null;
  public static Cursor pointCursor = null;
  public static Cursor lineCursor = null;
  public static Cursor imageCursor = null;
  public static Cursor buttonCursor = null;
  public static Cursor polyCursor = null;
  public static Cursor locCursor = null;
  public static Cursor numCursor = null;
  public static Cursor boolCursor = null;
  public static Cursor stringCursor = null;
  public static Cursor colorCursor = null;
  public static Cursor eraseCursor = null;

  // registers the built-in property types
  public static void initPropertyTypes(){
	// Each call builds a throwaway instance only to get its Class object. NUMBER must be
	// registered first, because the Location and Color field maps below store Property.NUMBER as
	// their field type.
	Property.NUMBER = PropertyType.addType("Number", Color.red,
      (new NumProp()).getClass());
	Property.BOOLEAN = PropertyType.addType("Boolean", Color.yellow,
	  (new BoolProp()).getClass());
	Property.STRING = PropertyType.addType("String", Color.green,
      (new StringProp()).getClass());

	// The Vector keeps the field order x then y, which the HashMap alone does not keep. The map
	// gives each field's type ID.
	Vector locFieldOrder = new Vector();
	locFieldOrder.add("x");
	locFieldOrder.add("y");
	HashMap locFields = new HashMap();
	locFields.put("x", new Integer(Property.NUMBER));
	locFields.put("y", new Integer(Property.NUMBER));
	Property.LOCATION = PropertyType.addCompoundType(
	  "Location", Color.blue, locFieldOrder, locFields,
	  (new LocationProp()).getClass());

	// Colour has four Number fields, kept in the order r, g, b, a.
	Vector colorFieldOrder = new Vector();
	colorFieldOrder.add("r");
	colorFieldOrder.add("g");
	colorFieldOrder.add("b");
	colorFieldOrder.add("a");
	HashMap colorFields = new HashMap();
	colorFields.put("r", new Integer(Property.NUMBER));
	colorFields.put("g", new Integer(Property.NUMBER));
	colorFields.put("b", new Integer(Property.NUMBER));
	colorFields.put("a", new Integer(Property.NUMBER));
	Property.COLOR = PropertyType.addCompoundType(
	  "Color", Color.cyan, colorFieldOrder, colorFields,
      (new ColorProp()).getClass());

	// Custom is the only built-in type registered with neither fields nor a field order.
	Property.CUSTOM =
	  PropertyType.addType("Custom", Color.white, (new CustomProp()).getClass());
  }
}
