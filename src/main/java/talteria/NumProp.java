/*
 * Holds a numeric property, either one double or an array of doubles, and writes it out as XML.
 * Which form applies is chosen by the inherited isArray flag, which copyValue and
 * serializeProperty check. valueAsString and the two-argument setter use only the scalar, and the
 * indexed setter, insert and delete use only the array.
 */
package talteria;

/**
 * <p>Title: Talteria</p>
 * <p>Description: 2D Graphics Scene Displayer and Interactive Editor</p>
 *
 */

public class NumProp
    extends Property {
        
    /* Number Value */
  public double value;

  /* Array Value */
  public double values[] = new double[0];

  public NumProp()  {
    mType = NUMBER;
  }
  
  /**
   * The argument is cast to NumProp, so another Property subclass throws ClassCastException. The
   * array is cloned so the two properties never share storage.
   */
  public void copyValue(Property property){
    if (isArray)
      values = ((NumProp)property).values.clone();
    else  
      value = ((NumProp)property).value;  
  }  

  public String valueAsString() {
    validate();
    return(String.valueOf(value));
  }

  public int arrayLength() {
    return(values.length);
  }

  /**
   * Replaces the array with a new zero-filled one, so existing entries are discarded rather than
   * kept.
   */
  public void setArrayLength(int length) {
    values = new double[length];
  }

  /**
   * fieldName is ignored. Double.valueOf turns text such as "2.5" into 2.5, and unparseable text
   * throws NumberFormatException.
   */
  public void setValueByName(String fieldName, String aValue) {
    value = Double.valueOf(aValue).doubleValue();
  }
  
  public void setValueByName(String fieldName, int index, String aValue) {
    values[index] = Double.valueOf(aValue).doubleValue();
  }
  
  public void insertAt (int index) {
    values = Util.insertDouble(values, 0.0, index);
  }  
  
  public void deleteItem (int index) {
    values = Util.removeDouble(values, index);
  }

  /**
   * Writes a property element around the base class's output. Inside it goes either a value
   * element holding a length entry and one index entry per array item, or a single value entry.
   * Any exception while writing makes the result false.
   */
  public boolean serializeProperty(XMLWriter xmlOut) {
    try {
      xmlOut.startElement("property");
      super.serializeProperty(xmlOut);
      if (isArray) {
        xmlOut.startElement("value");
        Util.serializeElement(xmlOut,"length", values.length);
        for (int i=0; i<values.length; i++) {
          Util.serializeElement(xmlOut, "index", values[i]);
        }  
        xmlOut.endElement("value");
      }
      else 
        Util.serializeElement(xmlOut, "value", value);
      xmlOut.endElement("property");
    }
    catch (Exception e) {
      return(false);
    }
    return(true);
  }
}
