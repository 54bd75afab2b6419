/*
 * Splits a location input into two numeric outputs named x and y. readInputs validates Location,
 * run copies its coordinates into the private x and y fields, and writeOutputs stores those fields
 * into the output properties. The outputs therefore reflect the location only if run happens
 * between the other two calls.
 */
package talteria;

public class SplitPoint001708ba_0000_0601_0000_00ea669af13e extends Function {
    private LocationProp Location;
    private double x;
    private double y;
    private NumProp xProperty;
    private NumProp yProperty;

    public SplitPoint001708ba_0000_0601_0000_00ea669af13e() {
        // initFields must come first because addProperties dereferences all three property
        // objects; this constructor skips addProperties, so it registers no properties.
        this.initFields();
        super.mBaseClassName = "SplitPoint";
    }

    public SplitPoint001708ba_0000_0601_0000_00ea669af13e(String name, Enclosure enclosure) {
        super(name, enclosure);
        this.initFields();
        super.mBaseClassName = "SplitPoint";
        this.addProperties();
    }

    protected void addProperties() {
        super.mTriggerType = 0;
        super.mTimerInterval = 10;
        this.Location.x = 0.0D;
        this.Location.y = 0.0D;
        this.Location.mName = "Location";
        this.Location.isArray = false;
        this.Location.setIsOutput(false);
        this.Location.setIsInput(true);
        this.Location.valueSet();
        this.addProperty(this.Location);
        this.xProperty.value = 0.0D;
        this.xProperty.mName = "x";
        this.xProperty.isArray = false;
        this.xProperty.setIsOutput(true);
        this.xProperty.setIsInput(false);
        this.xProperty.valueSet();
        this.addProperty(this.xProperty);
        this.yProperty.value = 0.0D;
        this.yProperty.mName = "y";
        this.yProperty.isArray = false;
        this.yProperty.setIsOutput(true);
        this.yProperty.setIsInput(false);
        this.yProperty.valueSet();
        this.addProperty(this.yProperty);
        // The object joins the timer queue only when mTriggerType equals TIMER_TRIGGER, so the 0
        // set above decides whether that happens.
        if (super.mTriggerType == TIMER_TRIGGER) {
            g.timerQueue.addToTimerQueue(this);
        }

    }

    public String getCode() {
        // Returns run's assignments as text; it should match run's body.
        return "x = Location.x;\ny = Location.y;";
    }

    public String getClassLevelCode() {
        return "";
    }

    public void run() {
        this.x = this.Location.x;
        this.y = this.Location.y;
    }

    protected void readInputs() {
        this.Location.validate();
    }

    protected void writeOutputs() {
        this.xProperty.validate();
        // Copies the fields set by run; if run has not been called yet, they are still 0.0.
        this.xProperty.value = this.x;
        this.yProperty.validate();
        this.yProperty.value = this.y;
    }

    private void initFields() {
        this.Location = new LocationProp();
        this.xProperty = new NumProp();
        this.yProperty = new NumProp();
    }
}
