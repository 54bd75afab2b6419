/*
 * Transformation that shifts by dX and dY. readInputs copies the validated values, and run then
 * resets mAffineTrans to that pure translation, so readInputs must run first for new values to
 * take effect.
 */
package talteria;

public class Translation extends Transformation {

  private NumProp             mXTransProperty;
  private double              mXTrans;
  private NumProp             mYTransProperty;
  private double              mYTrans;

  /**
   * Creates no properties and leaves the transform unset.
   */
  public Translation() {
  }


  public Translation( String name, Enclosure context) {
    super( name, context);
    mEntityType = "translation";
    addProperties();
  }


  public void setX( double x) {
    mXTransProperty.value = x;
    mXTransProperty.valueSet();
  }


  public void setY( double y) {
    mYTransProperty.value = y;
    mYTransProperty.valueSet();
  }


  /**
   * Both offsets start at 0 with no valueSet call, unlike the setters.
   */
  protected void addProperties() {

    mXTransProperty = new NumProp();
    mXTransProperty.mName = "dX";
    mXTransProperty.value = 0.0;
    addProperty(mXTransProperty);

    mYTransProperty = new NumProp();
    mYTransProperty.mName = "dY";
    mYTransProperty.value = 0.0;
    addProperty(mYTransProperty);
  }


  protected void readInputs() {
    mXTransProperty.validate();
    mXTrans = mXTransProperty.value;
    mYTransProperty.validate();
    mYTrans = mYTransProperty.value;
  }

  public void run() {
    // setToTranslation replaces the whole matrix, discarding any earlier contents.
    mAffineTrans.setToTranslation( mXTrans, mYTrans);
  }

}
