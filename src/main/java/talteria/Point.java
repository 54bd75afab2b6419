/*
 * A point entity drawn as a filled circle, configured through named properties. readInputs copies
 * validated property values into cached fields, converting the location to panel coordinates
 * through g.transform. run then builds the ellipse from that cache, and draw and hit use the
 * ellipse, so readInputs and then run must follow a property change before it shows. Setters write
 * the properties and call valueSet instead of touching the cache. A drag snapshots the panel
 * position with savePreDragLocation, then calls move with deltas relative to that snapshot.
 */
package talteria;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

/**
 * <p>Title: Talteria</p>
 * <p>Description: 2D Graphics Scene Displayer and Interactive Editor</p>
 *
 */

public class Point extends GraphicEntity {
  public static final int DEFAULT_SIZE = 6;
  /**
   * Built by run in panel coordinates and shared by draw and hit.
   */
  private Ellipse2D mPaintPoint = new Ellipse2D.Double();
  private NumProp mSizeProperty;
  private double mSize;
  private LocationProp mLocationProperty;
  private Point2D mLocation;
  private BoolProp mVisibleProperty;
  private BoolProp mSelectableProperty;
  private ColorProp mColorProperty;
  private Color mColor;
  private Point2D.Double mPanelLocation = new Point2D.Double();
  private NumProp mLayerProperty;
  private Point2D mPreDragLocation = new Point2D.Double();
  private Point2D mPostDragLocation = new Point2D.Double();

  public Point() {
    mEntityType = "point";
    addProperties();
  }

  public Point(String name, Enclosure enclosure) {
    super(name, enclosure);
    mEntityType = "point";
    addProperties();
  }

  protected void addProperties() {
    mSizeProperty = new NumProp();
    mSizeProperty.mName = "Size";
    mSizeProperty.value = DEFAULT_SIZE;
    mSizeProperty.valueSet();
    addProperty(mSizeProperty);
    mLocationProperty = new LocationProp();
    mLocationProperty.mName = "Location";
    addProperty(mLocationProperty);
    mColorProperty = new ColorProp();
    mColorProperty.mName = "Color";
    mColorProperty.a = 255; //set to opaque default
    addProperty(mColorProperty);
    mLayerProperty = new NumProp();
    mLayerProperty.mName = "Layer";
    mLayerProperty.value = 0;
    addProperty(mLayerProperty);
    mVisibleProperty = new BoolProp();
    mVisibleProperty.mName = "Visible";
    mVisibleProperty.value = true;
    addProperty(mVisibleProperty);
    mSelectableProperty = new BoolProp();
    mSelectableProperty.mName = "Selectable";
    mSelectableProperty.value = true;
    addProperty(mSelectableProperty);
  }

  protected void readInputs() {
    mSizeProperty.validate();
    // A negative size is clamped to 0, which gives an empty ellipse.
    mSize = Math.max(mSizeProperty.value, 0);
    mColorProperty.validate();
    mColor = mColorProperty.getColorValue();
    mLocationProperty.validate();
    // run and savePreDragLocation both read this panel location.
    mPanelLocation.setLocation(
        g.transform.toPanelLocation(new Point2D.Double(mLocationProperty.x,
        mLocationProperty.y)));
    mVisibleProperty.validate();
    mVisible = mVisibleProperty.value;
    mSelectableProperty.validate();
    mSelectable = mSelectableProperty.value;
    mLayerProperty.validate();
    // The cast truncates toward zero, so 1.9 becomes 1 and -1.9 becomes -1.
    mLayer = (int) (mLayerProperty.value);
  }

  public void run() {
    // The center is cut to whole pixels before the half-size offset. For example, panel center
    // (10.7, 20.2) with size 6 gives a 6 by 6 frame at (7, 17).
    mPaintPoint.setFrame((int) (mPanelLocation.getX()) - (mSize / 2),
                         (int) (mPanelLocation.getY()) - (mSize / 2),
                         mSize, mSize);
  }

  public void draw(Graphics2D g) {
    if (!mVisible)
      return;
    // The enclosure's composite transform is applied on top of the panel-space shape. The caller's
    // transform is restored afterwards, so later drawing is unaffected.
    mEnclosure.makeTransform();
    mSaveTrans = g.getTransform();
    g.transform(mEnclosure.mCompositeTrans);
    g.setPaint(mColor);
    g.fill(mPaintPoint);
    g.setTransform(mSaveTrans);
  }

  /**
   * An alpha of 255 makes the color opaque.
   */
  public void setColor(double r, double g, double b) {setColor(r, g, b, 255);}

  public void setColor(double r, double g, double b, double a) {
    mColorProperty.r = r;
    mColorProperty.g = g;
    mColorProperty.b = b;
    mColorProperty.a = a;
    mColorProperty.valueSet();
  }

  public void setSize(double size) {
    mSizeProperty.value = size;
    mSizeProperty.valueSet();
  }

  public void setLocation(double x, double y) {
    mLocationProperty.x = x;
    mLocationProperty.y = y;
    mLocationProperty.valueSet();
  }

  public void setLocation(Point2D point) {
    mLocationProperty.x = point.getX();
    mLocationProperty.y = point.getY();
    mLocationProperty.valueSet();
  }

  public boolean hit(Point2D hitLocation) {
    if (!mSelectable)
      return(false);
    mEnclosure.inverseTransform(hitLocation, mTransHitPoint); // hit point in the displaying enclosure's coordinates
    // Tests a 4 by 4 box centered on the transformed point, so a click within about 2 pixels of
    // the circle still counts as a hit.
    return (mPaintPoint.intersects(mTransHitPoint.getX() - 2,
                                   mTransHitPoint.getY() - 2,
                                   4, 4));
  }

  public void moveTo(Point2D newLocation) {
    // newLocation is in panel coordinates and is converted to geometry once for each axis.
    mLocationProperty.x = g.transform.toGeomLocation(newLocation).getX();
    mLocationProperty.y = g.transform.toGeomLocation(newLocation).getY();
    mLocationProperty.valueSet();
  }

  /**
   * The delta is added to the snapshot, not to the current location, so each call gives the total
   * offset since the drag started. For example, a saved (100, 50) with delta (5, -3) moves the
   * point to panel (105, 47).
   */
  public void move(Point2D mouseDelta) {
    mPostDragLocation.setLocation(mPreDragLocation.getX() + mouseDelta.getX(),
                                  mPreDragLocation.getY() + mouseDelta.getY());
    moveTo(mPostDragLocation);
  }

  public void savePreDragLocation() {
    mPreDragLocation.setLocation(mPanelLocation);
  }
}
