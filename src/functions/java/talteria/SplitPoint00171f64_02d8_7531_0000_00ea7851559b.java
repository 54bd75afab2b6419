/*
 * Splits a location input into separate numeric x and y outputs for a function graph. The full
 * constructor builds the three property objects and registers them. run copies the location's
 * coordinates into the private x and y fields, and writeOutputs later pushes those fields into the
 * output properties.
 */
package talteria;

public class SplitPoint00171f64_02d8_7531_0000_00ea7851559b
	extends Function
{
	// Input Location
	private LocationProp Location ;
	
	// Output x
	private NumProp xProperty ;
	private double x ;
	
	// Output y
	private NumProp yProperty ;
	private double y ;
	
	/**
	 * Unlike the full constructor, this one never calls addProperties, so no properties are
	 * registered or given defaults.
	 */
	public SplitPoint00171f64_02d8_7531_0000_00ea7851559b()
	{
		initFields();
		mBaseClassName="SplitPoint";
	}
	
	// Full constructor
	public SplitPoint00171f64_02d8_7531_0000_00ea7851559b( String name, Enclosure outer )
	{
		super(name,outer);
		initFields();
		mBaseClassName="SplitPoint";
		addProperties();
	} 
	
	protected void addProperties()
	{
		
		// Timer-queue registration at the end of this method happens only if this value equals
		// TIMER_TRIGGER.
		super.mTriggerType = 0 ;
		super.mTimerInterval = 10 ;

		//Establish input Location
		Location.x = 90.500000 ;
		Location.y = -15.000000 ;
		Location.mName = "Location" ;
		Location.isArray = false ;
		Location.setIsOutput( false ) ;
		Location.setIsInput( true ) ;
		Location.valueSet() ;
 		addProperty( Location ) ;
		
		//Establish output x
		xProperty.value = 90.500000 ;
		xProperty.mName = "x" ;
		xProperty.isArray = false ;
		xProperty.setIsOutput( true ) ;
		xProperty.setIsInput( false ) ;
		xProperty.valueSet() ;
 		addProperty( xProperty ) ;
		
		//Establish output y
		yProperty.value = -15.000000 ;
		yProperty.mName = "y" ;
		yProperty.isArray = false ;
		yProperty.setIsOutput( true ) ;
		yProperty.setIsInput( false ) ;
		yProperty.valueSet() ;
 		addProperty( yProperty ) ;
		
		if ( super.mTriggerType == TIMER_TRIGGER )
		{
			g.timerQueue.addToTimerQueue( this ) ;
		}
	}
	
	public String getCode()
	{
		// Source text for the same two assignments that run performs.
		return "x = Location.x;\ny = Location.y;" ; 
	}
	
	public String getClassLevelCode()
	{
		return "" ; 
	}
	
	public void run()
	{
		x = Location.x ;
		y = Location.y ;
	}
	
	// Read all the inputs
	protected void readInputs()
	{
		Location.validate() ;
	}
	
	// Write all the outputs
	protected void writeOutputs()
	{
		xProperty.validate() ;
		xProperty.value = this.x ;
		yProperty.validate() ;
		yProperty.value = this.y ;
	}
	
	// Creates the property objects
	private void initFields()
	{
		this.Location = new LocationProp() ;
		this.xProperty = new NumProp() ;
		this.yProperty = new NumProp() ;
	}
}
