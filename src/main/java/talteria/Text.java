/*
 * Draws one line of text for a scene entity and lets the user select and drag it. The public
 * setters write only to the entity's properties. readInputs later copies the validated values into
 * the working fields: font, color, panel location, text, visibility and selectability. draw uses
 * those fields to lay out and paint the text under the enclosure's composite transform, and it
 * keeps the layout bounds that hit tests against, so hit returns false until the text has been
 * drawn once. A drag needs savePreDragLocation before the move calls, because move offsets from
 * the saved location.
 */
package talteria;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class Text extends GraphicEntity {

  /**
   * Starting size and text for new Text entities; DEFAULT_SIZE also sets the point size of the
   * shared default font.
   */
  public static int DEFAULT_SIZE = 12;
  public static String DEFAULT_TEXT = "Text";

  /**
   * Shared by every Text; built on first use by a constructor or by getDefaultFont.
   */
  private static Font                   mDefaultFont = null;

  private NumProp                       mSizeProperty;
  private float                         mSize;
  /**
   * Point size the current mFont was last built for; it starts at 0, so the first readInputs with
   * a nonzero size builds a font.
   */
  private double                        mStoredSize;

  private LocationProp                  mLocationProperty;
  private Point2D.Double                mLocation = new Point2D.Double();
  /**
   * Location in panel coordinates, derived from the property in readInputs and used by draw, hit
   * and savePreDragLocation.
   */
  private Point2D.Double                mPanelLocation = new Point2D.Double();

  private BoolProp                      mVisibleProperty;
  private BoolProp                      mSelectableProperty;

  private ColorProp                     mColorProperty;
  private Color                         mColor;
  private Color                         mStoredColor;

  private StringProp                    mTextProperty;
  private String                        mText;
  private String                        mStoredText;

  /**
   * Panel location saved when a drag starts; move adds each mouse delta to it.
   */
  private Point2D                       mPreDragLocation = new Point2D.Double();
  private Point2D                       mPostDragLocation = new Point2D.Double();

  private boolean                       mNewBuffer = true;
  private int                           mMaxHeight = 50;
  private Rectangle                     mArea;

  /**
   * Bounds of the last layout relative to its own origin, where the baseline is y = 0.
   */
  private Rectangle2D                   mBounds = new Rectangle2D.Double();

	BufferedImage mBi;
	Graphics2D    mBig;

  private boolean mTextGraphicChanged = true;

  private TextLayout                    mLayout;
  private Font                          mFont;


  /**
   * Properties are created before the font, so the text has both its property values and a font
   * before any readInputs runs.
   */
  public Text() {
    mEntityType = "text";
    addProperties();
    if (mDefaultFont == null)
      initDefaultFont();
    mFont = mDefaultFont;
  }


  public Text(String name, Enclosure enclosure ) {
    super(name, enclosure );
    mEntityType = "text";
    addProperties();
    if (mDefaultFont == null)
      initDefaultFont();
    mFont = mDefaultFont;
  }


  /**
   * Builds a plain sans-serif font at DEFAULT_SIZE; if that were null, it would take the first
   * font the local graphics environment lists.
   */
  private static void initDefaultFont() {
    mDefaultFont = new Font( "sansserif", Font.PLAIN, DEFAULT_SIZE);
    if (mDefaultFont == null) {
      GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment(); 
      mDefaultFont = ge.getAllFonts()[0];
    }
  }


  /**
   * Registers six properties. Size and text get defaults and valueSet, color gets only an opaque
   * alpha of 255, and both flags start true.
   */
  protected void addProperties() {
    mSizeProperty = new NumProp();
    mSizeProperty.mName = "Size";
    mSizeProperty.value = DEFAULT_SIZE;
    mSizeProperty.valueSet();
    addProperty(mSizeProperty);

    mLocationProperty = new LocationProp();
    mLocationProperty.mName = "Location";
    addProperty(mLocationProperty);

    mTextProperty = new StringProp();
    mTextProperty.mName = "Text";
    mTextProperty.value = DEFAULT_TEXT;
    mTextProperty.valueSet();
    addProperty(mTextProperty);

    mColorProperty = new ColorProp();
    mColorProperty.mName = "Color";
    mColorProperty.a = 255.0;
    addProperty(mColorProperty);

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
   * Copies validated property values into the fields that draw and hit read; the setters have no
   * visible effect until this runs.
   */
  protected void readInputs() {
    mSizeProperty.validate();
    // Negative sizes clamp to 0 and fractions are dropped: a size of 14.7 becomes 14.
    mSize = (int) Math.max(mSizeProperty.value, 0.0);
    // The font is rebuilt only when the whole-number size changes, so repeated reads at the same
    // size reuse it.
    if (mStoredSize != mSize)
      mFont = new Font( "sansserif", Font.PLAIN, (int)mSize);
    mStoredSize = mSize;

    mColorProperty.validate();
    mColor = mColorProperty.getColorValue();
    mLocationProperty.validate(); 
    // Converts the geometric location into panel coordinates through the global transform.
    mPanelLocation.setLocation( g.transform.toPanelLocation( new Point2D.Double( mLocationProperty.x, 
                                                                                   mLocationProperty.y)));
    mVisibleProperty.validate();
    mVisible = mVisibleProperty.value;
    mSelectableProperty.validate();
    mSelectable = mSelectableProperty.value;

    mTextProperty.validate();
    mText = mTextProperty.value;
    // TextLayout rejects an empty string, so blank text becomes a single space.
    if (mText.equals(""))
      mText = " ";
  }

  
  /**
   * Like the other setters, this only writes the property and marks it set; readInputs applies it.
   */
  public void setText( String text) {
    mTextProperty.value = text;
    mTextProperty.valueSet();
  }


  /**
   * A color without alpha is fully opaque.
   */
  public void setColor( double r, double g, double b) {
    setColor( r, g, b, 255.0);
  }


  public void setColor( double r, double g, double b, double a) {
    mColorProperty.r = r;
    mColorProperty.g = g;
    mColorProperty.b = b;
    mColorProperty.a = a;
    mColorProperty.valueSet();
  }


  public void setSize( double size) {
    mSizeProperty.value = size;
    mSizeProperty.valueSet();
  }


  public void setLocation( double x, double y) {
    mLocationProperty.x = x;
    mLocationProperty.y = y;
    mLocationProperty.valueSet();
  }

 
  public void setLocation( Point2D point) {
    mLocationProperty.x = point.getX();
    mLocationProperty.y = point.getY();
    mLocationProperty.valueSet();
  }


  /**
   * Returns false if the text is not selectable or has never been drawn, because there are no
   * bounds to test yet.
   */
  public boolean hit( Point2D hitLocation) {
    if (!mSelectable)
      return false;

    if (mLayout == null)
      return false;

    // Maps the point back through the enclosure's transform into the frame the text was drawn in.
    mEnclosure.inverseTransform( hitLocation, mTransHitPoint);

    // Tests a 4 by 4 square centered on the point, shifted so the layout origin sits at the text's
    // panel location. For a text at (100, 50) and a click at (103, 45), the square at (1, -7) is
    // tested, and it can hit because text bounds lie above the baseline at negative y.
    return mBounds.intersects( mTransHitPoint.getX() - mPanelLocation.getX() - 2, 
                               mTransHitPoint.getY() - mPanelLocation.getY() - 2, 4, 4);
  }


  /**
   * The new location arrives in panel coordinates and is converted back to geometric coordinates
   * before it is stored.
   */
  public void moveTo( Point2D newLocation) {
    mLocationProperty.x = g.transform.toGeomLocation(newLocation).getX();
    mLocationProperty.y = g.transform.toGeomLocation(newLocation).getY();
    mLocationProperty.valueSet();
  }


  /**
   * The offset is taken from the location saved when the drag started, so each call gives an
   * absolute position: a total delta of (5, -3) from (100, 50) places the text at (105, 47).
   */
  public void move( Point2D mouseDelta ) {
    mPostDragLocation.setLocation( mPreDragLocation.getX() + mouseDelta.getX(),
                                   mPreDragLocation.getY() + mouseDelta.getY());
    moveTo(mPostDragLocation);
  }


  public void savePreDragLocation() {
    mPreDragLocation.setLocation( mPanelLocation);
  }


  /**
   * Draws nothing while the text is invisible; that also leaves the bounds from the last drawing
   * in place.
   */
  public void draw( Graphics2D graphics) {
    if (!mVisible)
      return;

    // The 500 by mMaxHeight transparent ARGB buffer is allocated only on the first visible draw.
    if (mNewBuffer) {
      int w = 500;
      int h = mMaxHeight;

      mArea = new Rectangle( 0, 0, w, h);

      mBi = new BufferedImage( w, h, BufferedImage.TYPE_INT_ARGB); 
      mBig = mBi.createGraphics();

      mBig.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      mBig.setBackground( new Color( 1.0f, 1.0f, 1.0f, 0.0f));
      mNewBuffer = false;
    }

    // The composite transform is rebuilt first, so the text follows the enclosure's current
    // transformations.
    mEnclosure.makeTransform();
    // The caller's transform is saved here and restored at the end, so other drawing is not
    // affected.
    mSaveTrans = graphics.getTransform();
    graphics.transform( mEnclosure.mCompositeTrans);

    graphics.setFont( mFont);
    graphics.setColor(mColor);
    mLayout = new TextLayout( mText, mFont, graphics.getFontRenderContext());
    // TextLayout draws with its baseline at the given y, and the panel location is truncated to
    // whole pixels.
    mLayout.draw( graphics, (int)mPanelLocation.getX(), (int)mPanelLocation.getY());
    // Kept for hit, which works in the same layout-relative frame.
    mBounds.setRect( mLayout.getBounds());

    graphics.setTransform( mSaveTrans);
  }


  /**
   * Builds the shared font if no Text has been constructed yet.
   */
  public static Font getDefaultFont() {
    if (mDefaultFont == null)
      initDefaultFont();
    return mDefaultFont;
  }

}
