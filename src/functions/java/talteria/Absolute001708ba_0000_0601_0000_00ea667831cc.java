/*
 * Computes the absolute value of input a into output b: readInputs copies the validated a property
 * into a field, run applies Math.abs, and writeOutputs stores the result in the b property.
 * getCode returns the same statement as text. Only the two-argument constructor registers the
 * properties; the other only creates them.
 */
package talteria;

public class Absolute001708ba_0000_0601_0000_00ea667831cc extends Function { 
  private NumProp aProperty;
  private double a;
  private NumProp bProperty;
  private double b;
  
  public Absolute001708ba_0000_0601_0000_00ea667831cc() {
    initializeFields();
    mBaseClassName = "Absolute";
  }
  
  public Absolute001708ba_0000_0601_0000_00ea667831cc(String uuid, Enclosure parentEnclosure) {
    super(uuid, parentEnclosure);
    initializeFields();
    mBaseClassName = "Absolute";    
    addProperties();
  }
  
  protected void addProperties() {
    // The timer queue registration below happens only if this value equals TIMER_TRIGGER.
    mTriggerType = 0;
    mTimerInterval = 10;
        
    aProperty.value = 0.0;
    aProperty.mName = "a";
    aProperty.isArray = false;
    aProperty.setIsOutput(false);
    aProperty.setIsInput(true);
    aProperty.valueSet();    
    this.addProperty(aProperty);
    
    bProperty.value = 0.0;
    bProperty.mName = "b";
    bProperty.isArray = false;
    bProperty.setIsOutput(true);
    bProperty.setIsInput(false);
    bProperty.valueSet();    
    this.addProperty(bProperty);
      
    if(mTriggerType == TIMER_TRIGGER) {
      g.timerQueue.addToTimerQueue(this);
    }
  }
  
  public String getCode() {
    return "b = Math.abs(a);";
  }
  
  public String getClassLevelCode() {
    return "";
  }
  
  public void run() {
    // Reads the field set by readInputs, so that call must come first; a = -3.5 gives b = 3.5.
    b = Math.abs(a);
  }
  
  protected void readInputs() {
    aProperty.validate();
    a = aProperty.value;
  }
  
  protected void writeOutputs() {
    bProperty.validate();
    bProperty.value = b;
  }
  
  private void initializeFields() {
    aProperty = new NumProp();
    bProperty = new NumProp();
  }
  
}
