/*
 * Multiplies two numeric inputs into one output: readInputs copies validated values of properties
 * a and b into doubles, run multiplies them into c, and writeOutputs copies c into its output
 * property.
 */
package talteria;

public class Times001708ba_0000_0601_0000_00ea6676d8f7 extends Function {

	public Times001708ba_0000_0601_0000_00ea6676d8f7() {
 		super();
		initFields();

		super.mBaseClassName = "Times";
	}

	/**
	 * Only this constructor calls addProperties, so only instances built with a name and parent
	 * register their properties.
	 */
	public Times001708ba_0000_0601_0000_00ea6676d8f7(String name, Enclosure parent) {
		super(name, parent);
		initFields();
		super.mBaseClassName = "Times";
		addProperties();
	}

	protected void addProperties() {
		super.mTriggerType = 0;
		super.mTimerInterval = 10;
		aProperty.value = 0.0;
		aProperty.mName = "a";
		aProperty.isArray = false;
		aProperty.setIsOutput(false);
		aProperty.setIsInput(true);
		aProperty.valueSet();
		addProperty(aProperty);

		bProperty.value = 0.0;
		bProperty.mName = "b";
		bProperty.isArray = false;
		bProperty.setIsOutput(false);
		bProperty.setIsInput(true);
		bProperty.valueSet();
		addProperty(bProperty);

		cProperty.value = 0.0;
		cProperty.mName = "c";
		cProperty.isArray = false;
		cProperty.setIsOutput(true);
		cProperty.setIsInput(false);
		cProperty.valueSet();
		addProperty(cProperty);

		// mTriggerType was set to 0 just above, so the timer queue is joined only if TIMER_TRIGGER
		// equals 0.
		if (super.mTriggerType == TIMER_TRIGGER) {
			g.timerQueue.addToTimerQueue(this);
		}
	}
	
	public String getCode() {
		return "c = a * b;";
	}

	public String getClassLevelCode() {
		return "";
	}

	/**
	 * Uses values cached by readInputs; cProperty sees the product only after writeOutputs.
	 */
	public void run() {
			c = a * b;
		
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

	private NumProp aProperty;
	private double a;
	private NumProp bProperty;
	private double b;
	private NumProp cProperty;
	private double c;
	
	/**
	 * Both constructors call this first, because addProperties dereferences all three properties.
	 */
	private void initFields() {
		aProperty = new NumProp();
		bProperty = new NumProp();
		cProperty = new NumProp();
	}

}
