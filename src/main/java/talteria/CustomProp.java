/*
 * Property of type CUSTOM that carries no value: reads give empty strings or zero length, writes
 * and row edits do nothing, and serialization emits only an empty property element.
 */
package talteria;

public class CustomProp extends Property {
	public CustomProp() {
		mType = CUSTOM;
	}
	public void copyValue(Property p) {
	}
	public String getValueByName(String fieldName) {
		return "";
	}
	public String getValueByName(String fieldName,int index) {
		return "";
	}
	public void setValueByName(String fieldName,String aValue) {
	}
	public void setValueByName(String fieldName,int index,String aValue) {
	}
	public int arrayLength() {
		return 0;
	}
	public void setArrayLength(int len) {
	}
	public void insertAt(int row) {
	}
	public void deleteItem(int row) {
	}
	/**
	 * Returns false if the writer throws while writing the element.
	 */
	public boolean serializeProperty(XMLWriter xmlOut) {
		try {
			xmlOut.startElement("property");
			xmlOut.endElement("property");
		} catch (Exception e) {
			return false;
		}
		return true;
	}
}
