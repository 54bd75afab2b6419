/*
 * Computes the sign of a numeric input as 1.0, -1.0 or 0.0, with input property "a" and output
 * property "sign". readInputs copies the input into a field, run computes the result, and
 * writeOutputs stores it in the output property. getCode returns the same logic as source text.
 */
package talteria;

public class Sign001708ba_0000_0601_0000_00ea6679c2e1 extends Function {

  private NumProp aProperty;
  private double a;

  private NumProp signProperty;
  private double sign;

  /**
   * Creates the property objects but leaves them unconfigured and unregistered; only the named
   * constructor calls addProperties.
   */
  public Sign001708ba_0000_0601_0000_00ea6679c2e1() {
    initFields();
    super.mBaseClassName = "Sign";
  }

  public Sign001708ba_0000_0601_0000_00ea6679c2e1(String pName, Enclosure pParent) {
    super(pName, pParent);
    initFields();
    super.mBaseClassName = "Sign";
    this.addProperties();
  }

  /**
   * Needs initFields to have run first, since it writes into the property objects.
   */
  protected void addProperties() {
    super.mTriggerType = 0;
    super.mTimerInterval = 10;

    aProperty.value = 0.0;
    aProperty.mName = "a";
    aProperty.isArray = false;

    aProperty.setIsOutput(false);
    aProperty.setIsInput(true);
    aProperty.valueSet();
    this.addProperty(aProperty);

    signProperty.value = 0.0;
    signProperty.mName = "sign";
    signProperty.isArray = false;

    signProperty.setIsOutput(true);
    signProperty.setIsInput(false);
    signProperty.valueSet();
    this.addProperty(signProperty);

    // Registers with the timer queue only when TIMER_TRIGGER equals the 0 set above.
    if (super.mTriggerType == TIMER_TRIGGER) {
      g.timerQueue.addToTimerQueue(this);
    }
  }


  /**
   * The returned text matches the body of run.
   */
  public String getCode() {
    return 
"if (a > 0.0)\n"
+ "  sign = 1.0;\n"
+ "else if (a < 0.0)\n"
+ "  sign = -1.0;\n"
+ "else\n"
+ "  sign = 0.0;"; 
  }

  public String getClassLevelCode() {
    return 
""; 
  }
  
  public void run() {
// NaN fails both comparisons and gives 0.0, as the code text does; so does negative zero.
if (a > 0.0)
  sign = 1.0;
else if (a < 0.0)
  sign = -1.0;
else
  sign = 0.0;
  }

  protected void readInputs() {
    aProperty.validate();
    a = aProperty.value;
  }

  protected void writeOutputs() {
    signProperty.validate();
    // For example, an input of -3.5 gives -1.0 here.
    signProperty.value = sign;
  }
  
  private void initFields() {
    aProperty = new NumProp();
    signProperty = new NumProp();
  }

}
