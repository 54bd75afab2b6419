/*
 * Computes the heading and separation between two input locations, From and To, and publishes them
 * as two numeric output properties. The full constructor builds the property objects, registers
 * them with their defaults, and joins the timer queue only when the trigger type is the timer
 * trigger. Each evaluation reads the inputs in readInputs, computes in run, then copies the plain
 * Direction and Distance fields into the output properties in writeOutputs. getCode returns the
 * text of run's logic as a string.
 */
package talteria;

public class Direction001708ba_0000_0601_0000_00ea66a67441 extends Function {

    private LocationProp From;
    private LocationProp To;
    private NumProp DirectionProperty;
    /**
     * Scratch results of run, held in plain doubles until writeOutputs copies them into their
     * properties.
     */
    private double Direction;
    private NumProp DistanceProperty;
    private double Distance;

    /**
     * This constructor creates the property objects but never calls addProperties, so none of them
     * are registered.
     */
    public Direction001708ba_0000_0601_0000_00ea66a67441() {
        initFields();
        super.mBaseClassName = "Direction";
    }

    public Direction001708ba_0000_0601_0000_00ea66a67441(String comp_name, Enclosure parent) {
        super(comp_name, parent);
        // initFields has to run before addProperties, which writes to From, To and the output
        // properties and would fail on null fields.
        initFields();
        super.mBaseClassName = "Direction";
        addProperties();
    }

    protected void addProperties() {
        super.mTriggerType  = 0;
        super.mTimerInterval= 10;
        From.x = -160.5;
        From.y = 39.0;
        From.mName = ("From");
        From.isArray = (false);
        From.setIsOutput(false);
        From.setIsInput(true);
        From.valueSet();
        addProperty(From);
        To.x = 108.5;
        To.y = 118.0;
        To.mName = ("To");
        To.isArray = (false);
        To.setIsOutput(false);
        To.setIsInput(true);
        To.valueSet();
        addProperty(To);
        // These defaults are what run gives for the default points: dx = 269 and dy = 79, so
        // atan2(269, 79) is about 73.63 degrees and 90 - 73.63 is about 16.37, while sqrt(269² +
        // 79²) is about 280.36.
        DirectionProperty.value = (16.36647440149943);
        DirectionProperty.mName = ("Direction");
        DirectionProperty.isArray = (false);
        DirectionProperty.setIsOutput(true);
        DirectionProperty.setIsInput(false);
        DirectionProperty.valueSet();
        addProperty(DirectionProperty);
        DistanceProperty.value = (280.36048223670895);
        DistanceProperty.mName = ("Distance");
        DistanceProperty.isArray = (false);
        DistanceProperty.setIsOutput(true);
        DistanceProperty.setIsInput(false);
        DistanceProperty.valueSet();
        addProperty(DistanceProperty);

        // Registration is tied to mTriggerType, which is set to 0 above.
        if (super.mTriggerType == TIMER_TRIGGER)
            g.timerQueue.addToTimerQueue(this);
    }

    public String getCode() {
        // The text repeats run's logic step by step, so an edit to either leaves the other out of
        // step unless both are changed.
        return     "         Distance = From.distance(To);\n" +
                "         if (From.x == To.x) {\n" +
                "            if (To.y >= From.y) {\n" +
                "                Direction = 90.0;\n" +
                "                return;\n" +
                "            }\n" +
                "            else {\n" +
                "                Direction = 270.0;\n" +
                "                return;\n" +
                "            }\n" +
                "        }\n" +
                "        else {\n" +
                "            if (From.y == To.y) {\n" +
                "                if (To.x >= From.x) {\n" +
                "                     Direction = 0.0;\n" +
                "                      return;\n" +
                "                 }\n" +
                "                else {\n" +
                "                     Direction = 180.0;\n" +
                "                     return;\n" +
                "                 }\n" +
                "            }\n" +
                "        }\n" +
                "        double tempDeg = java.lang.Math.toDegrees(java.lang.Math.atan2(To.x - From.x, To.y - From.y));\n" +
                "        if (tempDeg >= 90.0) {\n" +
                "             Direction =  450.0 - tempDeg;\n" +
                "             return;\n" +
                "        }\n" +
                "        Direction =  90.0 - tempDeg;";
    }

    public String getClassLevelCode() {
        return   "";
    }

    // Direction is the angle of the vector From -> To in degrees,
    // counterclockwise from the positive x axis.
    public void run() {
        Distance = From.distance(To);
        // Vertical case, which also covers coincident points: when they are equal, To.y >= From.y
        // holds, so Direction is 90.
        if (From.x == To.x) {
            if (To.y >= From.y) {
                Direction = 90.0;
                return;
            }
            else {
                Direction = 270.0;
                return;
            }
        }
        else {
            // Horizontal case, which keeps the atan2 branch from ever seeing dx or dy equal to
            // zero.
            if (From.y == To.y) {
                if (To.x >= From.x) {
                    Direction = 0.0;
                    return;
                }
                else {
                    Direction = 180.0;
                    return;
                }
            }
        }
        // The arguments are (dx, dy), not (dy, dx), so tempDeg is measured clockwise from the
        // positive y axis and lies in (-180, 180].
        double tempDeg = java.lang.Math.toDegrees(java.lang.Math.atan2(To.x - From.x, To.y - From.y));
        // For tempDeg >= 90, 90 - tempDeg would be zero or negative, so 360 is added. For example,
        // tempDeg 135 gives 315, so results stay within (0, 360).
        if (tempDeg >= 90.0) {
            Direction =  450.0 - tempDeg;
            return;
        }
        Direction =  90.0 - tempDeg;
    }

    protected void readInputs() {
        From.validate();
        To.validate();
    }

    /**
     * Each output is validated and then given its new value.
     */
    protected void writeOutputs() {
        DirectionProperty.validate();
        DirectionProperty.value = (Direction);
        DistanceProperty.validate();
        DistanceProperty.value = (Distance);
    }

    private void initFields() {
        From = new LocationProp();
        To = new LocationProp();
        DirectionProperty = new NumProp();
        DistanceProperty = new NumProp();
    }
}
