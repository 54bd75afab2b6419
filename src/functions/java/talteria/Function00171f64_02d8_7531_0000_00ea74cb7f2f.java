/*
 * Multiplies one numeric input by 50. readInputs copies the in property into a field, run sets out
 * to in times 50, and writeOutputs copies out back into the out property. For the out property to
 * reflect a new input, these must be called in that order.
 */
package talteria;

public class Function00171f64_02d8_7531_0000_00ea74cb7f2f extends Function
{
  public Function00171f64_02d8_7531_0000_00ea74cb7f2f ()
  {
    // Only creates the property objects. They are not named or registered, because addProperties
    // is not called here.
    initFields();

     mBaseClassName = "Function";
  }

  public Function00171f64_02d8_7531_0000_00ea74cb7f2f (String name, Enclosure enclosure)
  {
    super (name, enclosure);

    // Must come before addProperties, which uses the property objects this creates.
    initFields ();

     mBaseClassName = "Function";

    addProperties ();
  }

  /**
   * Add the details of the properties that this
   * entity will have.
   */
  protected void addProperties ()
  {
    
    mTriggerType    = 0;
    mTimerInterval  = 10;

    inProperty.value = 0.207424887785883;
    inProperty.mName = "in";
    inProperty.isArray = false;
    inProperty.setIsOutput(false);
    inProperty.setIsInput(true);
    inProperty.valueSet();
    addProperty (inProperty);
    
    // The starting output equals the starting input times 50: 0.207424887785883 * 50 =
    // 10.37124438929415.
    outProperty.value = 10.37124438929415;
    outProperty.mName = "out";
    outProperty.isArray = false;
    outProperty.setIsOutput(true);
    outProperty.setIsInput(false);
    outProperty.valueSet();
    addProperty (outProperty);
    

    // The object is added to the timer queue only when the trigger type set above equals
    // TIMER_TRIGGER.
    if( mTriggerType == TIMER_TRIGGER )
      g.timerQueue.addToTimerQueue (this);


  }

  public String getCode () { return "out = in * 50;"; }

  public String getClassLevelCode () { return ""; }

  public void run ()
  {
    out = in * 50;
  }

  protected void readInputs () 
  {
    inProperty.validate(); 
    in = inProperty.value; 
  } 

  protected void writeOutputs () 
  {
    outProperty.validate(); 
    outProperty.value = out;
  }

  // fields ...

  private NumProp inProperty;
  private double in;

  private NumProp outProperty;
  private double out;


  private void initFields () 
  {
    inProperty = new NumProp ();
    outProperty = new NumProp ();
  }

}
