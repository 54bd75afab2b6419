/*
 * Draws the scene and turns mouse input into creating, selecting and dragging entities. The
 * current mode, set by the *ButtonHit methods, decides what a press, drag and release do, and the
 * submode records a drawing that has begun but is not yet finished between events. The mouse
 * handlers keep tracking points in panel pixels and call repaint, and paintComponent draws the
 * scene and then a gray preview for the active submode. When a drawing completes, its pixel points
 * go through the enclosure's inverseTransform and then g.transform.toGeomLocation, and the new
 * entity is created in g.activeEnclosure, or in g.scene when that is null.
 */
package talteria;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * This is the JPanel where the Scene is drawn.
 */
public class ScenePanel extends JPanel implements MouseListener,
                                                  MouseMotionListener {

    /**
     * Centering the origin waits until the first paint, when the panel has its real size.
     */
    private boolean mFirstDraw = true;

    // entity selection and dragging
    private Point2D mMousePressedPoint = new Point2D.Double();
    /**
     * Offset from the press point to the current drag point, in enclosure coordinates; it is
     * measured from mMousePressedPoint, so each drag event carries the total offset since the
     * press.
     */
    private Point2D mMouseDelta = new Point2D.Double();
    private Point2D mMouseDraggedTo = new Point2D.Double();
    private boolean mMouseDown = false;
    /**
     * Output buffer reused by every drag event's inverseTransform, so dragging does not allocate a
     * result point each time.
     */
    private Point2D mTransDrag = new Point2D.Double();

    // point drawing
    private Point2D mPointDrawingTrackPoint = new Point2D.Double();
    /**
     * Ellipse reused on each paint for the gray point preview.
     */
    private Ellipse2D mPointDrawingPaintPoint = new Ellipse2D.Double();

    // line drawing
    private Line2D mLineDrawingTrackingLine = new Line2D.Double();
    /**
     * Start and end of the line being drawn, in panel pixels; mLineEndPoint also serves as the
     * pointer end of the polygon's rubber-band segment.
     */
    private Point2D mLineStartPoint = new Point2D.Double();
    private Point2D mLineEndPoint = new Point2D.Double();
    private BasicStroke mLineDrawingStroke =
        new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

    // polygon drawing
    private Vector mPolygonPoints = new Vector();

    // hit testing
    private GraphicEntity mSelection;
    private GraphicEntity mLastSelection;

    // drawing modes
    private static final int ARROW_MODE = 0;
    /**
     * Values mMode can take; each one is compared only against mMode.
     */
    private int POINT_MODE = 1;
    private int LINE_MODE = 2;
    private int TEXT_MODE = 3;
    private int BUTTON_MODE = 4;
    private int POLYGON_MODE = 5;
    private int IMAGE_MODE = 6;

    // submodes
    private static final int NONE = 0;
    /**
     * mMode chooses the tool, and mSubMode records whether that tool's drawing has begun; press or
     * release moves mSubMode back and forth.
     */
    private int mMode = ARROW_MODE;
    private int mSubMode = NONE;
    /**
     * Submode values reuse small numbers but are compared only against mSubMode, so they never
     * clash with the mode values.
     */
    private static final int POINT_BEGUN_SUBMODE = 1;
    private static final int LINE_BEGUN_SUBMODE = 2;
    private static final int TEXT_BEGUN_SUBMODE = 3;
    private static final int POLYGON_BEGUN_SUBMODE = 4;

    /**
     * Set while paintComponent runs so that a nested call returns at once.
     */
    private boolean mInRepaint = false;

    public ScenePanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must be set before the first paint, because paintComponent and all mouse handlers read
        // g.transform.
        g.transform = new ScenePanelTransform(this);
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    private void jbInit() throws Exception {
        // With a null layout, no layout manager moves or sizes any child components.
        setLayout(null);
        setBackground(Color.white);
    }

    /**
     * Paints the scene and then, at most one, the preview for the mode whose drawing has begun, so
     * previews lie on top of entities.
     */
    public void paintComponent(Graphics graphics) {
        // don't allow reentrant paintComponent()
        if (mInRepaint)
            return;
        mInRepaint = true;

        Graphics2D g2 = (Graphics2D)graphics;
        super.paintComponent(graphics);
        int pointSize = Point.DEFAULT_SIZE;

        // The transform is built in the constructor, before the panel has a size, so its origin
        // starts at 0,0; here it moves to the centre, e.g. a 800x600 panel gets origin (400,300).
        if (mFirstDraw) {
            g.transform.centerOrigin();
            mFirstDraw = false;
        }

        // do this in paint because dragging doesn't inform other places
        // about the need to update the scene
        g.scene.updateScene();

        g.scene.draw(g2);

        // now draw any drawing "tracking" objects
        if ((mMode == POINT_MODE) && (mSubMode == POINT_BEGUN_SUBMODE)) {
            g2.setPaint(Color.gray);
            // we do it this way, instead of mPointDrawingPaintPoint.setCenterX(), in case
            //   we move the mPointDrawingTrackPoint manually (as with keyboard moving)
            mPointDrawingPaintPoint.setFrame((int)mPointDrawingTrackPoint.getX() - pointSize / 2,
                                             (int)mPointDrawingTrackPoint.getY() - pointSize / 2,
                                             pointSize, pointSize);
            g2.fill(mPointDrawingPaintPoint);
        } else
            if ((mMode == TEXT_MODE) && (mSubMode == TEXT_BEGUN_SUBMODE)) {
                g2.setPaint(Color.gray);
                g2.setFont(Text.getDefaultFont());
                // The preview text sits with its baseline one pixel above the pointer.
                g2.drawString("Text", (int)mPointDrawingTrackPoint.getX(),
                              (int)mPointDrawingTrackPoint.getY() - 1);
            } else
                if ((mMode == LINE_MODE) && (mSubMode == LINE_BEGUN_SUBMODE)) {
                    g2.setStroke(mLineDrawingStroke);
                    g2.setPaint(Color.gray);
                    mLineDrawingTrackingLine.setLine(mLineStartPoint, mLineEndPoint);
                    g2.draw(mLineDrawingTrackingLine);
                } else
                    if ((mMode == POLYGON_MODE) && (mSubMode == POLYGON_BEGUN_SUBMODE)) {
                        g2.setStroke(mLineDrawingStroke);
                        g2.setPaint(Color.gray);

                        // first, draw polygon traced so far
                        if (mPolygonPoints.size() > 1) {
                            // n stored points give n-1 segments; the closing edge back to the
                            // first point is not drawn until the polygon is finished.
                            for (int i = 1; i < mPolygonPoints.size(); i++) {
                                Point2D.Double from = (Point2D.Double)mPolygonPoints.get(i - 1);
                                Point2D.Double to = (Point2D.Double)mPolygonPoints.get(i);
                                mLineDrawingTrackingLine.setLine(from, to);
                                g2.draw(mLineDrawingTrackingLine);
                            }
                        }
                        // now, draw tracking line
                        if (mPolygonPoints.size() > 0) {
                            // Rubber band from the last placed point to the pointer position kept
                            // by mouseMoved.
                            Point2D.Double from = (Point2D.Double)mPolygonPoints.get(mPolygonPoints.size() - 1);
                            mLineDrawingTrackingLine.setLine(from, mLineEndPoint);
                            g2.draw(mLineDrawingTrackingLine);
                        }
                    }
        mInRepaint = false;
    }

    /**
     * Double-click finishes a polygon. Released fires before clicked, so the double-click's own
     * releases have already been handled by mouseReleased; the second is dropped there when it
     * lands within 1 pixel of the last point.
     */
    public void mouseClicked(MouseEvent e) {
        if ((mMode == POLYGON_MODE) && (mSubMode == POLYGON_BEGUN_SUBMODE) &&
            (e.getClickCount() == 2)) {
            Enclosure currentEnclosure = g.activeEnclosure;
            if (currentEnclosure == null)
                currentEnclosure = g.scene;
            finishPolygon(currentEnclosure);
        }
    }

    /**
     * Ends polygon drawing in every case, but only three or more points make a Polygon; fewer are
     * discarded.
     */
    private void finishPolygon(Enclosure currentEnclosure) {
        mSubMode = NONE;
        if (mPolygonPoints.size() > 2) {
            String name = currentEnclosure.newName("poly");
            Polygon poly = new Polygon(name, currentEnclosure);
            Point2D placePoint = new Point2D.Double();

            for (int i = 0; i < mPolygonPoints.size(); i++) {
                // Each stored point is copied into placePoint, so the pixel point kept in
                // mPolygonPoints is not the one passed to inverseTransform.
                placePoint.setLocation((Point2D)mPolygonPoints.get(i));
                currentEnclosure.inverseTransform(placePoint);
                poly.addPoint(g.transform.toGeomLocation(placePoint));
            }
            if (g.HAS_SCENEGRAPH)
                g.sceneGraphPanel.addNewEntityNode(poly, currentEnclosure);
        }
        // repaint only queues a paint, so the points are already cleared when the preview would
        // next be drawn.
        repaint();
        mPolygonPoints.clear();
    }

    /**
     * Starts a drawing for point, text or line mode, then hit-tests in all modes but polygon, so a
     * press on an entity selects it even while a drawing tool is active.
     */
    public void mousePressed(MouseEvent e) {
        g.mouseDown = true;
        mMouseDown = true;
        // Polygon points are added on release, and returning here keeps polygon mode from
        // selecting or dragging entities.
        if (mMode == POLYGON_MODE) {
            return;
        }

        if (mMode == POINT_MODE) {
            mSubMode = POINT_BEGUN_SUBMODE;
            mPointDrawingTrackPoint.setLocation(e.getX(), e.getY());
            repaint();
        }
        if (mMode == TEXT_MODE) {
            mSubMode = TEXT_BEGUN_SUBMODE;
            mPointDrawingTrackPoint.setLocation(e.getX(), e.getY());
            repaint();
        }
        if (mMode == LINE_MODE) {
            mSubMode = LINE_BEGUN_SUBMODE;
            mLineStartPoint.setLocation(e.getX(), e.getY());
            mLineEndPoint.setLocation(mLineStartPoint);
            repaint();
        }

        // store original point for later dragging
        mMousePressedPoint.setLocation(e.getX(), e.getY());
        // check to see if we hit any top-level scene object
        mSelection = g.scene.hit(mMousePressedPoint);

        // if we hit, deselect most recent selection and select the newest one
        if (mLastSelection != null)
            mLastSelection.setSelected(false);
        // Stored even when null, so the next press has nothing stale to deselect.
        mLastSelection = mSelection;
        if (mSelection == null)
            return;
        mSelection.setSelected(true);

        // reinitialize the dragging
        // translate the point to geometric coordinates within the Enclosure
        mSelection.mEnclosure.inverseTransform(mMousePressedPoint);
        // The entity's location is saved before any move, and later drags pass offsets measured
        // from the press.
        mSelection.savePreDragLocation();
        mMouseDraggedTo.setLocation(mMousePressedPoint.getX(), mMousePressedPoint.getY());
    }

    /**
     * Creates the entity for the current mode at the release point. Point, image, button and text
     * are created on any release in their mode; line creation also needs the line submode, and
     * polygon mode adds or closes points.
     */
    public void mouseReleased(MouseEvent e) {
        g.mouseDown = false;
        mMouseDown = false;

        // if we're in arrow mode and we didn't hit an entity, just return, because we can't create
        if ((mMode == ARROW_MODE) && (mSelection == null))
            return;

        // determine which Enclosure we're creating the object in (empty Enclosure is null)
        Enclosure currentEnclosure = g.activeEnclosure;
        if (currentEnclosure == null)
            currentEnclosure = g.scene;

        // Point mode checks no submode here, so any release in point mode creates a point.
        if (mMode == POINT_MODE) {
            mSubMode = NONE;
            String name = currentEnclosure.newName("point");
            Point p = new Point(name, currentEnclosure);
            Point2D placePoint = new Point2D.Double(e.getX(), e.getY());
            currentEnclosure.inverseTransform(placePoint);
            p.setLocation(g.transform.toGeomLocation(placePoint));
            if (g.HAS_SCENEGRAPH)
                g.sceneGraphPanel.addNewEntityNode(p, currentEnclosure);
            repaint();
        }
        // Image mode has no submode or preview; the image appears at the release point.
        if (mMode == IMAGE_MODE) {
            mSubMode = NONE;
            String name = currentEnclosure.newName("image");
            Image image = new Image(name, currentEnclosure);
            Point2D placePoint = new Point2D.Double(e.getX(), e.getY());
            currentEnclosure.inverseTransform(placePoint);
            image.setTopLeft(g.transform.toGeomLocation(placePoint));
            if (g.HAS_SCENEGRAPH)
                g.sceneGraphPanel.addNewEntityNode(image, currentEnclosure);
            repaint();
        }
        if (mMode == BUTTON_MODE) {
            mSubMode = NONE;
            String name = currentEnclosure.newName("button");
            Button button = new Button(name, currentEnclosure);
            Point2D geomPoint = g.transform.toGeomLocation(new Point2D.Double(e.getX(), e.getY()));
            button.setTopLeft(geomPoint);
            // The button is 120 by 30 geometric units; with origin (400,300) and scales (1,-1), a
            // release at pixel (400,300) gives top-left (0,0) and bottom-right (120,-30), the y
            // falling because geometric y grows upward.
            button.setBottomRight(new Point2D.Double(geomPoint.getX() + 120, geomPoint.getY() - 30));
            if (g.HAS_SCENEGRAPH)
                g.sceneGraphPanel.addNewEntityNode(button, currentEnclosure);
            repaint();
        }

        if (mMode == TEXT_MODE) {
            mSubMode = NONE;
            String name = currentEnclosure.newName("text");
            Text t = new Text(name, currentEnclosure);
            Point2D placePoint = new Point2D.Double(e.getX(), e.getY());
            currentEnclosure.inverseTransform(placePoint);
            t.setLocation(g.transform.toGeomLocation(placePoint));
            if (g.HAS_SCENEGRAPH)
                g.sceneGraphPanel.addNewEntityNode(t, currentEnclosure);

            repaint();
        }
        if ((mMode == LINE_MODE) && (mSubMode == LINE_BEGUN_SUBMODE)) {
            mSubMode = NONE;

            // provide some mouse pad for sloppy clickers - 2 pixels distance
            if (mLineStartPoint.distance(e.getX(), e.getY()) >= 2.0) {
                String name = currentEnclosure.newName("line");
                Line l = new Line(name, currentEnclosure);
                Point2D placePoint = new Point2D.Double(e.getX(), e.getY());
                currentEnclosure.inverseTransform(placePoint);
                currentEnclosure.inverseTransform(mLineStartPoint);
                l.setStartPoint(g.transform.toGeomLocation(mLineStartPoint));
                l.setEndPoint(g.transform.toGeomLocation(placePoint));
                if (g.HAS_SCENEGRAPH)
                    g.sceneGraphPanel.addNewEntityNode(l, currentEnclosure);

            }
            repaint();
        }

        if (mMode == POLYGON_MODE) {
            // The first release starts the polygon with its first point.
            if (mSubMode != POLYGON_BEGUN_SUBMODE) {
                mSubMode = POLYGON_BEGUN_SUBMODE;
                mPolygonPoints.add(new Point2D.Double(e.getX(), e.getY()));
            } else {
                // if we clicked on the first polygon point, finish the polygon, else just add the
                //   point to the polygon
                // we give the mouse a little bit of leeway in finishing the poly
                if (((Point2D)mPolygonPoints.get(0)).distance(e.getX(), e.getY()) <=
                    3.0) {
                    finishPolygon(currentEnclosure);
                } else {
                // only add the point if it's more than 1 pixel away from the last point added
                //   to the polygon
                if (((Point2D)mPolygonPoints.lastElement()).distance(e.getX(), e.getY()) >
                    1.0)
                    mPolygonPoints.add(new Point2D.Double(e.getX(), e.getY()));
                }
            }
        }
        System.gc();
    }

    /**
     * Sets the cursor for the current mode only when g.HAS_SCENEGRAPH is set; a mode change made
     * while the pointer is inside shows only after it leaves and re-enters.
     */
    public void mouseEntered(MouseEvent e) {
        if (!g.HAS_SCENEGRAPH)
            return;
        if (mMode == POINT_MODE)
            setCursor(g.pointCursor);
        else if (mMode == LINE_MODE)
            setCursor(g.lineCursor);
        else if (mMode == POLYGON_MODE)
            setCursor(g.polyCursor);
        else if (mMode == IMAGE_MODE)
            setCursor(g.imageCursor);
        else if (mMode == BUTTON_MODE)
            setCursor(g.buttonCursor);
        else if (mMode == TEXT_MODE)
            setCursor(g.textCursor);
        else
            setCursor(g.defaultCursor);
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Records the pointer in geometric coordinates, updates a preview if one is being drawn, and
     * otherwise drags the selection. The drag offset is in the selection's enclosure coordinates:
     * a press at (10,20) dragged to (15,18) gives mMouseDelta (5,-2).
     */
    public void mouseDragged(MouseEvent e) {
        // g.mouseX and g.mouseY go through g.transform alone, not through any enclosure.
        g.mouseX = g.transform.xToGeom(e.getX());
        g.mouseY = g.transform.yToGeom(e.getY());

        // update outlines for point and text creation
        if ((mMode == POINT_MODE) && (mSubMode == POINT_BEGUN_SUBMODE)) {
            mPointDrawingTrackPoint.setLocation(e.getX(), e.getY());
            repaint();
            return;
        }
        if ((mMode == TEXT_MODE) && (mSubMode == TEXT_BEGUN_SUBMODE)) {
            mPointDrawingTrackPoint.setLocation(e.getX(), e.getY());
            repaint();
            return;
        }
        // dragging a line - clicked and still down - set endpoint and update
        if ((mMode == LINE_MODE) && (mSubMode == LINE_BEGUN_SUBMODE)) {
            mLineEndPoint.setLocation(e.getX(), e.getY());
            repaint();
            return;
        }
        // don't do anything else for polygon mode
        if (mMode == POLYGON_MODE)
            return;

        if (mSelection == null)
            return;
        // drag the selection
        mSelection.mEnclosure.inverseTransform(new Point2D.Double(e.getX(), e.getY()), mTransDrag);
        mMouseDraggedTo.setLocation(mTransDrag.getX(), mTransDrag.getY());
        mMouseDelta.setLocation(mTransDrag.getX() - mMousePressedPoint.getX(),
                                mTransDrag.getY() - mMousePressedPoint.getY());
        mSelection.move(mMouseDelta);
        repaint();
    }

    /**
     * Keeps the pointer position current and moves the rubber-band end while a line or polygon
     * drawing has begun.
     */
    public void mouseMoved(MouseEvent e) {
        g.mouseX = g.transform.xToGeom(e.getX());
        g.mouseY = g.transform.yToGeom(e.getY());

        if (mMode == LINE_MODE) {
            if (mSubMode == NONE) {
                return;
            } else if (mSubMode == LINE_BEGUN_SUBMODE) {
                // update the tracking line
                mLineEndPoint.setLocation(e.getX(), e.getY());
                // redraw so we get the line
                repaint();
            }
        } else if ((mMode == POLYGON_MODE) && (mSubMode == POLYGON_BEGUN_SUBMODE)) {
            // update the tracking line
            mLineEndPoint.setLocation(e.getX(), e.getY());
            // redraw so we get the line
            repaint();
        }
    }


    /**
     * Each *ButtonHit method changes only mMode; mSubMode and any polygon points already placed
     * stay as they are.
     */
    public void arrowButtonHit() {
        mMode = ARROW_MODE;
    }

    public void pointButtonHit() {
        mMode = POINT_MODE;
    }

    public void buttonButtonHit() {
        mMode = BUTTON_MODE;
    }

    public void imageButtonHit() {
        mMode = IMAGE_MODE;
    }

    public void lineButtonHit() {
        mMode = LINE_MODE;
    }

    public void polygonButtonHit() {
        mMode = POLYGON_MODE;
    }

    public void textButtonHit() {
        mMode = TEXT_MODE;
    }

    /**
     * Already in arrow mode, it does nothing; otherwise the scene frame's tool buttons, when there
     * is a frame, are reset to show the arrow before the mode changes.
     */
    public void resetToArrowMode() {
        if (mMode == ARROW_MODE)
            return;
        if (g.sceneFrame != null) {
            g.sceneFrame.resetButtons();
            g.sceneFrame.selectArrow();
        }
        arrowButtonHit();
    }

    // use Java2D to repaint buttons in two places
    public void forceButtonRepaint() {
        // This paints immediately instead of queueing a repaint, and it passes through the
        // mInRepaint guard. getGraphics() returns null until the panel is displayable; then nothing is painted.
        Graphics panelGraphics = getGraphics(), buttonGraphics = getGraphics();
        // Both contexts come from getGraphics, so they are null together.
        if (panelGraphics == null)
            return;
        // The panel is painted first, so the scene's buttons are drawn over it.
        paintComponent(panelGraphics);
        g.scene.forceButtonRepaint((Graphics2D)buttonGraphics);
        // Contexts from getGraphics must be disposed by the caller; the repaint queue never
        // disposes them.
        panelGraphics.dispose();
        buttonGraphics.dispose();
    }

}
