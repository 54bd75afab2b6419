package talteria;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * Line entity between StartPoint and EndPoint, stroked with round caps and joins.
 */
public class Line extends GraphicEntity
{

	// user-defined properties
	public static final int DEFAULT_SIZE = 2;

	/**
	 * Built in run() from the panel points. draw() and hit() both use it.
	 */
	private Line2D mPaintLine = new Line2D.Double();  // "real" line being drawn to screen

	private NumProp mSizeProperty;
	private float mSize;
	private LocationProp mStartPointProperty;
	private LocationProp mEndPointProperty;
	private BoolProp mVisibleProperty;
	private BoolProp mSelectableProperty;
	private ColorProp mColorProperty;
	private Color mColor;
	private NumProp mLayerProperty;

	private BasicStroke mLineStroke;
	private Point2D mPreDragStartPoint = new Point2D.Double();
	private Point2D mPreDragEndPoint = new Point2D.Double();
	private Point2D mPostDragStartPoint = new Point2D.Double();
	private Point2D mPostDragEndPoint = new Point2D.Double();
	private Point2D.Double mPanelStartPoint = new Point2D.Double();
	private Point2D.Double mPanelEndPoint = new Point2D.Double();

	
	/**
	 * Constructor
	 */
	public Line()
	{
		mEntityType = "line";
		addProperties();
	}
	

	public Line( String name, Enclosure enclosure )
	{
		super( name, enclosure );	
		mEntityType = "line";
		addProperties();
	}

	
	protected void addProperties()
	{
		mSizeProperty = new NumProp();
		mSizeProperty.mName = "Size";
		mSizeProperty.value = DEFAULT_SIZE;
		mSizeProperty.valueSet();
		addProperty( mSizeProperty );
		
		mStartPointProperty = new LocationProp();
		mStartPointProperty.mName = "StartPoint";
		addProperty( mStartPointProperty );

		mEndPointProperty = new LocationProp();
		mEndPointProperty.mName = "EndPoint";
		addProperty( mEndPointProperty );

		mColorProperty = new ColorProp();
		mColorProperty.mName = "Color";
		mColorProperty.a = 255;
		addProperty( mColorProperty );

		mLayerProperty = new NumProp();
		mLayerProperty.mName = "Layer";
		mLayerProperty.value = 0;
		addProperty( mLayerProperty );
		
		mVisibleProperty = new BoolProp();
		mVisibleProperty.mName = "Visible";
		mVisibleProperty.value = true;
		addProperty( mVisibleProperty );

		mSelectableProperty = new BoolProp();
		mSelectableProperty.mName = "Selectable";
		mSelectableProperty.value = true;
		addProperty( mSelectableProperty );
		
	}



	/**
	 * Set Red, Green, Blue values for the Color value
	 * @param R		Red Value
	 * @param G		Green Value
	 * @param B		Blue Value
	 */
	public void setColor(double R, double G, double B)
	{
		// The three-argument form makes the colour fully opaque, with alpha 255.
		setColor( R, G, B, 255 );
	}
	
	public void setColor(double R, double G, double B, double A )
	{
		mColorProperty.r = R;
		mColorProperty.g = G;
		mColorProperty.b = B;
		mColorProperty.a = A;
		mColorProperty.valueSet();		
	}
	
	
	/**
	 * Set Size property
	 * @param S		Size for the line
	 */
	public void setSize(double S)
	{
		mSizeProperty.value = S;
        mSizeProperty.valueSet();
	}

	/**
	 * Set the coordinates of the Start Point for the line
	 * @param _x	X-coordinate
	 * @param _y	Y-coordinate
	 */
	public void setStartPoint(double _x, double _y)
	{
		mStartPointProperty.x = _x;
		mStartPointProperty.y = _y;
		mStartPointProperty.valueSet();
	}

	/**
	 * Set the coordinates of the Start Point for the line
	 */
	public void setStartPoint(Point2D StartP)
	{
		mStartPointProperty.x = StartP.getX();
		mStartPointProperty.y = StartP.getY();
		mStartPointProperty.valueSet();
	}
	
	
	/**
	 * Set the coordinates of the End Point for the line
	 * @param _x	X-coordinate
	 * @param _y	Y-coordinate
	 */
	public void setEndPoint(double _x, double _y)
	{
		mEndPointProperty.x = _x;
		mEndPointProperty.y = _y;
		mEndPointProperty.valueSet();
	}

	/**
	 * Set the coordinates of the End Point for the line
	 */
	public void setEndPoint(Point2D EndP)
	{
		mEndPointProperty.x = EndP.getX();
		mEndPointProperty.y = EndP.getY();
		mEndPointProperty.valueSet();
	}
	
	
	// Read variables from respective Property values
	protected void readInputs()
	{
		mSizeProperty.validate();
		// A negative size is clamped to 0. The value is cast to float because BasicStroke takes a
		// float width.
		mSize = (float)Math.max( mSizeProperty.value, 0 );

		mColorProperty.validate();		
		mColor = mColorProperty.getColorValue();
		
		mStartPointProperty.validate();
		// Points are converted to panel coordinates here. run() then builds the drawn line from
		// them.
		mPanelStartPoint.setLocation(
				g.transform.toPanelLocation( new Point2D.Double( mStartPointProperty.x, mStartPointProperty.y ) ) );
		
		mEndPointProperty.validate();
		mPanelEndPoint.setLocation(
				g.transform.toPanelLocation( new Point2D.Double( mEndPointProperty.x, mEndPointProperty.y ) ) );
		
        mVisibleProperty.validate();
        mVisible = mVisibleProperty.value;
        
        mSelectableProperty.validate();
        mSelectable = mSelectableProperty.value;
        
        mLayerProperty.validate();
        mLayer = (int)mLayerProperty.value;
	}


	public void draw( Graphics2D graphics )
	{
		// An invisible line is skipped before any graphics state is changed.
		if ( !mVisible ) return;   	// don't draw if not visible
		

		mEnclosure.makeTransform();						    // this gets a cumulative transform on the Enclosure
		mSaveTrans = graphics.getTransform();					// save the full current transform
		// The enclosure transform is applied on top of the current one. The transform saved above
		// is restored after drawing, so later entities are unaffected.
		graphics.transform( mEnclosure.mCompositeTrans );		// set the scene drawing transform for the Enclosure
		
		// now we set stroke and paint and draw the line
		graphics.setStroke( mLineStroke );
		graphics.setPaint( mColor );
		graphics.draw( mPaintLine );
		
		graphics.setTransform( mSaveTrans );					// restore the saved transform
	}


	public void savePreDragLocation()
	{
		// Pairs with move(): it records the panel points that move() offsets.
		mPreDragStartPoint.setLocation( mPanelStartPoint );   					// save current location
		mPreDragEndPoint.setLocation( mPanelEndPoint );
	}

	// hitLocation is transformed to enclosure space before testing distance to the line
	public boolean hit( Point2D hitLocation )
	{
		
		if (!mSelectable)
			return false;
			
		mEnclosure.inverseTransform( hitLocation, mTransHitPoint );    // location in enclosure's space

		// Tolerance is half the stroke width plus 2. For example, size 4 accepts points within
		// 4.0. Both the point and the line are in enclosure space.
		return ( ( mPaintLine.ptLineDist( mTransHitPoint ) <= ((double)mSize / 2.0) + 2 ) );	// also use enclosure space
	}


	public void move(Point2D mouseDelta)
	{

		// The offset is applied to the positions saved when the drag started, so mouseDelta is the
		// total movement since then, not a per-event step.
		mPostDragStartPoint.setLocation(mPreDragStartPoint.getX() + mouseDelta.getX(), mPreDragStartPoint.getY() + mouseDelta.getY());
		mPostDragEndPoint.setLocation(mPreDragEndPoint.getX() + mouseDelta.getX(), mPreDragEndPoint.getY() + mouseDelta.getY());

		// Panel positions are converted back to geometry coordinates before they are stored in the
		// properties.
		mStartPointProperty.setLocation(g.transform.toGeomLocation(mPostDragStartPoint));
		mEndPointProperty.setLocation(g.transform.toGeomLocation(mPostDragEndPoint));

        mStartPointProperty.valueSet();
        mEndPointProperty.valueSet();

	}

	
	public void run()
	{
		// The stroke is rebuilt on every run so that a size change takes effect.
		this.mLineStroke = new java.awt.BasicStroke( mSize, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND );
		this.mPaintLine.setLine( mPanelStartPoint, mPanelEndPoint );

	}


}
