/*
 * Packs four numeric inputs into one color output and clamps each channel to the range 0 to 255.
 * The constructors create the property objects, then register four inputs and one color output
 * with the base class. readInputs copies the validated input values into plain double fields, run
 * clamps them into ColorValue, and writeOutputs marks the output as set. getCode returns the same
 * clamping as source text.
 */
package talteria;

public class JoinColor00171f64_02d8_7531_0000_00ea6ea34cc6 extends Function {

	private NumProp redProperty;
		private double red;
		private NumProp greenProperty;
		private double green;
		private NumProp blueProperty;
		private double blue;
		private NumProp alphaProperty;
		private double alpha;
		private ColorProp ColorValue;
	
	public JoinColor00171f64_02d8_7531_0000_00ea6ea34cc6() {
		super();
		// Must run before addProperties, which uses these property objects without null checks;
		// this constructor does not register any properties.
		initializeFields();
		super.mBaseClassName = "JoinColor";
		
	}
	
	public JoinColor00171f64_02d8_7531_0000_00ea6ea34cc6(String name, Enclosure clip) {
		super(name, clip);
		initializeFields();
		super.mBaseClassName = "JoinColor";
		addProperties();
	}

	@Override
	protected void addProperties() {
		
		super.mTriggerType = 0;
		super.mTimerInterval = 10;
		
		redProperty.value = 0;
		redProperty.mName = "red";
		redProperty.isArray = false;
		redProperty.setIsOutput(false);
		redProperty.setIsInput(true);
		redProperty.valueSet();
		this.addProperty(redProperty);
		
		greenProperty.value = 0;
		greenProperty.mName = "green";
		greenProperty.isArray = false;
		greenProperty.setIsOutput(false);
		greenProperty.setIsInput(true);
		greenProperty.valueSet();
		this.addProperty(greenProperty);
		
		blueProperty.value = 0;
		blueProperty.mName = "blue";
		blueProperty.isArray = false;
		blueProperty.setIsOutput(false);
		blueProperty.setIsInput(true);
		blueProperty.valueSet();
		this.addProperty(blueProperty);
		
		alphaProperty.value = 0;
		alphaProperty.mName = "alpha";
		alphaProperty.isArray = false;
		alphaProperty.setIsOutput(false);
		alphaProperty.setIsInput(true);
		alphaProperty.valueSet();
		this.addProperty(alphaProperty);
		
		ColorValue.r = 0;
		ColorValue.g = 0;
		ColorValue.b = 0;
		ColorValue.a = 0;
		ColorValue.mName = "ColorValue";
		ColorValue.isArray = false;
		ColorValue.setIsOutput(true);
		ColorValue.setIsInput(false);
		ColorValue.valueSet();
		this.addProperty(ColorValue);

		// The trigger type is set to 0 above, so queuing depends on whether TIMER_TRIGGER equals
		// 0.
		if(super.mTriggerType==TIMER_TRIGGER) {
			g.timerQueue.addToTimerQueue(this);
		}
	}

	@Override
	public String getCode() {
		// This text must stay in step with run(), which does the same clamping directly.
		return "ColorValue.r = Math.min(Math.max(red,0.0),255.0);\n" +
				"ColorValue.g = Math.min(Math.max(green,0.0),255.0);\n" +
				"ColorValue.b = Math.min(Math.max(blue,0.0),255.0);\n" +
				"ColorValue.a = Math.min(Math.max(alpha,0.0),255.0);";
	}

	@Override
	public String getClassLevelCode() {
		return "";
	}

	@Override
	public void run() {
		// Example: red = 300 gives max(300, 0) = 300, then min(300, 255) = 255, while red = -5
		// becomes 0.
		ColorValue.r = Math.min(Math.max(red,0.0),255.0);
		ColorValue.g = Math.min(Math.max(green,0.0),255.0);
		ColorValue.b = Math.min(Math.max(blue,0.0),255.0);
		ColorValue.a = Math.min(Math.max(alpha,0.0),255.0);
	}
	
	protected void readInputs() {
		// validate() is called before each value is read, so the fields take the checked values.
		redProperty.validate();
		red = redProperty.value;
		greenProperty.validate();
		green = greenProperty.value;
		blueProperty.validate();
		blue = blueProperty.value;
		alphaProperty.validate();
		alpha = alphaProperty.value;
	}

	protected void writeOutputs() {
		// The channels were written in run, and this call marks the new output value as set.
		ColorValue.valueSet();
	}
	
	private void initializeFields() {
	 redProperty = new NumProp();
		greenProperty = new NumProp();
		blueProperty = new NumProp();
		alphaProperty = new NumProp();
		ColorValue = new ColorProp();
	}
	
}
