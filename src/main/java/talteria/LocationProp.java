/*
 * Holds a location property either as one x,y pair or, when isArray is set, as parallel xs and ys
 * arrays. Field-name accessors read and write "x" and "y" as strings, in scalar or indexed form.
 * The array editors resize or splice both arrays together. serializeProperty writes whichever form
 * is active as XML value elements after the base property data.
 */
package talteria;

import java.awt.geom.Point2D;

/**
 * This class encapsulates the data for a Location Property
 */
public class LocationProp extends Property
{
    public double x;
    public double y;
    /**
     * xs and ys start empty and are kept the same length by setArrayLength, insertAt and
     * deleteItem, while arrayLength reports only xs.length.
     */
    public double[] xs = new double[0];
    public double[] ys = new double[0];

    public LocationProp()
    {
        mType = Property.LOCATION;
        isCompound = true;
    }

    public void setLocation(Point2D point)
    {
        x = point.getX();
        y = point.getY();
    }

    public void setLocation(double _x, double _y)
    {
        x = _x;
        y = _y;
    }

    public double distance(LocationProp loc2)
    {
        return Point2D.distance(x, y, loc2.x, loc2.y);
    }

    public void copyValue(Property property)
    {
        // The argument is cast to LocationProp, so another property type throws. Array mode clones
        // the arrays so the two properties share no storage, and it leaves x and y untouched.
        if (isArray)
        {
            xs = ((LocationProp)property).xs.clone();                          // copy resource array elements
            ys = ((LocationProp)property).ys.clone();                          // copy resource array elements
        }
        else
        {
            x = ((LocationProp)property).x;
            y = ((LocationProp)property).y;
        }
    }


    public String getValueByName(String fieldName)
    {
        // Any name other than "x" or "y" yields "0.0" instead of an error.
        if (fieldName.equals("x"))
            return String.valueOf(x);
        if (fieldName.equals("y"))
            return String.valueOf(y);
        else
            return "0.0";
    }

    public String getValueByName(String fieldName, int index)
    {
        if (fieldName.equals("x"))
            return String.valueOf(xs[index]);
        if (fieldName.equals("y"))
            return String.valueOf(ys[index]);
        else
            return "0.0";
    }

    public void setValueByName(String fieldName, String aValue)
    {
        // Unknown names are ignored, and text that is not a number makes Double.valueOf throw
        // NumberFormatException.
        if (fieldName.equals("x"))
            x = Double.valueOf(aValue);
        else if (fieldName.equals("y"))
            y = Double.valueOf(aValue);
    }

    public void setValueByName(String fieldName, int index, String aValue)
    {
        if (fieldName.equals("x"))
            xs[index] = Double.valueOf(aValue);
        else if (fieldName.equals("y"))
            ys[index] = Double.valueOf(aValue);
    }

    public int arrayLength()
    {
        return xs.length;
    }

    public void setArrayLength( int length )
    {
        // Both arrays are replaced with zero-filled ones, and earlier elements are discarded.
        xs = new double[length];
        ys = new double[length];
    }

    
    public void insertAt( int index )
    {
    	// Both arrays get the same call with 0 and the index, so xs and ys stay aligned.
    	this.xs = Util.insertDouble( this.xs, 0, index );
    	this.ys = Util.insertDouble( this.ys, 0, index );
    }
    
    public void deleteItem( int index )
    {
    	this.xs = Util.removeDouble( this.xs, index );
    	this.ys = Util.removeDouble( this.ys, index );
    }
    
    
    public boolean serializeProperty( XMLWriter xmlOut )
    {
        try
        {
            xmlOut.startElement("property");

            super.serializeProperty(xmlOut);

            if (isArray)
            {
                Util.serializeElement( xmlOut, "valueName", "x" );
                xmlOut.startElement("value");
                // The length is written only in the x block, so the y block relies on equal
                // lengths; for example, xs {1,2} gives length 2, then index 1.0 and index 2.0.
                Util.serializeElement( xmlOut, "length", xs.length );
                for (int i = 0; i < xs.length; i++)
                    Util.serializeElement( xmlOut, "index", xs[i] );
                xmlOut.endElement("value");

                Util.serializeElement( xmlOut, "valueName", "y" );
                xmlOut.startElement("value");
                for (int i = 0; i < ys.length; i++)
                    Util.serializeElement( xmlOut, "index", ys[i] );
                xmlOut.endElement("value");


            }
            else  // not array
            {
                Util.serializeElement( xmlOut, "valueName", "x" );
                Util.serializeElement( xmlOut, "value", x );
                Util.serializeElement( xmlOut, "valueName", "y" );
                Util.serializeElement( xmlOut, "value", y );
            }

            xmlOut.endElement("property");

            return true;
        }
        catch (Exception e)
        {
            // Any exception during writing is reported as false instead of being propagated.
            return false;
        }

    }

}
