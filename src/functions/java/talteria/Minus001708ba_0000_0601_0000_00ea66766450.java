/*
 * Subtracts input b from input a and exposes the difference as output c. readInputs copies the
 * NumProp values into double fields, run computes on those fields, and writeOutputs copies the
 * result back, so c only reflects current inputs after all three run in that order.
 */
package talteria;

public class Minus001708ba_0000_0601_0000_00ea66766450 extends Function
{
	// Properties
	private NumProp aProperty;
	private double a;
	private NumProp bProperty;
	private double b;

	// Outputs
	private NumProp cProperty;
	private double c;

	//--------------------------------------------------------------------------
	// Constructors
	//--------------------------------------------------------------------------

	//
	// No-arg constructor
	//
	public 	Minus001708ba_0000_0601_0000_00ea66766450()
	{
		initFields();
		mBaseClassName = "Minus";
	}

	public 	Minus001708ba_0000_0601_0000_00ea66766450(String str, Enclosure owner)
	{
		super(str, owner);
		// addProperties dereferences all three NumProp fields, so initFields must come first.
		initFields();

		mBaseClassName = "Minus";
		addProperties();
	}

	protected void addProperties()
	{
		mTriggerType = 0;
		mTimerInterval = 10;

		// property a
		aProperty.value = 0.0;
		aProperty.mName = "a";
		aProperty.isArray = false;
		aProperty.setIsOutput(false);
		aProperty.setIsInput(true);
		aProperty.valueSet();
		addProperty(aProperty);

		// property b
		bProperty.value = 0.0;
		bProperty.mName = "b";
		bProperty.isArray = false;
		bProperty.setIsOutput(false);
		bProperty.setIsInput(true);
		bProperty.valueSet();
		addProperty(bProperty);

		// property c
		cProperty.value = 0.0;
		cProperty.mName = "c";
		cProperty.isArray = false;
		cProperty.setIsOutput(true);
		cProperty.setIsInput(false);
		cProperty.valueSet();
		addProperty(cProperty);

		// Only a trigger type matching TIMER_TRIGGER puts this on the timer queue.
		if (mTriggerType == TIMER_TRIGGER)
			g.timerQueue.addToTimerQueue(this);
	}

	public String getCode()
	{
		return "c = a - b;";
	}

	public String getClassLevelCode()
	{
		return "";
	}

	public void run()
	{
		// With a = 5 and b = 2 this gives c = 3, held here until writeOutputs publishes it.
		c = a - b;
	}

	protected void readInputs()
	{
		// a
		aProperty.validate();
		a = aProperty.value;

		// b
		bProperty.validate();
		b = bProperty.value;
	}

	protected void writeOutputs()
	{
		// c
		cProperty.validate();
		cProperty.value = c;
	}

	private void initFields()
	{
		aProperty = new NumProp();
		bProperty = new NumProp();
		cProperty = new NumProp();
	}
}
