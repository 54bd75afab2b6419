/*
 * Generates a sine wave from an internal counter. Each run advances t by 0.1 and sets sineWave to
 * sin(t), and writeOutputs copies that value into the single output property. There are no inputs,
 * and t keeps its value between calls, so the output depends only on how many times run has been
 * called.
 */
package talteria;

public class sineWave00171f64_02d8_7531_0000_00ea74cb7ef1 extends Function
{
  public sineWave00171f64_02d8_7531_0000_00ea74cb7ef1 ()
  {
    initFields();

     mBaseClassName = "sineWave";
  }

  public sineWave00171f64_02d8_7531_0000_00ea74cb7ef1 (String name, Enclosure enclosure)
  {
    super (name, enclosure);

    initFields ();

     mBaseClassName = "sineWave";

    addProperties ();
  }

  /**
   * Add the details of the properties that this
   * entity will have.
   */
  protected void addProperties ()
  {
    
    // The object goes on the timer queue below only if this trigger type equals TIMER_TRIGGER.
    mTriggerType    = 1;
    mTimerInterval  = 1;

    sineWaveProperty.value = 0.207424887785883;
    sineWaveProperty.mName = "sineWave";
    sineWaveProperty.isArray = false;
    sineWaveProperty.setIsOutput(true);
    sineWaveProperty.setIsInput(false);
    sineWaveProperty.valueSet();
    addProperty (sineWaveProperty);
    

    if( mTriggerType == TIMER_TRIGGER )
      g.timerQueue.addToTimerQueue (this);


  }

  public String getCode () { return "t += 0.1;\nsineWave = Math.sin(t);"; }

  public String getClassLevelCode () { return "double t = 0.0;"; }

  public void run ()
  {
    // Example: after three runs t is about 0.3 and sineWave is sin(0.3), about 0.2955.
    t += 0.1;
    sineWave = Math.sin (t);
  }

  protected void readInputs () 
  {
    // no inputs 
  } 

  protected void writeOutputs () 
  {
    // Validation happens before the new value is stored, as in the other function's writeOutputs.
    sineWaveProperty.validate(); 
    sineWaveProperty.value = sineWave;
  }

  // fields ...

  double t = 0.0;

  private NumProp sineWaveProperty;
  private double sineWave;


  private void initFields () 
  {
    sineWaveProperty = new NumProp ();
  }

}
