/*
 * Computes the distance between two input locations and publishes it as a numeric output property.
 * readInputs validates the inputs, run stores Point1.distance(Point2) in a private field, and
 * writeOutputs copies that field into the Distance property, so run must come before writeOutputs.
 */
package talteria;

public class Distance001708ba_0000_0601_0000_00ea66b096b0 extends Function
{
	private LocationProp Point1;
	private LocationProp Point2;
	private NumProp DistanceProperty;
	private double Distance;
	public Distance001708ba_0000_0601_0000_00ea66b096b0()
	{
		// Fields are created before addProperties, which dereferences all three properties.
		initializeFields();
		mBaseClassName = "Distance";
	}
	public Distance001708ba_0000_0601_0000_00ea66b096b0(String name,Enclosure parent)
	{
		super(name,parent);
		initializeFields();
		mBaseClassName = "Distance";
		addProperties();
	}
	protected void addProperties()
	{
		// Only a trigger type equal to TIMER_TRIGGER adds this function to the timer queue below.
		mTriggerType = 0;
		mTimerInterval = 10;
		Point1.x = 0;
		Point1.y = 0;
		Point1.mName = "Point1";
		Point1.isArray = false;
		Point1.setIsOutput(false);
		Point1.setIsInput(true);
		Point1.valueSet();
		addProperty(Point1);
		Point2.x = 0;
		Point2.y = 0;
		Point2.mName = "Point2";
		Point2.isArray = false;
		Point2.setIsOutput(false);
		Point2.setIsInput(true);
		Point2.valueSet();
		addProperty(Point2);
		DistanceProperty.value = 0;
		DistanceProperty.mName = "Distance";
		DistanceProperty.isArray = false;
		DistanceProperty.setIsOutput(true);
		DistanceProperty.setIsInput(false);
		DistanceProperty.valueSet();
		addProperty(DistanceProperty);
		if(mTriggerType == TIMER_TRIGGER)
		{
			g.timerQueue.addToTimerQueue(this);
		}
	}
	public String getCode()
	{
		// Returns, as source text, the same statement that run executes.
		return ("Distance = Point1.distance(Point2);");
	}
	public String getClassLevelCode()
	{
		return("");
	}
	public void run()
	{
		Distance = Point1.distance(Point2);
	}
	protected void readInputs()
	{
		Point1.validate(); 
		Point2.validate(); 
	} 
	protected void writeOutputs()
	{
		DistanceProperty.validate(); 
		// Copies the last result of run; before any run this is the field default, 0.0.
		DistanceProperty.value = Distance; 
	} 
	private void initializeFields()
	{
		Point1 = new LocationProp();
		Point2 = new LocationProp();
		DistanceProperty = new NumProp();
	}
}
