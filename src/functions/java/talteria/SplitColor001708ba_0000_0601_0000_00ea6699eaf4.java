/*
 * Splits one color input into four numeric outputs. The two-argument constructor creates the
 * properties and registers the color as an input and red, green, blue and alpha as outputs.
 * readInputs validates the color, run copies its r, g, b and a channels into plain double fields,
 * and writeOutputs validates each output property and stores those fields into it. getCode returns
 * the same assignments as source text.
 */
package talteria;

public class SplitColor001708ba_0000_0601_0000_00ea6699eaf4 extends Function 
{

	private ColorProp		ColorValue;
	private NumProp			redProperty;
	/**
	 * Each double field holds a channel between run and writeOutputs; the matching NumProp is
	 * updated only in writeOutputs.
	 */
	private double			red;
	private NumProp			greenProperty;
	private double			green;
	private NumProp			blueProperty;
	private double			blue;
	private NumProp			alphaProperty;
	private double			alpha;


/**
 * Creates the property objects but, unlike the two-argument constructor, neither sets their
 * defaults nor registers them.
 */
public SplitColor001708ba_0000_0601_0000_00ea6699eaf4()
{
	initFields();
	super.mBaseClassName = "SplitColor";
}

public SplitColor001708ba_0000_0601_0000_00ea6699eaf4 ( String aName, Enclosure aEnclosure )
{
	super( aName, aEnclosure );
	initFields();
	super.mBaseClassName = "SplitColor";
	// Must follow initFields, since addProperties dereferences every property field and would fail
	// on null.
	addProperties();
}

protected void addProperties() 
{
	super.mTriggerType				= 0;
	super.mTimerInterval			= 10;

	ColorValue.r				= 0.000000;
	ColorValue.g				= 0.000000;
	ColorValue.b				= 0.000000;
	ColorValue.a				= 0.000000;
	ColorValue.mName			= "ColorValue";
	ColorValue.isArray			= false;
	ColorValue.setIsOutput( false );
	ColorValue.setIsInput( true );
	ColorValue.valueSet();
	this.addProperty( ColorValue  );

	redProperty.value			= 0.000000;
	redProperty.mName			= "red";
	redProperty.isArray			= false;
	redProperty.setIsOutput( true );
	redProperty.setIsInput( false );
	redProperty.valueSet();
	this.addProperty( redProperty  );

	greenProperty.value			= 0.000000;
	greenProperty.mName			= "green";
	greenProperty.isArray			= false;
	greenProperty.setIsOutput( true );
	greenProperty.setIsInput( false );
	greenProperty.valueSet();
	this.addProperty( greenProperty  );

	blueProperty.value			= 0.000000;
	blueProperty.mName			= "blue";
	blueProperty.isArray			= false;
	blueProperty.setIsOutput( true );
	blueProperty.setIsInput( false );
	blueProperty.valueSet();
	this.addProperty( blueProperty  );

	alphaProperty.value			= 0.000000;
	alphaProperty.mName			= "alpha";
	alphaProperty.isArray			= false;
	alphaProperty.setIsOutput( true );
	alphaProperty.setIsInput( false );
	alphaProperty.valueSet();
	this.addProperty( alphaProperty  );

	if ( super.mTriggerType == TIMER_TRIGGER )
		g.timerQueue.addToTimerQueue( this );
}

public String getCode()
{
// Mirrors run's four assignments line for line, so a change to one should be made to the other.
String result = "red = ColorValue.r;\ngreen = ColorValue.g;\nblue = ColorValue.b;\nalpha = ColorValue.a;";
return result;
}

public String getClassLevelCode()
{
String result = "";
return result;
}

/**
 * Only the cached fields change here; the output properties are written in writeOutputs.
 */
public void run() 
{

	// Update outputs
	//   ColorValue.r
	//   ColorValue.g
	//   ColorValue.b
	//   ColorValue.a
	red = ColorValue.r;
	green = ColorValue.g;
	blue = ColorValue.b;
	alpha = ColorValue.a;

}

protected void readInputs()
{
	ColorValue.validate();
}

protected void writeOutputs()
{
	redProperty.validate();
	redProperty.value = red;
	greenProperty.validate();
	greenProperty.value = green;
	blueProperty.validate();
	blueProperty.value = blue;
	alphaProperty.validate();
	alphaProperty.value = alpha;
}

private void initFields(){
	ColorValue = new ColorProp();
	redProperty = new NumProp();
	greenProperty = new NumProp();
	blueProperty = new NumProp();
	alphaProperty = new NumProp();
}

}
