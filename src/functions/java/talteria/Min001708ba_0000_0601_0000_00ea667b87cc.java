/*
 * Computes the smaller of two numeric inputs, a and b, and publishes it as output c. The
 * two-argument constructor registers the three properties; readInputs copies validated property
 * values into fields, run computes from those fields, and writeOutputs copies c back to its
 * property, so run only sees values the last readInputs copied. getCode returns the same
 * expression as source text.
 */
package talteria;

public class Min001708ba_0000_0601_0000_00ea667b87cc extends Function {

    private NumProp aProperty = new NumProp();
    private double a;

    private NumProp bProperty = new NumProp();
    private double b;

    private NumProp cProperty = new NumProp();
    private double c;


    /**
     * Sets only the base class name and registers no properties.
     */
    public Min001708ba_0000_0601_0000_00ea667b87cc() {
        super.mBaseClassName = "Min";
    }

    public Min001708ba_0000_0601_0000_00ea667b87cc(String entityID, Enclosure enclosure) {
        super(entityID, enclosure);
        super.mBaseClassName = "Min";
        addProperties();
    }

    protected void addProperties() {
        super.mTriggerType = 0;
        super.mTimerInterval = 10;
        aProperty.value = 0;
        aProperty.mName = "a";
        aProperty.isArray = false;
        aProperty.setIsOutput(false);
        aProperty.setIsInput(true);
        aProperty.valueSet();
        addProperty(aProperty);
        bProperty.value = 0;
        bProperty.mName = "b";
        bProperty.isArray = false;
        bProperty.setIsOutput(false);
        bProperty.setIsInput(true);
        bProperty.valueSet();
        addProperty(bProperty);
        cProperty.value = 0;
        cProperty.mName = "c";
        cProperty.isArray = false;
        cProperty.setIsOutput(true);
        cProperty.setIsInput(false);
        cProperty.valueSet();
        addProperty(cProperty);
        // Joins the timer queue only when the trigger type set above matches TIMER_TRIGGER.
        if (super.mTriggerType == TIMER_TRIGGER) g.timerQueue.addToTimerQueue(this);
    }

    public String getCode() { return "c = Math.min(a,b);"; }

    public String getClassLevelCode() { return ""; }

    public void run() {
        // Yields NaN if either input is NaN, and -0.0 for min(0.0, -0.0).
        c = Math.min(a,b);
    }

    protected void readInputs() {
        aProperty.validate();
        a = aProperty.value;
        bProperty.validate();
        b = bProperty.value;
    }

    protected void writeOutputs() {
        cProperty.validate();
        cProperty.value = c;
    }
}
