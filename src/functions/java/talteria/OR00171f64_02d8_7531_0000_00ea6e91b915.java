/*
 * Computes the logical OR of two boolean inputs as a function block. The inputs a and b and the
 * output OR each have a BoolProp registered with the parent and a local boolean used during
 * evaluation. readInputs copies validated property values into the locals, run combines them, and
 * writeOutputs copies the result back. Only the named constructor registers the properties.
 */
package talteria;

public class OR00171f64_02d8_7531_0000_00ea6e91b915 extends talteria.Function
{
	/* Property access */
	private BoolProp aProperty;
	/* Local access */
	private boolean a;
	
	/* Property access */
	private BoolProp bProperty;
	/* Local access */
	private boolean b;
	
	/* Property access */
	private BoolProp ORProperty;
	/* Local access */
	private boolean OR;
	

	/**
	 * Creates the three BoolProp objects but does not register them, since addProperties is not
	 * called here.
	 */
	public OR00171f64_02d8_7531_0000_00ea6e91b915()
	{
		initProperties();
		mBaseClassName = "OR";
	}

 	public OR00171f64_02d8_7531_0000_00ea6e91b915 (String name, Enclosure parent)
  	{
		super(name, parent);
		initProperties();
		mBaseClassName = "OR";
		addProperties();
	}

	protected void addProperties()
	{
		mTriggerType = 0;
		mTimerInterval = 10;
		
		aProperty.value = false;
		aProperty.mName = "a";
		aProperty.isArray = false;
		aProperty.setIsOutput(false);
		aProperty.setIsInput(true);
		aProperty.valueSet();
		addProperty(aProperty);
		
		bProperty.value = false;
		bProperty.mName = "b";
		bProperty.isArray = false;
		bProperty.setIsOutput(false);
		bProperty.setIsInput(true);
		bProperty.valueSet();
		addProperty(bProperty);
		
		ORProperty.value = false;
		ORProperty.mName = "OR";
		ORProperty.isArray = false;
		ORProperty.setIsOutput(true);
		ORProperty.setIsInput(false);
		ORProperty.valueSet();
		addProperty(ORProperty);
		

		// mTriggerType is set to 0 above, so the timer queue is joined only if TIMER_TRIGGER also
		// equals 0.
		if (mTriggerType == TIMER_TRIGGER)
		{
			g.timerQueue.addToTimerQueue(this);
		}
	}
		
	public String getCode()
	{
		// Returns the same expression that run evaluates, so the two must be changed together.
		return "OR = a || b;";
	}

	public String getClassLevelCode()
	{
		return "";
	}


	public void run()
	{
		// Uses only the locals, so readInputs must run first and writeOutputs after; for example,
		// a=false and b=true give true.
		OR = a || b ;
		
	}
	
 	protected void readInputs()
  	{
  		aProperty.validate();
  		a = aProperty.value;
  		
  		bProperty.validate();
  		b = bProperty.value;
  		
  	}

  	protected void writeOutputs()
  	{
  		ORProperty.validate();
  		ORProperty.value = OR;
  		
 	}

  	private void initProperties()
  	{
  		aProperty = new BoolProp();
  		bProperty = new BoolProp();
  		ORProperty = new BoolProp();
  		
  	}

}
