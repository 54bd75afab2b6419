/*
 * Describes a compound property type: named fields, their type codes, and their order.
 */
package talteria;

import java.util.HashMap;
import java.util.Vector;

public class CompoundType extends PropertyType {
    public HashMap mFields;
    public Vector mFieldOrder;
}
