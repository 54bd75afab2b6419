/*
 * Computes the offset from one location to another as a block with two location inputs, From and
 * To, and two numeric outputs, dX and dY. The constructor that takes a name and parent enclosure
 * builds the four property objects, configures them and registers them. readInputs validates the
 * inputs, run subtracts From from To into the dX and dY fields, and writeOutputs copies those
 * fields into the output properties. getCode returns the same arithmetic as source text.
 */
package talteria;

public class PointDifference001708ba_0000_0601_0000_00ea669e752b extends Function {


//TODO: Make the following temp vars
private double dX;
private double dY;
private LocationProp From;
private LocationProp To;
private NumProp dXProperty;
private NumProp dYProperty;

/**
 * Builds the property objects but never calls addProperties, so no properties are registered and
 * no timer registration happens.
 */
public PointDifference001708ba_0000_0601_0000_00ea669e752b() {
	initializeFields();
	super.mBaseClassName = "PointDifference";
}
//************************************************************************
//************************************************************************
//Constructor:
//************************************************************************
//************************************************************************
public PointDifference001708ba_0000_0601_0000_00ea669e752b(String name, Enclosure parentEnclosure){
	super(name, parentEnclosure);

	initializeFields();
	super.mBaseClassName = "PointDifference";

	// Must come after initializeFields, because addProperties dereferences From, To and both
	// output properties.
	addProperties();
}

protected void addProperties() {
// Trigger type is fixed at 0 here, and the TIMER_TRIGGER check below depends on it.
super.mTriggerType = 0;
super.mTimerInterval = 10;
		From.x = 0f;
		From.y = 0f;
		From.mName = "From";
		From.isArray = false;
		From.setIsOutput(false);
		From.setIsInput(true);
		From.valueSet();
		this.addProperty(From);
		To.x = 0f;
		To.y = 0f;
		To.mName = "To";
		To.isArray = false;
		To.setIsOutput(false);
		To.setIsInput(true);
		To.valueSet();
		this.addProperty(To);
		dXProperty.value = 0f;
		dXProperty.mName = "dX";
		dXProperty.isArray = false;
		dXProperty.setIsOutput(true);
		dXProperty.setIsInput(false);
		dXProperty.valueSet();
		this.addProperty(dXProperty);
		dYProperty.value = 0f;
		dYProperty.mName = "dY";
		dYProperty.isArray = false;
		dYProperty.setIsOutput(true);
		dYProperty.setIsInput(false);
		dYProperty.valueSet();
		this.addProperty(dYProperty);
		
	// The block joins the timer queue only when the trigger type set above equals TIMER_TRIGGER.
	if (super.mTriggerType == TIMER_TRIGGER){
		g.timerQueue.addToTimerQueue(this);
	}
}



/**
 * Holds the same two subtractions as run, so a change to either must be made in both.
 */
public String getCode(){
	return(
	"dX = To.x - From.x;" + "\n" +
	"dY = To.y - From.y;"
	);
}

public String getClassLevelCode(){
	return(
	""
	);
}

//************************************************************************
//************************************************************************
//'Run' - internal code of this block exposed:
//************************************************************************
//************************************************************************
public void run(){
	//*****************************************************
	//*****   BEGINNING OF FUNCTIONAL CODE   ****************
	//*****************************************************

	//Calculate the difference between the From Location and the To Location
dX = To.x - From.x;
dY = To.y - From.y;


	//*****************************************************
	//*****   END OF FUNCTIONAL CODE   ****************
	//*****************************************************
}

protected void readInputs(){
From.validate();
To.validate();
}

protected void writeOutputs(){
// Each output is validated before its new value is assigned.
dXProperty.validate();
dXProperty.value = dX;
dYProperty.validate();
dYProperty.value = dY;
}
private void initializeFields(){
From = new LocationProp();
To = new LocationProp();
dXProperty = new NumProp();
dYProperty = new NumProp();
}
}
