/*
 * Holds a boolean property, either as one value or, when isArray is set, as an array of booleans,
 * and supports copying, parsing, resizing, editing items and writing itself out as XML.
 */
package talteria;

public class BoolProp extends Property {

	public boolean value;
	public boolean values[] = new boolean[0];
	
	public BoolProp() {
		mType = BOOLEAN;
	}
	
	@Override
	public void copyValue(Property property) {
		// The argument is cast to BoolProp, so another Property subtype throws ClassCastException;
		// the array is cloned so the two properties do not share storage.
		if(isArray) {
			values = ((BoolProp)property).values.clone();
		} else {
			value = ((BoolProp)property).value;
		}
	}
	
	@Override
	public String valueAsString() {
		// Only the scalar value is reported, even when isArray is set.
		validate();
		return String.valueOf(value);
	}

	@Override
	public int arrayLength() {
		return values.length;
	}
	
	@Override
	public void setArrayLength(int length) {
		// Existing elements are discarded; every slot of the new array starts false.
		values = new boolean[length];
	}
	
	@Override
	public void setValueByName(String name, String value) {
		this.value = Util.parseBoolean(value);
	}
	
	@Override
	public void setValueByName(String name, int id, String value) {
		// The name is ignored, and an id outside the array throws ArrayIndexOutOfBoundsException.
		values[id] = Util.parseBoolean(value);
	}
	
	@Override
	public void insertAt(int id) {
		values = Util.insertBoolean(values, false, id);
	}

	@Override
	public void deleteItem(int id) {
		values = Util.removeBoolean(values, id);
	}

	@Override
	public boolean serializeProperty(XMLWriter xout) {
	    try {
	    	xout.startElement("property");
	    	super.serializeProperty(xout);
	    	if(isArray) {
		    	xout.startElement("value");
		    	Util.serializeElement(xout, "length", values.length);
		    	for(int i = 0; i < values.length; i++)
			    	Util.serializeElement(xout, "index", values[i]);
		    	xout.endElement("value");
	    	} else {
		    	Util.serializeElement(xout, "value", value);
	    	}
	    	xout.endElement("property");
	    } catch(Exception e) {
	    	return false;
	    }
	    return true;
	}
}
