/*
 * A closed polygon entity with a fill color, an outline color, a stroke width and vertices kept as
 * parallel xs and ys arrays in geometry coordinates. readInputs validates the properties and
 * converts each vertex to integer panel coordinates. run builds the stroke and the
 * java.awt.Polygon from those arrays, and draw and hit use the built shape, so readInputs and then
 * run must follow a change. With fewer than three vertices, run keeps the previous shape and draw
 * paints nothing. A drag snapshots the panel vertices with savePreDragLocation, and move rewrites
 * every vertex as snapshot plus delta.
 */
package talteria;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * <p>Title: Talteria</p>
 * <p>Description: 2D Graphics Scene Displayer and Interactive Editor</p>
 */

public class Polygon extends GraphicEntity {
  public static final int DEFAULT_THICKNESS = 2;
  /**
   * Starts empty, so contains finds nothing until run first builds a shape from three or more
   * vertices.
   */
  private java.awt.Polygon mPolygon = new java.awt.Polygon();
  private NumProp mLineThicknessProperty;
  private float mLineThickness;
  private LocationProp mPointsProperty;
  private BoolProp mVisibleProperty;
  private BoolProp mSelectableProperty;
  private ColorProp mFillColorProperty;
  private Color mFillColor;
  private ColorProp mLineColorProperty;
  private Color mLineColor;
  private NumProp mLayerProperty;
  private BasicStroke mLineStroke;
  private Point2D.Double[] mPreDragPoints;
  /**
   * Filled by readInputs, which must run before run or draw reads their length.
   */
  private int[] mPanelXs;
  private int[] mPanelYs;

  public Polygon() {
    mEntityType = "polygon";
    addProperties();
  }

  public Polygon(String name, Enclosure enclosure) {
    super(name, enclosure);
    mEntityType = "polygon";
    addProperties();
  }

  protected void addProperties() {
    mLineThicknessProperty = new NumProp();
    mLineThicknessProperty.mName = "Stroke";
    mLineThicknessProperty.value = DEFAULT_THICKNESS;
    mLineThicknessProperty.valueSet();
    addProperty(mLineThicknessProperty);
    mPointsProperty = new LocationProp();
    mPointsProperty.mName = "Points";
    // Marks the points as an array property; the vertex data live in the xs and ys arrays.
    mPointsProperty.isArray = true;
    addProperty(mPointsProperty);
    mFillColorProperty = new ColorProp();
    mFillColorProperty.mName = "FillColor";
    // Only r and a are set for the fill, and only b and a for the line; the other channels keep
    // ColorProp's own initial values.
    mFillColorProperty.r = 255;
    mFillColorProperty.a = 80;
    addProperty(mFillColorProperty);
    mLineColorProperty = new ColorProp();
    mLineColorProperty.mName = "LineColor";
    mLineColorProperty.b = 255;
    mLineColorProperty.a = 255;
    addProperty(mLineColorProperty);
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

  /**
   * The new point is taken in geometry coordinates and appended to both arrays, unlike move, which
   * works from panel coordinates.
   */
  public void addPoint(Point2D newPoint) {
    mPointsProperty.xs =
        Util.append(mPointsProperty.xs, newPoint.getX());
    mPointsProperty.ys =
        Util.append(mPointsProperty.ys, newPoint.getY());
    mPointsProperty.valueSet();
  }

  public void draw(Graphics2D g) {
    if (!mVisible)
      return;
    mEnclosure.makeTransform();
    mSaveTrans = g.getTransform();
    g.transform(mEnclosure.mCompositeTrans);
    if (mPanelXs.length > 2) { // need three or more points in polygon
      g.setPaint(mFillColor);
      g.fill(mPolygon);
      g.setStroke(mLineStroke);
      g.setPaint(mLineColor);
      g.draw(mPolygon);
    }
    g.setTransform(mSaveTrans);
  }

  public boolean hit(Point2D hitLocation) {
    if (!mSelectable)
      return(false);
    mEnclosure.inverseTransform(hitLocation, mTransHitPoint);
    return (mPolygon.contains(mTransHitPoint));
  }

  public void savePreDragLocation() {
    // Copies the integer panel vertices from the last readInputs, one snapshot entry for each
    // entry in xs.
    mPreDragPoints = new Point2D.Double[mPointsProperty.xs.length];
    for (int i=0; i<mPointsProperty.xs.length; i++)
      mPreDragPoints[i] =
          new Point2D.Double(mPanelXs[i], mPanelYs[i]);
  }

  public void move(Point2D mouseDelta) {
    // Each vertex is its pre-drag panel position plus the delta, converted back to geometry axis
    // by axis. For example, snapshot (40, 60) with delta (3, 4) gives panel (43, 64) before
    // conversion.
    for (int i=0; i<mPointsProperty.xs.length; i++) {
      mPointsProperty.xs[i] =
          g.transform.xToGeom(mPreDragPoints[i].getX() + mouseDelta.getX());
      mPointsProperty.ys[i] =
          g.transform.yToGeom(mPreDragPoints[i].getY() + mouseDelta.getY());
    }
    mPointsProperty.valueSet();
  }

  public void run() {
    // The stroke is rebuilt on every run from the clamped thickness, with round caps and joins.
    mLineStroke =
        new BasicStroke(mLineThickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    if (mPanelXs.length > 2) { // need three or more points in polygon
      // java.awt.Polygon takes integer coordinates, so the panel coordinates
      // are kept in integer form
      mPolygon = new java.awt.Polygon(mPanelXs, mPanelYs, mPanelXs.length);
    }
  }

  protected void readInputs() {
    mLineThicknessProperty.validate();
    // A negative thickness is clamped to 0 before the cast to float that BasicStroke needs.
    mLineThickness = (float) Math.max(mLineThicknessProperty.value, 0);
    mFillColorProperty.validate();
    mFillColor = mFillColorProperty.getColorValue();
    mLineColorProperty.validate();
    mLineColor = mLineColorProperty.getColorValue();
    mPointsProperty.validate();
    mPanelXs = new int[mPointsProperty.xs.length];
    mPanelYs = new int[mPointsProperty.ys.length];
    for (int i=0; i<mPointsProperty.xs.length; i++) {
      // The cast truncates toward zero, so a panel x of 12.9 becomes 12.
      mPanelXs[i] = (int) g.transform.xToPanel(mPointsProperty.xs[i]);
      mPanelYs[i] = (int) g.transform.yToPanel(mPointsProperty.ys[i]);
    }
    mVisibleProperty.validate();
    mVisible = mVisibleProperty.value;
    mSelectableProperty.validate();
    mSelectable = mSelectableProperty.value;
    mLayerProperty.validate();
    // Truncated like the other casts, so a layer of 2.7 becomes 2.
    mLayer = (int) (mLayerProperty.value);
  }
}
