/*
 * Finds the point where two lines cross, each line given by a start and an end location, and
 * publishes it as an output location. The named constructor creates the five LocationProp fields
 * and then registers the four inputs and the one output. run reads the inputs into scratch fields,
 * picks a case by whether either line is vertical, and writes the crossing point into
 * Intersection, or (0,0) when the lines are parallel. getCode and getClassLevelCode return the
 * same algorithm and its scratch declarations as source text.
 */
package talteria;

public class Intersection001708ba_0000_0601_0000_00ea6689e78b 
    extends Function
{
    /**
     * Scratch values for run: start-point coordinates, slopes and result, all overwritten on every
     * run.
     */
    double xa;

    double ya;

    double xb;

    double yb;

    double ma, mb;

    double x;

    double y;

    private LocationProp L1Start;

    private LocationProp L1End;

    private LocationProp L2Start;

    private LocationProp L2End;

    private LocationProp Intersection;

    /**
     * Creates the property objects but does not call addProperties, so nothing is registered with
     * the function.
     */
    public Intersection001708ba_0000_0601_0000_00ea6689e78b() {
        this.initializeFields();
        super.mBaseClassName = "Intersection";
    }

    /**
     * initializeFields must run before addProperties, which dereferences all five fields and would
     * fail on null.
     */
    public Intersection001708ba_0000_0601_0000_00ea6689e78b(String sName, Enclosure enc) {
        super(sName, enc);
        this.initializeFields();
        super.mBaseClassName = "Intersection";
        addProperties();
    }

    /**
     * All properties start at (0,0); the four line endpoints are inputs and Intersection is the
     * only output.
     */
    protected void addProperties() {
        super.mTriggerType = 0;
        super.mTimerInterval = 10;

        // initialize, set name, set array flag, set I/O flags, and add
        // property
        L1Start.x = 0.0;
        L1Start.y = 0.0;
        L1Start.mName = "L1Start";
        L1Start.isArray = false;
        L1Start.setIsOutput(false);
        L1Start.setIsInput(true);
        L1Start.valueSet();
        this.addProperty(L1Start);

        L1End.x = 0.0;
        L1End.y = 0.0;
        L1End.mName = "L1End";
        L1End.isArray = false;
        L1End.setIsOutput(false);
        L1End.setIsInput(true);
        L1End.valueSet();
        this.addProperty(L1End);

        L2Start.x = 0.0;
        L2Start.y = 0.0;
        L2Start.mName = "L2Start";
        L2Start.isArray = false;
        L2Start.setIsOutput(false);
        L2Start.setIsInput(true);
        L2Start.valueSet();
        this.addProperty(L2Start);

        L2End.x = 0.0;
        L2End.y = 0.0;
        L2End.mName = "L2End";
        L2End.isArray = false;
        L2End.setIsOutput(false);
        L2End.setIsInput(true);
        L2End.valueSet();
        this.addProperty(L2End);

        Intersection.x = 0.0;
        Intersection.y = 0.0;
        Intersection.mName = "Intersection";
        Intersection.isArray = false;
        Intersection.setIsOutput(true);
        Intersection.setIsInput(false);
        Intersection.valueSet();
        this.addProperty(Intersection);

        // With the trigger type set to 0 above, the function joins the timer queue only if
        // TIMER_TRIGGER is also 0.
        if (super.mTriggerType == TIMER_TRIGGER)
            g.timerQueue.addToTimerQueue(this);
    }

    /**
     * Returns run's body as text; it names the fields declared by getClassLevelCode, so both
     * strings must stay in step with run.
     */
    public String getCode() {

        return "        xa = L1Start.x;\n" + "        ya =  L1Start.y;\n"
                + "        xb =  L2Start.x;\n" + "        yb =  L2Start.y;\n"
                + "        x = 0.0;\n" + "        y = 0.0;\n" + "\n"
                + "        if (xa == L1End.x) {\n"
                + "            if (xb == L2End.x) {\n"
                + "                Intersection.x = 0.0;\n"
                + "                Intersection.y = 0.0;\n"
                + "            }\n" + "            else {\n"
                + "                mb = (yb - L2End.y ) / (xb -  L2End.x);\n"
                + "                x = xa;\n"
                + "                y = mb * (xa - xb) + yb;\n"
                + "                Intersection.x = x;\n"
                + "                Intersection.y = y;\n"
                + "            }\n" + "        }\n" + "        else {\n"
                + "            if (xb == L2End.x) {\n"
                + "                ma = (ya - L1End.y ) / (xa -  L1End.x);\n"
                + "                x = xb;\n"
                + "                y = ma * (xb - xa) + ya;\n"
                + "                Intersection.x = x;\n"
                + "                Intersection.y = y;\n"
                + "            }\n"
                + "            else {      // neither one is vertical\n"
                + "                ma = (ya - L1End.y ) / (xa -  L1End.x);\n"
                + "                mb = (yb - L2End.y ) / (xb -  L2End.x);\n"
                + "                if (ma == mb) {\n"
                + "                    Intersection.x = 0.0;\n"
                + "                    Intersection.y = 0.0;\n"
                + "                }\n" + "                else {\n"
                + "                    x = (mb * xb - ma * xa + ya - yb) / (mb - ma);\n"
                + "                    y = (ma * x) - (ma * xa) + ya;\n"
                + "                    Intersection.x = x;\n"
                + "                    Intersection.y = y;\n"
                + "                }\n" + "            }\n" + "        }";

    }

    public String getClassLevelCode() {
        return "        double xa;\n" + "        double ya;\n"
                + "        double xb;\n" + "        double yb;\n"
                + "        double ma, mb;\n" + "        double x;\n"
                + "        double y;";
    }

    public void run() {

        xa = L1Start.x;
        ya = L1Start.y;
        xb = L2Start.x;
        yb = L2Start.y;
        x = 0.0;
        y = 0.0;

        if (xa == L1End.x) {
            if (xb == L2End.x) {
                Intersection.x = 0.0;
                Intersection.y = 0.0;
            } else {
                mb = (yb - L2End.y) / (xb - L2End.x);
                x = xa;
                y = mb * (xa - xb) + yb;
                Intersection.x = x;
                Intersection.y = y;
            }
        } else {
            if (xb == L2End.x) {
                ma = (ya - L1End.y) / (xa - L1End.x);
                x = xb;
                y = ma * (xb - xa) + ya;
                Intersection.x = x;
                Intersection.y = y;
            } else { // neither one is vertical
                ma = (ya - L1End.y) / (xa - L1End.x);
                mb = (yb - L2End.y) / (xb - L2End.x);
                // Slopes are compared with exact floating-point equality; parallel or overlapping
                // lines both yield (0,0).
                if (ma == mb) {
                    Intersection.x = 0.0;
                    Intersection.y = 0.0;
                } else {
                    // Solves ma(x-xa)+ya = mb(x-xb)+yb for x. Example: (0,0)-(1,1) gives ma=1 and
                    // (0,2)-(2,0) gives mb=-1, so x=(0-0+0-2)/(-1-1)=1 and y=1.
                    x = (mb * xb - ma * xa + ya - yb) / (mb - ma);
                    y = (ma * x) - (ma * xa) + ya;
                    Intersection.x = x;
                    Intersection.y = y;
                }
            }
        }

    }

    /**
     * Calls validate on the four input properties only; the output is not validated here.
     */
    protected void readInputs() {
        L1Start.validate();
        L1End.validate();
        L2Start.validate();
        L2End.validate();

    }

    /**
     * Marks the output as set after run has written its coordinates.
     */
    protected void writeOutputs() {
        Intersection.valueSet();
    }

    /**
     * Creates new property objects; both constructors call this first.
     */
    private void initializeFields() {
        L1Start = new LocationProp();
        L1End = new LocationProp();
        L2Start = new LocationProp();
        L2End = new LocationProp();
        Intersection = new LocationProp();
    }
}
