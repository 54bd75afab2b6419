/*
 * Wraps Line2D.relativeCCW as a function block with three location inputs (From, To, Pivot) and
 * one numeric output named "CCW". readInputs validates the inputs, run computes the result into
 * the private CCW field, and writeOutputs copies that field into the output property. initFields
 * must create the property objects before addProperties sets their defaults and registers them.
 */
package talteria;

import java.awt.geom.Line2D;

public class CCW001708ba_0000_0601_0000_00ea66b5cefc extends Function
{

private LocationProp From;
private LocationProp To;
private LocationProp Pivot;
private NumProp CCWProperty;

/**
 * Carries the result of run until writeOutputs publishes it; 0 until run first executes.
 */
private double CCW;


/**
 * The no-argument constructor creates the properties but never registers them, since addProperties
 * is not called here.
 */
public CCW001708ba_0000_0601_0000_00ea66b5cefc() {initFields(); super.mBaseClassName = "CCW";}

public CCW001708ba_0000_0601_0000_00ea66b5cefc(String name, Enclosure enclosure){
  super(name,enclosure);
  initFields();
  super.mBaseClassName = "CCW";
  addProperties();
}

protected void addProperties(){
//  ^ === Generated Property Installation (DO NOT DELETE OR MODIFY!)
  super.mTriggerType = 0;
  super.mTimerInterval = 10;

  
      From.x = 0.000000000;
    From.y = 0.000000000;
  
  From.mName = "From";
  From.isArray = false;
  From.setIsOutput(false);
  From.setIsInput(true);
  From.valueSet();
  addProperty(From);
  
  
      To.x = 0.000000000;
    To.y = 0.000000000;
  
  To.mName = "To";
  To.isArray = false;
  To.setIsOutput(false);
  To.setIsInput(true);
  To.valueSet();
  addProperty(To);
  
  
      Pivot.x = 0.000000000;
    Pivot.y = 0.000000000;
  
  Pivot.mName = "Pivot";
  Pivot.isArray = false;
  Pivot.setIsOutput(false);
  Pivot.setIsInput(true);
  Pivot.valueSet();
  addProperty(Pivot);
  
  
      CCWProperty.value = 0.000000000;
  
  CCWProperty.mName = "CCW";
  CCWProperty.isArray = false;
  CCWProperty.setIsOutput(true);
  CCWProperty.setIsInput(false);
  CCWProperty.valueSet();
  addProperty(CCWProperty);
  
  
//  ^ =====================================================================

  if (super.mTriggerType == TIMER_TRIGGER)
      g.timerQueue.addToTimerQueue(this);
}
 
/**
 * Returns the same expression that run executes, as source text.
 */
public String getCode(){ return "CCW = Line2D.relativeCCW(From.x,\n                              From.y,\n                              To.x,\n                              To.y,\n                              Pivot.x,\n                              Pivot.y);"; }

public String getClassLevelCode(){ return "";  }

public void run()
{
    // Result is -1, 0 or 1: From (0,0), To (1,0), Pivot (0,1) gives 0*0 - 1*1 = -1, so -1.
    CCW = Line2D.relativeCCW(From.x,
                              From.y,
                              To.x,
                              To.y,
                              Pivot.x,
                              Pivot.y);
}

protected void readInputs(){
  
  From.validate();
  
  To.validate();
  
  Pivot.validate();
  
}

protected void writeOutputs(){
  
  CCWProperty.validate();
  // The output is validated before its value is replaced.
  CCWProperty.value = CCW;
  
}

private void initFields(){
  From = new LocationProp();
  To = new LocationProp();
  Pivot = new LocationProp();
  CCWProperty = new NumProp();
}

}
