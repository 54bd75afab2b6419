package talteria;

public class Random00171f64_02d8_7531_0000_00ea751e68a6 extends Function
{
	private NumProp ceilingProperty;

	private double ceiling;

	private NumProp randomProperty;

	private double random;


	/**
	 * Default constructor - Creates an Entity ensuring that its
	 * properties are initialized.
	 */
	public Random00171f64_02d8_7531_0000_00ea751e68a6()
	{
		//Create its properties objects
		initProperties();

		//Set the base class name
	    super.mBaseClassName = "Random";
	}

	public Random00171f64_02d8_7531_0000_00ea751e68a6( String id, Enclosure container )
	{
		//The superclass handles the common aspects of the construction
		super( id, container );

		//Create its properties objects
		initProperties();

		//Set the base class name
	    super.mBaseClassName = "Random";

		// This needs initProperties() first, since it dereferences both NumProp fields. The
		// default constructor never registers the properties.
		addProperties();
	}

	/**
	 * Internal method to initialize the properties
	 */
	protected void addProperties()
	{
		//Setup some basic properties for all entities
		super.mTriggerType = 0;

		super.mTimerInterval = 1;

		ceilingProperty.value = 0;
		ceilingProperty.mName = "ceiling";
		ceilingProperty.isArray = false;
		ceilingProperty.setIsOutput( false );
		ceilingProperty.setIsInput( true );
		ceilingProperty.valueSet();

		this.addProperty( ceilingProperty );

		randomProperty.value = 0;
		randomProperty.mName = "random";
		randomProperty.isArray = false;
		randomProperty.setIsOutput( true );
		randomProperty.setIsInput( false );
		randomProperty.valueSet();

		this.addProperty( randomProperty );

		if( super.mTriggerType == TIMER_TRIGGER )
			g.timerQueue.addToTimerQueue( this );
	}

	public String getCode()
	{
		// This text mirrors the body of run(), so change both together.
		return "random = Math.random() * ceiling;";
	}

	public String getClassLevelCode()
	{
		return "";
	}

	public void run()
	{
		// Math.random() returns a value in [0, 1), so a ceiling of 10 gives 0 up to just under 10,
		// and a ceiling of 0 always gives 0.
		random = Math.random() * ceiling;
	}

	protected void readInputs()
	{
		ceilingProperty.validate();
		// run() uses this copy, not the property.
		ceiling = ceilingProperty.value;
	}

	protected void writeOutputs()
	{
		randomProperty.validate();
		randomProperty.value = random;
	}

	private void initProperties()
	{
		//Create its properties objects
		ceilingProperty = new NumProp();
		randomProperty = new NumProp();
	}
}
