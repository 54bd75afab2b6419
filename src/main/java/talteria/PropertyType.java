/*
 * Registers property types in a global array, giving each type an ID equal to the array length
 * when it was added, which is its position in that array. Both factory methods copy the given name
 * and color, and compound types also take shallow copies of the field order and field map. Two
 * types are compatible only when their IDs match.
 */
package talteria;

import java.awt.Color;
import java.util.HashMap;
import java.util.Vector;

public class PropertyType {
  public String mName;
  public Color mColor;
  public int mID;
  public Class mClass;

  public static int addType(String name, Color color, Class propClass) {
    PropertyType pt = new PropertyType();
    pt.mName = new String(name);
    pt.mColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
    // The first registered type gets ID 0 and the next gets 1, which matches its index after the
    // append.
    pt.mID = g.propertyTypes.length;
    pt.mClass = propClass;
    // add to global list
    g.propertyTypes = (PropertyType[]) Util.append(
         g.propertyTypes, Types.PROPERTY_TYPE, pt);
    return pt.mID;
  }

  /**
   * Create a compound property type.
   * @param name
   * @param color
   * @param fieldOrder
   * @param fields
   * @return ID
   */
  public static int addCompoundType(String name, Color color, Vector fieldOrder,
                                    HashMap fields,
                                    Class ptClass) {
    CompoundType pt = new CompoundType();
    pt.mName = new String(name);
    pt.mColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
    pt.mID = g.propertyTypes.length;
    pt.mClass = ptClass;
    // Shallow clones keep later changes to the caller's vector or map from reaching this type,
    // though the elements themselves stay shared.
    pt.mFieldOrder = (Vector) fieldOrder.clone();
    pt.mFields = (HashMap) fields.clone();
    g.propertyTypes = (PropertyType[]) Util.append(
         g.propertyTypes, Types.PROPERTY_TYPE, pt);
    return pt.mID;
  }

  public boolean isCompatable(PropertyType two) {
    if (two.mID == mID) return true;
    return false;
  }

}
