package talteria;

import java.awt.Component;
import java.awt.geom.Point2D;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.UUID;

import javax.swing.SwingUtilities;

/**
 * Static helpers shared by the whole program. Everything is public: a function compiled while the
 * editor runs is loaded by a class loader of its own and reaches only public members.
 */
public class Util {

  public static void serializeElement(XMLWriter xmlOut, String tag, String value) {
    xmlOut.startElement(tag);
    xmlOut.characters(value);
    xmlOut.endElement(tag);
  }

  public static void serializeElement(XMLWriter xmlOut, String tag, int value) {
    serializeElement(xmlOut, tag, String.valueOf(value));
  }

  public static void serializeElement(XMLWriter xmlOut, String tag, double value) {
    serializeElement(xmlOut, tag, String.valueOf(value));
  }

  public static void serializeElement(XMLWriter xmlOut, String tag, boolean value) {
    serializeElement(xmlOut, tag, String.valueOf(value));
  }

  /**
   * Replaces every occurrence of from in buffer, in place; a replacement is not searched again.
   */
  public static void replaceString(StringBuffer buffer, String from, String to) {
    int index = buffer.indexOf(from);
    while (index >= 0) {
      buffer.replace(index, index + from.length(), to);
      index = buffer.indexOf(from, index + to.length());
    }
  }

  // Arrays; type is the array's component type.

  /** A copy of array one longer, with a free slot at index. */
  private static Object grow(Object array, Class type, int index) {
    int length = Array.getLength(array);
    Object result = Array.newInstance(type, length + 1);
    System.arraycopy(array, 0, result, 0, index);
    System.arraycopy(array, index, result, index + 1, length - index);
    return result;
  }

  /** A copy of array without the item at index. */
  private static Object shrink(Object array, Class type, int index) {
    int length = Array.getLength(array);
    Object result = Array.newInstance(type, length - 1);
    System.arraycopy(array, 0, result, 0, index);
    System.arraycopy(array, index + 1, result, index, length - index - 1);
    return result;
  }

  public static Object[] append(Object[] array, Class type, Object item) {
    return insert(array, type, item, array.length);
  }

  public static Object[] insert(Object[] array, Class type, Object item, int index) {
    Object[] result = (Object[])grow(array, type, index);
    result[index] = item;
    return result;
  }

  public static Object[] remove(Object[] array, Class type, Object item) {
    int index = find(array, item);
    if (index < 0) return array;
    return remove(array, type, index);
  }

  public static Object[] remove(Object[] array, Class type, int index) {
    return (Object[])shrink(array, type, index);
  }

  public static boolean contains(Object[] array, Object item) {
    return find(array, item) >= 0;
  }

  public static int find(Object[] array, Object item) {
    for (int i = 0; i < array.length; i++)
      if (array[i] == item) return i;
    return -1;
  }

  public static double[] append(double[] array, double value) {
    return insertDouble(array, value, array.length);
  }

  public static double[] insertDouble(double[] array, double value, int index) {
    double[] result = (double[])grow(array, double.class, index);
    result[index] = value;
    return result;
  }

  public static double[] removeDouble(double[] array, int index) {
    return (double[])shrink(array, double.class, index);
  }

  public static boolean[] insertBoolean(boolean[] array, boolean value, int index) {
    boolean[] result = (boolean[])grow(array, boolean.class, index);
    result[index] = value;
    return result;
  }

  public static boolean[] removeBoolean(boolean[] array, int index) {
    return (boolean[])shrink(array, boolean.class, index);
  }

  public static double clamp(double value, double min, double max) {
    return Math.max(min, Math.min(max, value));
  }

  public static boolean parseBoolean(String text) {
    return Boolean.valueOf(text.trim()).booleanValue();
  }

  /**
   * Converts point, given in from's coordinates, into to's coordinates, in place.
   */
  public static void changeCoordinates(Point2D point, Component from, Component to) {
    java.awt.Point converted = SwingUtilities.convertPoint(from, (int)point.getX(), (int)point.getY(), to);
    point.setLocation(converted.getX() + point.getX() - (int)point.getX(),
                      converted.getY() + point.getY() - (int)point.getY());
  }

  /**
   * Puts into result the point moved away from center by factor.
   */
  public static void scalePoint(Point2D center, Point2D point, double factor, Point2D result) {
    result.setLocation(center.getX() + (point.getX() - center.getX()) * factor,
                       center.getY() + (point.getY() - center.getY()) * factor);
  }

  /**
   * The value rounded to places decimal places, as text: round(3.14159, 2) gives "3.14".
   */
  public static String round(double value, int places) {
    return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).toPlainString();
  }

  /**
   * A new GUID whose hex groups are joined by '_', so that it can end a Java class name.
   */
  public static String generateGUID() {
    return UUID.randomUUID().toString().replace('-', '_');
  }
}
