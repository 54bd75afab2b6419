/*
 * Computes the midpoint of two 2D locations as a Function with two input properties and one output
 * property. The named constructor builds and registers the properties, readInputs validates the
 * inputs, run averages each coordinate, writeOutputs marks the result as set, and getCode returns
 * the same arithmetic as source text.
 */
package talteria;

public class Midpoint001708ba_0000_0601_0000_00ea66908e11 extends Function {

	private LocationProp End;
	private LocationProp Start;
	private LocationProp Midpoint;



	/**
	 * Creates the property objects but registers none of them.
	 */
	public Midpoint001708ba_0000_0601_0000_00ea66908e11() {
		initFields();
		mBaseClassName = "Midpoint";
	}

	public Midpoint001708ba_0000_0601_0000_00ea66908e11(String n, Enclosure e) {
		super(n, e);
		// initFields must come before addProperties, which dereferences the three fields and would
		// throw NullPointerException on nulls.
		initFields();
		mBaseClassName = "Midpoint";
		addProperties();
	}

	protected void addProperties() {
		mTriggerType  = 0;
		mTimerInterval = 10;

		End.x = 0.0;
		End.y = 0.0;
		End.mName = "End";
		End.isArray = false;
		End.setIsOutput(false);
		End.setIsInput(true);
		End.valueSet();
		addProperty(End);

		Start.x = 0.0;
		Start.y = 0.0;
		Start.mName = "Start";
		Start.isArray = false;
		Start.setIsOutput(false);
		Start.setIsInput(true);
		Start.valueSet();
		addProperty(Start);

		Midpoint.x = 0.0;
		Midpoint.y = 0.0;
		Midpoint.mName = "Midpoint";
		Midpoint.isArray = false;
		Midpoint.setIsOutput(true);
		Midpoint.setIsInput(false);
		Midpoint.valueSet();
		addProperty(Midpoint);

		if(mTriggerType == TIMER_TRIGGER) {
			g.timerQueue.addToTimerQueue(this);
		}
	}

	public String getCode() {
		// This text mirrors run, so changing one means changing the other.
		return "Midpoint.x = (Start.x + End.x) / 2.0;\nMidpoint.y = (Start.y + End.y) / 2.0;";
	}

	public String getClassLevelCode() {
		return "";
	}

    public void run() {
		// For example, Start (2, 4) and End (6, 10) give (4, 7).
		Midpoint.x = (Start.x + End.x) / 2.0;
		Midpoint.y = (Start.y + End.y) / 2.0;
	}



	protected void readInputs() {
		End.validate();
		Start.validate();
	}

	protected void writeOutputs() {
		Midpoint.valueSet();
	}

	private void initFields() {
		End = new LocationProp();
		Start = new LocationProp();
		Midpoint = new LocationProp();

	}

}
