/*
 * Implements a one-input boolean NOT block on top of Function. A is copied from its input property
 * in readInputs, run sets NotA to its negation, and writeOutputs stores the result in the output
 * property. getCode returns the same expression as source text.
 */
package talteria;

public class Not00171f64_02d8_7531_0000_00ea6e90722d extends Function 
{
	private BoolProp AProperty;
	private boolean A;
	private BoolProp NotAProperty;
	private boolean NotA;

	@SuppressWarnings({"rawtypes", "unchecked"})
	protected void addProperties()
	{
		// Set before the check at the end of this method, which adds the block to the timer queue
		// only if this equals TIMER_TRIGGER.
		mTriggerType = 0;				

		mTimerInterval = 10;				

		AProperty.value = false;
		AProperty.mName = "A";
		AProperty.isArray = false;
		AProperty.setIsOutput(false);
		AProperty.setIsInput(true);
		AProperty.valueSet();
		addProperty(AProperty);
		// Starts true to match the negation of A's initial false.
		NotAProperty.value = true;
		NotAProperty.mName = "NotA";
		NotAProperty.isArray = false;
		NotAProperty.setIsOutput(true);
		NotAProperty.setIsInput(false);
		NotAProperty.valueSet();
		addProperty(NotAProperty);

		if (mTriggerType == TIMER_TRIGGER) {
			g.timerQueue.addToTimerQueue(this);
		}
	}

	public  Not00171f64_02d8_7531_0000_00ea6e90722d()
	{
		super(); 
		// initFields must run before addProperties, which dereferences both properties; this
		// constructor never calls addProperties, so nothing is registered.
		initFields();
		mBaseClassName = "Not";
	}

	public Not00171f64_02d8_7531_0000_00ea6e90722d(String theEntityName, Enclosure theEnclosure)
	{
	    super(theEntityName, theEnclosure);
	    initFields();
	    mBaseClassName = "Not";
	    addProperties();
	}

	public String getCode() {
		String code = "";
code += "NotA = !A;";
		return code;
	}
	
	public String getClassLevelCode() {
		String code = "";
code += "";
		return code;
	}

	protected void readInputs() 
	{
		AProperty.validate();   		
		A = AProperty.value;

	}

	protected void writeOutputs() 
	{
		NotAProperty.validate();   		
		// Until run executes, NotA still holds the field default false.
		NotAProperty.value = NotA;

	}

	public void run() 
	{
NotA = !A;
	}

	private void initFields()
	{
		AProperty = new BoolProp();
		NotAProperty = new BoolProp();
	}
}
