/*
 * Finds the point where two lines cross and publishes it as the Intersection output. Each line is
 * given by a start point and a direction in degrees. readInputs validates the inputs and copies
 * both directions into plain doubles. run then does the geometry, using the class fields as
 * scratch state, and writeOutputs marks the output as set, so the calls must come in that order.
 * getCode and getClassLevelCode return, as text, the statements of run and the field declarations.
 */
package talteria;

public class IntsersectPointDir001708ba_0000_0601_0000_00ea668f29d0 extends
		Function
{
	/**
	 * These scratch values are rewritten on each run, and each one is assigned before it is read
	 * within that run.
	 */
	double xa;
	double ya;
	double xb;
	double yb;
	double ma, mb;
	double x;
	double y;
	
	 double rad1;
	 double x1End;
	 double y1End;

	 double rad2;
	 double x2End;
	 double y2End;
	
		
	private LocationProp L1Start = new LocationProp();;
	private NumProp L1DirProperty = new NumProp();;
	/**
	 * run reads only this copy of L1DirProperty.value, taken in readInputs, so a later change to
	 * the property is seen only after the next readInputs.
	 */
	private double L1Dir;
	private LocationProp L2Start = new LocationProp();;
	private NumProp L2DirProperty = new NumProp();;
	private double L2Dir;
	private LocationProp Intersection = new LocationProp();;


	// Generated default constructor
	 

	public IntsersectPointDir001708ba_0000_0601_0000_00ea668f29d0()
	{
		mBaseClassName = "IntsersectPointDir";
		return;
	}



	// Generated constructor
	 

	public IntsersectPointDir001708ba_0000_0601_0000_00ea668f29d0(
			String inName, Enclosure inEnclosure)
	{
		super(inName, inEnclosure);
		mBaseClassName = "IntsersectPointDir";
		addProperties();
		return;
	}



	// Generated code for Function instance
	 

	protected void addProperties()
	{
		// This is set before the properties are added because the end of this method compares it
		// with TIMER_TRIGGER to decide whether to join the timer queue.
		mTriggerType = 0;
		mTimerInterval = 10;
		// Every property starts at zero and is named, flagged, marked with valueSet and then
		// registered; the four line properties are inputs and Intersection is the only output.
		L1Start.x = 0.0;		L1Start.y = 0.0;		L1Start.mName = "L1Start";		L1Start.isArray = false;		L1Start.setIsOutput (false);		L1Start.setIsInput (true);		L1Start.valueSet();		addProperty(L1Start);
		L1DirProperty.value = 0.0;		L1DirProperty.mName = "L1Dir";		L1DirProperty.isArray = false;		L1DirProperty.setIsOutput (false);		L1DirProperty.setIsInput (true);		L1DirProperty.valueSet();		addProperty(L1DirProperty);
		L2Start.x = 0.0;		L2Start.y = 0.0;		L2Start.mName = "L2Start";		L2Start.isArray = false;		L2Start.setIsOutput (false);		L2Start.setIsInput (true);		L2Start.valueSet();		addProperty(L2Start);
		L2DirProperty.value = 0.0;		L2DirProperty.mName = "L2Dir";		L2DirProperty.isArray = false;		L2DirProperty.setIsOutput (false);		L2DirProperty.setIsInput (true);		L2DirProperty.valueSet();		addProperty(L2DirProperty);
		Intersection.x = 0.0;		Intersection.y = 0.0;		Intersection.mName = "Intersection";		Intersection.isArray = false;		Intersection.setIsOutput (true);		Intersection.setIsInput (false);		Intersection.valueSet();		addProperty(Intersection);
		if (mTriggerType == TIMER_TRIGGER)
			g.timerQueue.addToTimerQueue(this);
		return;
	}



	// Generated code for Function instance
	 

	public java.lang.String getCode()
	{
		// The returned text is the same sequence of statements that run executes.
		return
				  "        xa = L1Start.x;\n"
				+ "        ya =  L1Start.y;\n"
				+ "        xb =  L2Start.x;\n"
				+ "        yb =  L2Start.y;\n"
				+ "        x = 0.0;\n"
				+ "        y = 0.0;\n"
				+ "\n"
				+ "         rad1 = java.lang.Math.toRadians(L1Dir);\n"
				+ "          x1End = xa + java.lang.Math.cos(rad1);\n"
				+ "          y1End = ya + java.lang.Math.sin(rad1);\n"
				+ "\n"
				+ "         rad2 = java.lang.Math.toRadians(L2Dir);\n"
				+ "         x2End = xb + java.lang.Math.cos(rad2);\n"
				+ "         y2End = yb + java.lang.Math.sin(rad2);\n"
				+ "\n"
				+ "        if (xa == x1End) {\n"
				+ "            if (xb == x2End) {\n"
				+ "                Intersection.x = 0.0;\n"
				+ "                Intersection.y = 0.0;\n"
				+ "            }\n"
				+ "            else {\n"
				+ "                mb = (yb - y2End ) / (xb -  x2End);\n"
				+ "                x = xa;\n"
				+ "                y = mb * (xa - xb) + yb;\n"
				+ "                Intersection.x = x;\n"
				+ "                Intersection.y = y;\n"
				+ "            }\n"
				+ "        }\n"
				+ "        else {\n"
				+ "            if (xb == x2End) {\n"
				+ "                ma = (ya - y1End ) / (xa -  x1End);\n"
				+ "                x = xb;\n"
				+ "                y = ma * (xb - xa) + ya;\n"
				+ "                Intersection.x = x;\n"
				+ "                Intersection.y = y;\n"
				+ "            }\n"
				+ "            else {      // neither one is vertical\n"
				+ "                ma = (ya - y1End ) / (xa -  x1End);\n"
				+ "                mb = (yb - y2End ) / (xb -  x2End);\n"
				+ "                if (ma == mb) {\n"
				+ "                    Intersection.x = 0.0;\n"
				+ "                    Intersection.y = 0.0;\n"
				+ "                }\n"
				+ "                else {\n"
				+ "                    x = (mb * xb - ma * xa + ya - yb) / (mb - ma);\n"
				+ "                    y = (ma * x) - (ma * xa) + ya;\n"
				+ "                    Intersection.x = x;\n"
				+ "                    Intersection.y = y;\n"
				+ "                }\n"
				+ "            }\n"
				+ "        }";
	}



	// Generated code for Function instance
	 

	public java.lang.String getClassLevelCode()
	{
		// These declarations match the scratch fields of this class one for one.
		return
				  "        double xa;\n"
				+ "        double ya;\n"
				+ "        double xb;\n"
				+ "        double yb;\n"
				+ "        double ma, mb;\n"
				+ "        double x;\n"
				+ "        double y;\n"
				+ "\n"
				+ "         double rad1;\n"
				+ "         double x1End;\n"
				+ "         double y1End;\n"
				+ "\n"
				+ "         double rad2;\n"
				+ "         double x2End;\n"
				+ "         double y2End;";
	}



	// Generated code for Function instance
	 

	public void run()
	{
		xa = L1Start.x;
				ya =  L1Start.y;
				xb =  L2Start.x;
				yb =  L2Start.y;
				x = 0.0;
				y = 0.0;

				 // Each line gets a second point one unit along its direction (degrees to radians,
				 // then cos and sin added to the start), so its slope can come from two points.
				 rad1 = java.lang.Math.toRadians(L1Dir);
				  x1End = xa + java.lang.Math.cos(rad1);
				  y1End = ya + java.lang.Math.sin(rad1);

				 rad2 = java.lang.Math.toRadians(L2Dir);
				 x2End = xb + java.lang.Math.cos(rad2);
				 y2End = yb + java.lang.Math.sin(rad2);

				if (xa == x1End) {
				    // When both lines are vertical, the result written is (0,0).
				    if (xb == x2End) {
				        Intersection.x = 0.0;
				        Intersection.y = 0.0;
				    }
				    else {
				        mb = (yb - y2End ) / (xb -  x2End);
				        x = xa;
				        y = mb * (xa - xb) + yb;
				        Intersection.x = x;
				        Intersection.y = y;
				    }
				}
				else {
				    if (xb == x2End) {
				        ma = (ya - y1End ) / (xa -  x1End);
				        x = xb;
				        y = ma * (xb - xa) + ya;
				        Intersection.x = x;
				        Intersection.y = y;
				    }
				    else {      // neither one is vertical
				        ma = (ya - y1End ) / (xa -  x1End);
				        mb = (yb - y2End ) / (xb -  x2End);
				        // Equal slopes mean parallel or coincident lines, which also yield (0,0);
				        // the test is exact equality, so slopes that differ only by rounding go to
				        // the other branch.
				        if (ma == mb) {
				            Intersection.x = 0.0;
				            Intersection.y = 0.0;
				        }
				        else {
				            // This solves ma(x−xa)+ya = mb(x−xb)+yb. For example, a start of (0,0)
				            // at 45° gives ma ≈ 1 and (4,0) at 135° gives mb ≈ −1, so x =
				            // (−4−0+0−0)/(−2) = 2 and y = 2.
				            x = (mb * xb - ma * xa + ya - yb) / (mb - ma);
				            y = (ma * x) - (ma * xa) + ya;
				            Intersection.x = x;
				            Intersection.y = y;
				        }
				    }
				}
	}



	// Generated code for Function instance
	 

	protected void readInputs()
	{
		// Each property is validated before its value is used; run reads the start points straight
		// from their fields.
		L1Start.validate();
		L1DirProperty.validate();
		L1Dir = L1DirProperty.value;
		L2Start.validate();
		L2DirProperty.validate();
		L2Dir = L2DirProperty.value;
	}



	// Generated code for Function instance
	 

	protected void writeOutputs()
	{
		// Only valueSet is called here, because run has already stored x and y in Intersection.
		Intersection.valueSet();
	}
}
