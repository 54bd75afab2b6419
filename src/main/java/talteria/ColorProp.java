/*
 * Holds an RGBA color property as four doubles or, when isArray is set, as four parallel arrays,
 * with each channel addressed by the name r, g, b or a. Values set by name or through valueSet are
 * clamped to 0 to 255, and getColorValue truncates them to ints for a java.awt.Color. Insert,
 * delete, resize and copy change all four arrays together so they keep the same length, and
 * serialization writes each channel as a valueName element followed by its value or values.
 */
package talteria;

import java.awt.Color;

public class ColorProp extends Property {

	public double r, g, b, a;
	/**
	 * arrayLength reads only rs, so all four arrays must keep the same length.
	 */
	private double rs[] = new double[0];
	private double gs[] = new double[0];
	private double bs[] = new double[0];
	private double as[] = new double[0];
	
	public ColorProp() {
		mType = COLOR;
		isCompound = true;
	}
	
	public Color getColorValue() {
		// Each channel is truncated, so 200.9 becomes 200. The Color constructor throws
		// IllegalArgumentException for values outside 0 to 255, which the clamping in the setters
		// and valueSet keeps out.
		return new Color((int)r, (int)g, (int)b, (int)a);
	}
	
	@Override
	public String getValueByName(String name) {
		if(name.equals("r"))
			return String.valueOf(r);
		if(name.equals("g"))
			return String.valueOf(g);
		if(name.equals("b"))
			return String.valueOf(b);
		if(name.equals("a"))
			return String.valueOf(a);
		// An unknown channel name yields an empty string rather than an exception.
		return "";
	}
	
	@Override
	public String getValueByName(String name, int id) {
		if(name.equals("r"))
			return String.valueOf(rs[id]);
		if(name.equals("g"))
			return String.valueOf(gs[id]);
		if(name.equals("b"))
			return String.valueOf(bs[id]);
		if(name.equals("a"))
			return String.valueOf(as[id]);
		return "";
	}
	
	@Override
	public void setValueByName(String name, String value) {
		if(name.equals("r"))
			r = Util.clamp(Double.valueOf(value), 0.0, 255.0);
		else if(name.equals("g"))
			g = Util.clamp(Double.valueOf(value), 0.0, 255.0);
		else if(name.equals("b"))
			b = Util.clamp(Double.valueOf(value), 0.0, 255.0);
		else if(name.equals("a"))
			a = Util.clamp(Double.valueOf(value), 0.0, 255.0);
	}
	
	@Override
	public void setValueByName(String name, int id, String value) {
		if(name.equals("r"))
			rs[id] = Util.clamp(Double.valueOf(value), 0.0, 255.0);
		else if(name.equals("g"))
			gs[id] = Util.clamp(Double.valueOf(value), 0.0, 255.0);
		else if(name.equals("b"))
			bs[id] = Util.clamp(Double.valueOf(value), 0.0, 255.0);
		else if(name.equals("a"))
			as[id] = Util.clamp(Double.valueOf(value), 0.0, 255.0);
	}
	
	public void copyValue(Property property) {
		if(isArray) {
			rs = ((ColorProp)property).rs.clone();
			gs = ((ColorProp)property).gs.clone();
			bs = ((ColorProp)property).bs.clone();
			as = ((ColorProp)property).as.clone();
		} else {
			r = ((ColorProp)property).r;
			g = ((ColorProp)property).g;
			b = ((ColorProp)property).b;
			a = ((ColorProp)property).a;
		}
	}
	
	@Override
	public int arrayLength() {
		return rs.length;
	}

	@Override
	public void setArrayLength(int length) {
		rs = new double[length];
		gs = new double[length];
		bs = new double[length];
		as = new double[length];
	}
	
	@Override
	public void insertAt(int id) {
		rs = Util.insertDouble(rs, 0, id);
		gs = Util.insertDouble(gs, 0, id);
		bs = Util.insertDouble(bs, 0, id);
		as = Util.insertDouble(as, 0, id);
	}

	@Override
	public void deleteItem(int id) {
		rs = Util.removeDouble(rs, id);
		gs = Util.removeDouble(gs, id);
		bs = Util.removeDouble(bs, id);
		as = Util.removeDouble(as, id);
	}

	public boolean serializeProperty(XMLWriter xout) {
	    try {
	    	xout.startElement("property");
	    	super.serializeProperty(xout);
	    	if(isArray) {
					Util.serializeElement(xout, "valueName", "r");
			    	xout.startElement("value");
			    	// The length is written only in the r block; the g, b and a blocks hold just
			    	// their index entries.
			    	Util.serializeElement(xout, "length", rs.length);
			    	for(int i = 0; i < rs.length; i++)
				    	Util.serializeElement(xout, "index", rs[i]);
			    	xout.endElement("value");
					Util.serializeElement(xout, "valueName", "g");
			    	xout.startElement("value");
			    	for(int i = 0; i < gs.length; i++)
				    	Util.serializeElement(xout, "index", gs[i]);
			    	xout.endElement("value");
					Util.serializeElement(xout, "valueName", "b");
			    	xout.startElement("value");
			    	for(int i = 0; i < bs.length; i++)
				    	Util.serializeElement(xout, "index", bs[i]);
			    	xout.endElement("value");
					Util.serializeElement(xout, "valueName", "a");
			    	xout.startElement("value");
			    	for(int i = 0; i < as.length; i++)
				    	Util.serializeElement(xout, "index", as[i]);
			    	xout.endElement("value");
	    	} else {
				Util.serializeElement(xout, "valueName", "r");
		    	Util.serializeElement(xout, "value", r);
				Util.serializeElement(xout, "valueName", "g");
		    	Util.serializeElement(xout, "value", g);
				Util.serializeElement(xout, "valueName", "b");
		    	Util.serializeElement(xout, "value", b);
				Util.serializeElement(xout, "valueName", "a");
		    	Util.serializeElement(xout, "value", a);
	    	}
	    	xout.endElement("property");
	    } catch(Exception e) {
	    	return false;
	    }
	    return true;
	}

	public void valueSet() {
		// Only the scalar channels are clamped here; the array elements are left as they are
		// before the superclass handles the change.
		r = Util.clamp(r, 0, 255);
		g = Util.clamp(g, 0, 255);
		b = Util.clamp(b, 0, 255);
		a = Util.clamp(a, 0, 255);
		super.valueSet();
	}
}
