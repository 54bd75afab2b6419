/*
 * Turns two numeric inputs, x and y, into one location output. The two-argument constructor
 * creates and registers three properties: two inputs and one output. readInputs validates each
 * input and caches its value in a field. run copies the cached values into Location, and
 * writeOutputs marks Location as set. getCode returns the same assignments as source text.
 */
package talteria;

public class JoinPoint001708ba_0000_0601_0000_00ea669c1cc6 extends Function
{

	private NumProp xProperty;
	private double x;
	private NumProp yProperty;
	private double y;
	private LocationProp Location;

	/**
	 * Unlike the named constructor, this one skips addProperties, so no properties are registered.
	 */
	public JoinPoint001708ba_0000_0601_0000_00ea669c1cc6() {
		initializeFields();
		mBaseClassName = "JoinPoint";
	}

	public JoinPoint001708ba_0000_0601_0000_00ea669c1cc6( String name, Enclosure enclosure ) {
		super( name, enclosure );
		initializeFields();
		mBaseClassName = "JoinPoint";
		addProperties();
	}

	protected void addProperties() {
		mTriggerType = 0;
		mTimerInterval = 10;

		xProperty.value = 0.0;
		xProperty.mName = "x";
		xProperty.isArray = false;
		xProperty.setIsOutput( false );
		xProperty.setIsInput( true );
		xProperty.valueSet();
		addProperty( xProperty );
		yProperty.value = 0.0;
		yProperty.mName = "y";
		yProperty.isArray = false;
		yProperty.setIsOutput( false );
		yProperty.setIsInput( true );
		yProperty.valueSet();
		addProperty( yProperty );
		Location.x = 0.0;
		Location.y = 0.0;
		Location.mName = "Location";
		Location.isArray = false;
		Location.setIsOutput( true );
		Location.setIsInput( false );
		Location.valueSet();
		addProperty( Location );
		// Queues this function only when the mTriggerType set above equals TIMER_TRIGGER.
		if ( mTriggerType == TIMER_TRIGGER ) {
			g.timerQueue.addToTimerQueue( this );
		}
	}

	/**
	 * Mirrors the two assignments in run.
	 */
	public String getCode() {
		return "Location.x = x;\n" + "Location.y = y;";
	}

	public String getClassLevelCode() {
		return "";
	}

	/**
	 * Reads the cached fields. If readInputs has not run, both fields are still 0.0 and that is
	 * what gets copied.
	 */
	public void run() {
		Location.x = x;
		Location.y = y;
	}

	protected void readInputs() {
		xProperty.validate();
		x = xProperty.value;
		yProperty.validate();
		y = yProperty.value;
	}

	protected void writeOutputs() {
		Location.valueSet();
	}

	/**
	 * Must run before addProperties, which writes into these objects.
	 */
	private void initializeFields() {
		xProperty = new NumProp();
		yProperty = new NumProp();
		Location = new LocationProp();
	}
}
