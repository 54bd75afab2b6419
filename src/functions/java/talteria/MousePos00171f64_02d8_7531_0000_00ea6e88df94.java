/*
 * Exposes the global mouse position as an output location property. run copies g.mouseX and
 * g.mouseY into Mouse, and writeOutputs then calls valueSet on it. getCode returns those same two
 * assignments as source text.
 */
package talteria;

public class MousePos00171f64_02d8_7531_0000_00ea6e88df94
    extends Function
{
  private LocationProp Mouse;

  /**
   * Unlike the two-argument constructor, this one never calls addProperties, so Mouse is neither
   * registered nor queued.
   */
  public MousePos00171f64_02d8_7531_0000_00ea6e88df94()
  {
    initMouse();
    mBaseClassName = "MousePos";
  }

  public MousePos00171f64_02d8_7531_0000_00ea6e88df94(String instanceName,
                                                      Enclosure enclosure)
  {
    super(instanceName, enclosure);
    // initMouse must run before addProperties, which dereferences Mouse.
    initMouse();
    mBaseClassName = "MousePos";
    addProperties();
  }

  protected void addProperties()
  {
    mTriggerType = 1;
    mTimerInterval = 1;
    Mouse.x = 431.0;
    Mouse.y = 166.0;
    Mouse.mName = "Mouse";
    Mouse.isArray = false;
    Mouse.setIsOutput(true);
    Mouse.setIsInput(false);
    Mouse.valueSet();
    addProperty(Mouse);

    // The queue entry depends on the trigger type assigned just above.
    if (mTriggerType == TIMER_TRIGGER)
      {
        g.timerQueue.addToTimerQueue(this);
      }
  }

  public String getCode()
  {
    // Keep this text in step with run.
    return "Mouse.x = g.mouseX;\nMouse.y = g.mouseY;";
  }

  public String getClassLevelCode()
  {
    return "";
  }

  //----------
  // runs this object once 

  public void run()
  {
Mouse.x = g.mouseX;
Mouse.y = g.mouseY;
  }

  //----------
  // gets the objects inputs from connected objects

  protected void readInputs()
  {
  }

  //----------
  // writes the objects outputs where its connected

  protected void writeOutputs()
  {
    Mouse.valueSet();
  }

  //----------
  // initializes the properties

  private void initMouse()
  {
    Mouse = new LocationProp();
  }
}
