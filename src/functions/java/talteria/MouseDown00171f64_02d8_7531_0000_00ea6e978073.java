/*
 * Publishes whether the mouse button is down as a boolean output property. run copies g.mouseDown
 * into a private field, and writeOutputs later copies that field into the property, so the output
 * changes only after both have been called. getCode returns that same assignment as source text.
 */
package talteria;

public class MouseDown00171f64_02d8_7531_0000_00ea6e978073 extends Function {
   private BoolProp MouseDownProperty;
   private boolean MouseDown;
   public MouseDown00171f64_02d8_7531_0000_00ea6e978073 () {
      super ();
      initFields ();
      mBaseClassName = "MouseDown";
   }
   public MouseDown00171f64_02d8_7531_0000_00ea6e978073 (String name, Enclosure parent) {
      super (name, parent);
      initFields ();
      mBaseClassName = "MouseDown";
      addProperties ();
   }
   protected void addProperties () {
      // The timer queue registration below happens only when this value equals TIMER_TRIGGER.
      mTriggerType = 1;
      mTimerInterval = 1;
      // The output reads false until the first writeOutputs call.
      MouseDownProperty.value = false;
      MouseDownProperty.mName = "MouseDown";
      MouseDownProperty.isArray = false;
      MouseDownProperty.setIsOutput (true);
      MouseDownProperty.setIsInput (false);
      MouseDownProperty.valueSet ();
      this.addProperty (MouseDownProperty);
      if (mTriggerType == TIMER_TRIGGER) {
         g.timerQueue.addToTimerQueue (this);
      }
   }
   public String getCode () {
      return "MouseDown = g.mouseDown;";
   }
   public String getClassLevelCode () {
      return "";
   }
   public void run () {
      MouseDown = g.mouseDown;
   }
   protected void readInputs () {
   }
   protected void writeOutputs () {
      MouseDownProperty.validate ();
      MouseDownProperty.value = MouseDown;
   }
   private void initFields () {
      MouseDownProperty = new BoolProp ();
   }
}
