/*
 * Adds two numeric inputs into one output: readInputs validates properties a and b and copies
 * their values into fields, run sums those fields into c, and writeOutputs validates cProperty and
 * stores c in it. Both constructors call initFields first, because addProperties configures the
 * property objects and would fail on nulls otherwise. getCode returns the same sum as source text.
 */
package talteria;

public class Plus001708ba_0000_0601_0000_00ea6675fcba extends Function {

	private NumProp aProperty;
	private double a;
	private NumProp bProperty;
	private double b;
	private NumProp cProperty;
	private double c;

	public Plus001708ba_0000_0601_0000_00ea6675fcba() {
		initFields();
		mBaseClassName = "Plus";
	}
	
	public Plus001708ba_0000_0601_0000_00ea6675fcba(String aNickName, Enclosure aParent) {
		super(aNickName, aParent);
		initFields();
		mBaseClassName = "Plus";
		addProperties();
	}

	protected void addProperties() {
		mTriggerType = 0;
		mTimerInterval = 10;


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

		if (mTriggerType == TIMER_TRIGGER) {
			g.timerQueue.addToTimerQueue(this);
		}
	}
	

	public String getCode() {
		return "c = a + b;";
	}
	
	public String getClassLevelCode() {
		return "";
	}
	
	public void run() {
		// Works only on the cached fields, so readInputs must run before and writeOutputs after;
		// with a = 2 and b = 3, c holds 5 until it is written out.
		c = a + b;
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
	private void initFields() {
		aProperty = new NumProp();
		bProperty = new NumProp();
		cProperty = new NumProp();
	}
	
}
