/*
 * Computes the perpendicular distance from one point to the line through two others, as a Function
 * node with three location inputs and one numeric output. The named constructor builds the
 * property objects and then registers them with their default values. readInputs validates the
 * inputs, run computes the result into a private field, and writeOutputs copies that result into
 * the output property. getCode returns the same calculation as source text.
 */
package talteria;

import java.awt.geom.Line2D;

public class PerpDist001708ba_0000_0601_0000_00ea66b3d3bb extends Function
{
    private LocationProp Point1;
    private LocationProp LineStart;
    private LocationProp LineEnd;
    private NumProp DistanceProperty;
    private double Distance;

    /**
     * This constructor creates the property objects but never registers them; only the named
     * constructor calls addProperties.
     */
    public PerpDist001708ba_0000_0601_0000_00ea66b3d3bb ()
    {
        initFields();
        mBaseClassName = "PerpDist";
    }
    public PerpDist001708ba_0000_0601_0000_00ea66b3d3bb (String Name, Enclosure Parent)
    {
        super(Name, Parent);
        // initFields must run first, because addProperties assigns to these objects and would hit
        // null without it.
        initFields();
        mBaseClassName = "PerpDist";
        addProperties();
    }
    protected void addProperties()
    {
        mTriggerType = 0;
        mTimerInterval = 10;



        Point1.x = 0.000000;
        Point1.y = 0.000000;
        Point1.mName = "Point1";
        Point1.isArray = false;
        Point1.setIsOutput(false);
        Point1.setIsInput(true);
        Point1.valueSet();
        addProperty(Point1);


        LineStart.x = -137.500000;
        LineStart.y = 5.000000;
        LineStart.mName = "LineStart";
        LineStart.isArray = false;
        LineStart.setIsOutput(false);
        LineStart.setIsInput(true);
        LineStart.valueSet();
        addProperty(LineStart);


        LineEnd.x = -22.500000;
        LineEnd.y = 158.000000;
        LineEnd.mName = "LineEnd";
        LineEnd.isArray = false;
        LineEnd.setIsOutput(false);
        LineEnd.setIsInput(true);
        LineEnd.valueSet();
        addProperty(LineEnd);


        // This default matches the default inputs: the direction is (115, 153), |115·(0−5) −
        // 153·(0+137.5)| = 21612.5, and dividing by √36634 ≈ 191.40 gives about 112.92.
        DistanceProperty.value = 112.9179111852061;
        DistanceProperty.mName = "Distance";
        DistanceProperty.isArray = false;
        DistanceProperty.setIsOutput(true);
        DistanceProperty.setIsInput(false);
        DistanceProperty.valueSet();
        addProperty(DistanceProperty);

        if (mTriggerType == TIMER_TRIGGER)
        {
            g.timerQueue.addToTimerQueue(this);
        }
    }

    public String getCode()
    {

        // This text mirrors the statement in run, so a change to one needs the same change in the
        // other.
        String s = "Distance = Line2D.ptLineDist(LineStart.x, LineStart.y, LineEnd.x,"
                    + "\n    LineEnd.y, Point1.x, Point1.y);";
        return s;
    }

    public String getClassLevelCode()
    {
        String s = "";
        return s;
    }
    public void run()
    {
        // ptLineDist measures to the infinite line through both endpoints, not to the segment
        // between them.
        Distance = Line2D.ptLineDist(LineStart.x, LineStart.y, LineEnd.x,
                    LineEnd.y, Point1.x, Point1.y);
    }
    protected void readInputs()
    {
        Point1.validate();
        LineStart.validate();
        LineEnd.validate();
    }
    protected void writeOutputs()
    {
        DistanceProperty.validate();
        // run only sets the Distance field, so the result reaches the output property here.
        DistanceProperty.value = Distance;
    }

    private void initFields()
    {
        Point1 = new LocationProp();
        LineStart = new LocationProp();
        LineEnd = new LocationProp();
        DistanceProperty = new NumProp();
    }

}
