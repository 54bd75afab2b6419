/*
 * Divides input a by input b into output c, giving 0 when b is zero. Each NumProp holds a port's
 * value, and its double field is the working copy. readInputs validates and copies a and b into
 * fields, run computes c, and writeOutputs copies c back to its property. getCode returns the same
 * logic as source text.
 */
package talteria;

/**
 * Function Divide (c = a / b ) entity class.
 */

public class Divide001708ba_0000_0601_0000_00ea6677823b extends Function
{
  /**
   * Each NumProp is created in initFields, so both constructors must call it before any property
   * is touched.
   */
  private NumProp aProperty;
  private double a;
  private NumProp bProperty;
  private double b;
  private NumProp cProperty;
  private double c;
  
  /**
   * Constructor for permanent instance.
   */
  
  public Divide001708ba_0000_0601_0000_00ea6677823b ( )
  {
    initFields();
    mBaseClassName = "Divide";
  }
  
  /**
   * Constructor for user instance.
   */
  
  public Divide001708ba_0000_0601_0000_00ea6677823b ( String pName, Enclosure pContainer )
  {
    super( pName, pContainer );
    initFields();

    mBaseClassName = "Divide";

    // Only the user-instance constructor registers the three properties; the permanent instance
    // has none.
    addProperties();
  }

  protected void addProperties ( )
  {
    mTriggerType = 0;
    mTimerInterval = 10;
    
    // Input Property a
    aProperty.value = 0;
    aProperty.mName = "a";
    aProperty.isArray = false;
    aProperty.setIsOutput( false );
    aProperty.setIsInput( true );
    aProperty.valueSet();
    addProperty( aProperty );
  
    // Input Property b
    bProperty.value = 0;
    bProperty.mName = "b";
    bProperty.isArray = false;
    bProperty.setIsOutput( false );
    bProperty.setIsInput( true );
    bProperty.valueSet();
    addProperty( bProperty );
  
    // Output Property c
    cProperty.value = 0;
    cProperty.mName = "c";
    cProperty.isArray = false;
    cProperty.setIsOutput( true );
    cProperty.setIsInput( false );
    cProperty.valueSet();
    addProperty( cProperty );
  
    // Timer-queue registration depends on the trigger type assigned at the start of this method.
    if ( mTriggerType == TIMER_TRIGGER )
    {
      g.timerQueue.addToTimerQueue( this );
    }
  }

  public String  getCode ( )
  {
    return "if (b == 0.0)\n  c = 0;\nelse\n  c = a / b;";
  }

  /**
   * This method returns the code defined at 
   * the class level of the function.
   */
  
  public String getClassLevelCode ( )
  {
    return "";
  }
  
  /**
   * The zero check also catches -0.0, so a=5, b=0 gives c=0 instead of infinity, while a=5, b=2
   * gives c=2.5.
   */
  public void  run ( )
    {
      // User's code goes here
      if (b == 0.0)
        c = 0;
      else
        c = a / b ;
    }
  
  protected void  readInputs ( )
    {
      aProperty.validate();
      a = aProperty.value;
      bProperty.validate();
      b = bProperty.value;
    }
  
  protected void  writeOutputs ( )
    {
      cProperty.validate();
      cProperty.value = c;
    }
  
  private void initFields ( )
  {
    // addProperties dereferences these objects, so they must exist before it runs.
    aProperty = new NumProp();
    bProperty = new NumProp();
    cProperty = new NumProp();
  }

}
