/*
 * A two-input boolean AND block: readInputs copies the validated values of input properties a and
 * b into fields, run stores their conjunction, and writeOutputs puts it on the output property.
 * getCode returns the same expression as source text.
 */
package talteria;

public class AND00171f64_02d8_7531_0000_00ea6e92ac8d extends Function {
	
	public AND00171f64_02d8_7531_0000_00ea6e92ac8d(){
		// initProperties creates the three BoolProp objects; this constructor never registers them
		// with addProperty.
		initProperties();
		super.mBaseClassName = "AND";
	}
	public AND00171f64_02d8_7531_0000_00ea6e92ac8d(String name, Enclosure enclosure){
		super(name, enclosure);
		// Must run before addProperties, which dereferences the property fields.
		initProperties();
		super.mBaseClassName = "AND";
		addProperties();
	}

	protected void addProperties(){
		super.mTriggerType = 0;
		super.mTimerInterval = 10;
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
		ANDProperty.value = false;
		ANDProperty.mName = "AND";
		ANDProperty.isArray = false;
		ANDProperty.setIsOutput(true);
		ANDProperty.setIsInput(false);
		ANDProperty.valueSet();
		addProperty(ANDProperty);
		// The block is queued on the timer only if mTriggerType equals TIMER_TRIGGER.
		if(super.mTriggerType == TIMER_TRIGGER){
			g.timerQueue.addToTimerQueue(this);
		}
		
	}
	public String getCode(){
		return "AND = a && b;";
		
	}
	public String getClassLevelCode(){
		return "";	
	}
	
	
	
	public void run(){
		// Uses only the cached fields, so the output property changes only after writeOutputs.
		this.AND = (a && b);
	}
	
	protected void readInputs(){
		aProperty.validate();
		a = aProperty.value;
		bProperty.validate();
		b = bProperty.value;
	}

	protected void writeOutputs(){
		ANDProperty.validate();
		ANDProperty.value = AND;
	}
	
    private BoolProp aProperty;
	private boolean a;
    private BoolProp bProperty;
	private boolean b;

	private boolean AND;
	private BoolProp ANDProperty;
	private void initProperties(){
    	aProperty = new BoolProp();
    	bProperty = new BoolProp();
    	ANDProperty = new BoolProp();
	}
}
