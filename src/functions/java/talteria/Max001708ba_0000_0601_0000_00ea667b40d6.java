/*
 * Computes the larger of two numeric inputs, a and b, and publishes it as output c. readInputs
 * copies the input properties into fields, run compares those fields, and writeOutputs copies the
 * result into the output property. The properties must exist before addProperties configures them,
 * so initializeFields runs first.
 */
package talteria;

public class Max001708ba_0000_0601_0000_00ea667b40d6 extends Function
{
   private NumProp aProperty;
   private double a;
   private NumProp bProperty;
   private double b;
   private NumProp cProperty;
   private double c;

   /**
    * Unlike the named constructor, this one never calls addProperties, so no properties are
    * registered.
    */
   public Max001708ba_0000_0601_0000_00ea667b40d6()
   {
      super();
      initializeFields();
      mBaseClassName = "Max";
   }
   public Max001708ba_0000_0601_0000_00ea667b40d6(String name, Enclosure parent)
   {
      super(name, parent);
      // Must precede addProperties, which dereferences the three property objects.
      initializeFields();
      mBaseClassName = "Max";
      addProperties();
   }

   protected void addProperties()
   {
      mTriggerType = 0;
      mTimerInterval = 10;
      aProperty.value = 0.0;
      aProperty.mName = "a";
      aProperty.isArray = false;
      aProperty.setIsOutput(false);
      aProperty.setIsInput(true);
      aProperty.valueSet();
      addProperty(aProperty);
      bProperty.value = 0.0;
      bProperty.mName = "b";
      bProperty.isArray = false;
      bProperty.setIsOutput(false);
      bProperty.setIsInput(true);
      bProperty.valueSet();
      addProperty(bProperty);
      cProperty.value = 0.0;
      cProperty.mName = "c";
      cProperty.isArray = false;
      cProperty.setIsOutput(true);
      cProperty.setIsInput(false);
      cProperty.valueSet();
      addProperty(cProperty);
      // Registration happens only when the trigger type set above equals TIMER_TRIGGER.
      if (mTriggerType == TIMER_TRIGGER)
      {
         g.timerQueue.addToTimerQueue(this);
      }
   }

   public String getCode()
   {
      // Returns as text the same expression that run executes.
      return "c = Math.max(a,b);";
   }

   public String getClassLevelCode()
   {
      return "";
   }

   public void run()
   {
      // For example, a=3 and b=-2 give c=3; if either is NaN, c becomes NaN.
      c = Math.max(a,b);
   }

   protected void readInputs()
   {
      aProperty.validate();
      a = aProperty.value;
      bProperty.validate();
      b = bProperty.value;

   }
   protected void writeOutputs()
   {
      cProperty.validate();
      cProperty.value = c;

   }

   private void initializeFields()
   {
      aProperty = new NumProp();
      bProperty = new NumProp();
      cProperty = new NumProp();
   }
}
