/*
 * Computes a point that lies a given distance from an input point along a direction given in
 * degrees, with 0 pointing along +x. addProperties registers the inputs and the output. readInputs
 * copies the numeric inputs into plain fields. run computes the new point from those fields, and
 * writeOutputs then marks the output as set. getCode returns the same computation as source text.
 */
package talteria;

public class OffsetDistanceInDirection001708ba_0000_0601_0000_00ea66aa5520 extends Function
{
	protected void addProperties()
	{
		mTriggerType=0;
		mTimerInterval=10;
  		DirectionProperty.value=0.0;
  		DirectionProperty.mName="Direction";
   		DirectionProperty.isArray=false;
   		DirectionProperty.setIsOutput(false);
  		DirectionProperty.setIsInput(true);
   		DirectionProperty.valueSet();
  		this.addProperty(DirectionProperty);
  		DistanceProperty.value=0.0;
  		DistanceProperty.mName="Distance";
   		DistanceProperty.isArray=false;
   		DistanceProperty.setIsOutput(false);
  		DistanceProperty.setIsInput(true);
   		DistanceProperty.valueSet();
  		this.addProperty(DistanceProperty);
  		InPoint.x=0.0;
  		InPoint.y=0.0;
  		InPoint.mName="InPoint";
   		InPoint.isArray=false;
   		InPoint.setIsOutput(false);
  		InPoint.setIsInput(true);
   		InPoint.valueSet();
  		this.addProperty(InPoint);
  		OutPoint.x=0.0;
  		OutPoint.y=0.0;
  		OutPoint.mName="OutPoint";
   		OutPoint.isArray=false;
   		OutPoint.setIsOutput(true);
  		OutPoint.setIsInput(false);
   		OutPoint.valueSet();
  		this.addProperty(OutPoint);
   		// Registration with the timer queue happens only when the trigger type assigned above
   		// equals TIMER_TRIGGER.
   		if (mTriggerType==TIMER_TRIGGER) g.timerQueue.addToTimerQueue(this);
	}
	public String getCode()
	{
		// The text refers to the fields Direction, Distance, InPoint and OutPoint by name, so
		// renaming any of them would break the generated code.
		return "double rad = java.lang.Math.toRadians(Direction);\n"+
		   "OutPoint.setLocation(InPoint.x + Distance * java.lang.Math.cos(rad),\n"+
		   "    InPoint.y + Distance * java.lang.Math.sin(rad));";
	}
	public String getClassLevelCode()
	{
		return "";
	}
	public void run()
	{
	// Example: Direction 90, Distance 5 and InPoint (1,2) give rad = π/2, cos ≈ 0 and sin = 1, so
	// OutPoint ≈ (1,7).
	double rad = java.lang.Math.toRadians(Direction);
   OutPoint.setLocation(InPoint.x + Distance * java.lang.Math.cos(rad),
       InPoint.y + Distance * java.lang.Math.sin(rad));
	}
	protected void readInputs()
	{
		// run reads the fields Direction and Distance rather than the properties, so this copy
		// must happen before run.
		DirectionProperty.validate();
		Direction=DirectionProperty.value;
		DistanceProperty.validate();
		Distance=DistanceProperty.value;
		InPoint.validate();
	}
	protected void writeOutputs()
	{
		OutPoint.valueSet();
	}
	public OffsetDistanceInDirection001708ba_0000_0601_0000_00ea66aa5520(String name,Enclosure enc)
	{
		super(name,enc);
		initFields();
		mBaseClassName="OffsetDistanceInDirection";
		addProperties();
	}
	public OffsetDistanceInDirection001708ba_0000_0601_0000_00ea66aa5520()
	{
		// Unlike the two-argument constructor, this one never calls addProperties, so no
		// properties are registered.
		super();
		initFields();
		mBaseClassName="OffsetDistanceInDirection";
	}
	private void initFields()
	{
		DirectionProperty= new NumProp();
		DistanceProperty= new NumProp();
		InPoint= new LocationProp();
		OutPoint= new LocationProp();
	}
	private  NumProp DirectionProperty;
	private double Direction;
	private  NumProp DistanceProperty;
	private double Distance;
	private  LocationProp InPoint;
	private  LocationProp OutPoint;
}
