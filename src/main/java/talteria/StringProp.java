package talteria;

/**
 * A property holding a String value, or an array of String values.
 */
public class StringProp extends Property {

  /** The value starts as an empty string */
  public StringProp () {
    mType = Property.STRING;
  }

  public void copyValue (Property property)  {
    // Only the part selected by isArray is copied. The argument must be a StringProp.
    if (isArray)
      values = ((StringProp)property).values.clone();
    else
      value = new String(((StringProp)property).value);
  }
  

  /**  The value to hold. */
  public String value = "";

  /**  The values to hold. */
  public String[] values = new String[0];

  /** obtain the value as a String */
  public String valueAsString () {
    validate();
    return value;
  }

  /** obtain the number of entries the array has */
  public int arrayLength () {
      return values.length;
  }

  /** set the length of the array, filling it with empty strings */
  public void setArrayLength (int length) {
      // Existing entries are discarded rather than kept.
      values = new String[length];
      for (int i = 0; i < length; i++)
          values[i] = "";
  }

  public void setValueByName(String fieldName, String aValue)  {
    // the field name is ignored for a simple value
    value = new String(aValue);
  }

  /**
   * The index must lie within the current array.
   */
  public void setValueByName(String fieldName, int index, String aValue)  {
    // the field name is ignored for a simple value
    values[index] = new String(aValue);
  }

  public void insertAt(int index)  {
    values = (String[]) Util.insert(values, "".getClass(), "", index);
  }

  public void deleteItem(int index)  {
    values = (String[]) Util.remove(values, "".getClass(), index);
  }

  public boolean serializeProperty (XMLWriter xmlOut)  {
    try  {
      xmlOut.startElement("property");
      super.serializeProperty(xmlOut);
      if (isArray)  {
        xmlOut.startElement("value");
        // The length is written before the entries.
        Util.serializeElement(xmlOut, "length", values.length);
        for (int i = 0; i < values.length; i++)  {
          // An empty entry is written as the marker instead of empty text, so a reader has to turn
          // the marker back into an empty string.
          if (values[i].equals(""))
            Util.serializeElement(xmlOut, "index", "$$$EMPTY$$$");
          else
            Util.serializeElement(xmlOut, "index", values[i]);
        }
        xmlOut.endElement("value");
      }  else  {
        if (value.equals(""))
          Util.serializeElement(xmlOut, "value", "$$$EMPTY$$$");
        else
        Util.serializeElement(xmlOut, "value", value);
      }
      xmlOut.endElement("property");
    }  catch (Exception se)  {
      // Any failure returns false, and the element may already be partly written.
      return false;
    }
    return true;
  }

}
