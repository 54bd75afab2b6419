package talteria;

public class sineWave00171f64_02d8_7531_0000_00ea74c6c98e extends Function {
	
	double t;
	
	private NumProp sineWaveProperty;
	private double sineWave;
	
	public sineWave00171f64_02d8_7531_0000_00ea74c6c98e() {
		initFields();
		super.mBaseClassName = "sineWave";
	}
	
	public sineWave00171f64_02d8_7531_0000_00ea74c6c98e(String name, Enclosure parent){
		super(name, parent);
		// initFields must run before addProperties, which dereferences sineWaveProperty.
		initFields();
		super.mBaseClassName = "sineWave";
		addProperties();
	}
	
	protected void addProperties(){
		
		
		// trigger type 1 runs this function from the timer queue
		super.mTriggerType = 1;
		super.mTimerInterval = 1;
				
		sineWaveProperty.value = 0.9278045032189735;
		sineWaveProperty.mName = "sineWave";
		sineWaveProperty.isArray = false;
		
		sineWaveProperty.setIsOutput( true);
		sineWaveProperty.setIsInput(false);
		sineWaveProperty.valueSet();
		addProperty(sineWaveProperty);
		
		if(super.mTriggerType == TIMER_TRIGGER){
			g.timerQueue.addToTimerQueue(this);
		}
	}
	
	/**
	 * Keep this text in step with run() and with getClassLevelCode, which hold the same statements
	 * and field t.
	 */
	public String getCode(){
		// DO NOT do initialization here.
		// Add regular code which will go into run()
		return 
				"t += 0.1;\n" + 
				"sineWave = Math.sin(t);";
		
	}
	
	public String getClassLevelCode(){
		return 
				"double t = 0.0;";
	}
	
	@Override
	public void run(){
		// Code generation will append the functional code here
		
		t += 0.1;
		// t grows by 0.1 per run, so outputs go sin(0.1), sin(0.2), and so on; after 10 runs t is
		// about 1.0.
		sineWave = Math.sin(t);
		
	}

	@Override
	protected void readInputs() {
	}
	
	@Override
	protected void writeOutputs(){
				
		sineWaveProperty.validate();
		sineWaveProperty.value = sineWave;
	}
		
	private void initFields(){
		sineWaveProperty = new NumProp();
	}
	
}
