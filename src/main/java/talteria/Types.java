/*
 * Holds the Class object of each core entity and node type in static fields for comparisons
 * elsewhere. The fields stay null until a Types instance is constructed, and the constructor fills
 * them by building one throwaway instance of each class.
 */
package talteria;

public class Types {
  public static Class PROPERTY;
  public static Class PROPERTY_TYPE;
  public static Class ENTITY;
  public static Class GRAPHIC_ENTITY;
  public static Class ENCLOSURE;
  public static Class BUTTON;
  public static Class TEXT;
  public static Class POINT;
  public static Class LINE;
  public static Class POLYGON;
  public static Class IMAGE;
  public static Class PROPERTY_NODE;
  public static Class GRAPH_NODE;
  public static Class ENTITY_NODE;
  public static Class CONNECTION_NODE;
  public static Class FUNCTION;
  public static Class TRANSFORMATION;

  /**
   * Each no-arg constructor runs here; new Text, for example, builds the shared default font.
   * IMAGE and POLYGON are set last.
   */
  public Types() {
    PROPERTY = new Property().getClass();
    PROPERTY_TYPE = new PropertyType().getClass();
    ENTITY = new Entity().getClass();
    GRAPHIC_ENTITY = new GraphicEntity().getClass();
    ENCLOSURE = new Enclosure().getClass();
    FUNCTION = new Function().getClass();
    BUTTON = new Button().getClass();
    TEXT = new Text().getClass();
    POINT = new Point().getClass();
    LINE = new Line().getClass();
    PROPERTY_NODE = new PropertyNode().getClass();
    GRAPH_NODE = new GraphNode().getClass();
    ENTITY_NODE = new EntityNode().getClass();
    CONNECTION_NODE = new ConnectionNode().getClass();
    TRANSFORMATION = new Transformation().getClass();
    IMAGE = new Image().getClass();
    POLYGON = new Polygon().getClass();
  }
}
