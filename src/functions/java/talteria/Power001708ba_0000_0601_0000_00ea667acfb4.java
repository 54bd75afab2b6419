/*
 * Computes c as a raised to the power b for a function node. The three properties are created by
 * initializeProperties and registered by addProperties. readInputs validates a and b and copies
 * them into fields, run computes from those fields, and writeOutputs copies the result into the c
 * property, so inputs must be read before run.
 */
package talteria;

public class Power001708ba_0000_0601_0000_00ea667acfb4 extends Function {
    private NumProp aProperty;
    private double a;

    private NumProp bProperty;
    private double b;

    private NumProp cProperty;
    private double c;

    private void initializeProperties() {

        aProperty = new NumProp();
        bProperty = new NumProp();
        cProperty = new NumProp();
    }

    public Power001708ba_0000_0601_0000_00ea667acfb4() {
        initializeProperties();
        mBaseClassName = "Power";
    }

    /**
     * Only this constructor calls addProperties, so the no-argument constructor leaves the
     * properties unregistered.
     */
    public Power001708ba_0000_0601_0000_00ea667acfb4(String name, Enclosure enclosure) {
        super(name, enclosure);
        initializeProperties();
        mBaseClassName = "Power";
        addProperties();
    }

    protected void addProperties() {
        mTriggerType = 0;
        mTimerInterval = 10;

		aProperty.value = 0.0;
		aProperty.mName = "a";
		aProperty.isArray = false;
		aProperty.setIsOutput(false);
		aProperty.setIsInput(true);
		aProperty.valueSet();
		this.addProperty(aProperty);

		bProperty.value = 0.0;
		bProperty.mName = "b";
		bProperty.isArray = false;
		bProperty.setIsOutput(false);
		bProperty.setIsInput(true);
		bProperty.valueSet();
		this.addProperty(bProperty);

		// The default 1.0 equals Math.pow(0.0, 0.0), which is the result for the default inputs a
		// and b.
		cProperty.value = 1.0;
		cProperty.mName = "c";
		cProperty.isArray = false;
		cProperty.setIsOutput(true);
		cProperty.setIsInput(false);
		cProperty.valueSet();
		this.addProperty(cProperty);

		if (mTriggerType == TIMER_TRIGGER)
			g.timerQueue.addToTimerQueue(this);
    }

    public String getCode() {
        return "c = Math.pow(a,b);";
    }

    public String getClassLevelCode() {
        return "";
    }

    public void run() {
        // For example, a=2 and b=3 give 8.0, while a negative a with a fractional b gives NaN.
        c = Math.pow(a, b);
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
