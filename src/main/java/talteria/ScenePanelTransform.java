/*
 * Converts between panel pixels and geometric coordinates with a per-axis origin, given in pixels,
 * and a scale, given in geometric units per pixel. geom = (panel - origin) * scale and panel =
 * geom / scale + origin undo each other. A negative scale flips an axis; the default y scale of -1
 * makes geometric y grow upward.
 */
package talteria;

import java.awt.Container;
import java.awt.geom.Point2D;

/**
 * Makes panning and zooming transparent for GraphicEntity subclasses, which can
 * then just do all their rendering in geometric coordinates. This is only valid
 * when transforms need to behave nicely - for example, there is no skew in the
 * scaling.
 */

public class ScenePanelTransform {

    // no initialization
    public ScenePanelTransform() {
    }

    /**
     * centerOrigin and the min/max getters read the container, so they need this constructor, not
     * the empty one.
     */
    public ScenePanelTransform(Container container) {
        _container = container;
        // default to the origin in the middle of the ScenePanel
        // a negative scale results in an inversion of coordinates
        centerOrigin();
    }

    /**
     * With a negative x scale, pixel 0 maps to the largest geometric x, so the minimum comes from
     * the right edge.
     */
    public double getXMin() {
        if (_xScale >= 0)
            return xToGeom(0);
        return xToGeom(_container.getWidth());
    }

    public double getXMax() {
        if (_xScale >= 0)
            return xToGeom((double)_container.getWidth());
        return xToGeom(0);
    }

    public double getYMin() {
        if (_yScale >= 0)
            return yToGeom(0);
        return yToGeom(_container.getHeight());
    }

    /**
     * With yScale -1, a 600-pixel-high panel and origin 300, yToGeom(0) gives 300 as the maximum
     * and yToGeom(600) gives -300 as the minimum.
     */
    public double getYMax() {
        if (_yScale >= 0)
            return yToGeom((double)_container.getHeight());
        return yToGeom(0);
    }

    public double getPanelXMin() {
        return 0;
    }

    public double getPanelXMax() {
        return (double)_container.getWidth();
    }

    public double getPanelYMin() {
        return 0;
    }

    public double getPanelYMax() {
        return (double)_container.getHeight();
    }

    public double xToPanel(double xGeom) {
        return (xGeom / _xScale) + _xOrigin;
    }

    public double yToPanel(double yGeom) {
        return (yGeom / _yScale) + _yOrigin;
    }

    public Point2D toPanelLocation(Point2D geometricLocation) {
        return new Point2D.Double((geometricLocation.getX() / _xScale) + _xOrigin,
                                  (geometricLocation.getY() / _yScale) + _yOrigin);
    }

    /**
     * With origin 400 and scale 1, pixel 500 maps to geometric 100; xToPanel(100) gives back 500.
     */
    public double xToGeom(double xPanel) {
        return (xPanel - _xOrigin) * _xScale;
    }

    public double yToGeom(double yPanel) {
        return (yPanel - _yOrigin) * _yScale;
    }

    public Point2D toGeomLocation(Point2D panelLocation) {
        return new Point2D.Double((panelLocation.getX() - _xOrigin) * _xScale,
                                  (panelLocation.getY() - _yOrigin) * _yScale);
    }

    /**
     * Deltas ignore the origin, since a shift is the same at every position; only the scale
     * applies.
     */
    public Point2D toGeomDelta(Point2D panelDelta) {
        return new Point2D.Double(panelDelta.getX() * _xScale,
                                  panelDelta.getY() * _yScale);
    }

    public Point2D toPanelDelta(Point2D geomDelta) {
        return new Point2D.Double(geomDelta.getX() / _xScale,
                                  geomDelta.getY() / _yScale);
    }


    /**
     * Puts geometric (0,0) at the container's centre; a zero size puts it at pixel (0,0).
     */
    public void centerOrigin() {
        setXOrigin(_container.getWidth() / 2.0);
        setYOrigin(_container.getHeight() / 2.0);
    }

    ////////////////////////////////////////////////
    // getters and setters

    public double getXScale() {
        return _xScale;
    }

    public double getYScale() {
        return _yScale;
    }

    public double getXOrigin() {
        return _xOrigin;
    }

    public double getYOrigin() {
        return _yOrigin;
    }

    public void setXScale(double xScale) {
        _xScale = xScale;
    }

    public void setYScale(double yScale) {
        _yScale = yScale;
    }

    public void setXOrigin(double xOrigin) {
        _xOrigin = xOrigin;
    }

    public void setYOrigin(double yOrigin) {
        _yOrigin = yOrigin;
    }

    ////////////////////////////////////////////////
    // data members

    private double _xOrigin;
    private double _yOrigin;
    /**
     * Geometric x runs right and y runs up at one unit per pixel.
     */
    private double _xScale = 1.0;
    private double _yScale = -1.0;
    private Container _container;
}
