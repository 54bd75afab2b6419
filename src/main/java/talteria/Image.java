package talteria;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import javax.swing.ImageIcon;

/**
 * Image drawn between the TopLeft and BottomRight locations and scaled to that box.
 */
public class Image extends GraphicEntity
{

	// user-defined properties
	public static final int DEFAULT_SIZE = 2;

	private StringProp mImageNameProperty;
	private String mImageName;
	private String mSavedImageName = "";   // filename of previously drawn image - determines whether or not to reread and scale it

	private LocationProp mTopLeftProperty;
	private LocationProp mBottomRightProperty;
	private boolean mBottomRightChanged = false;

	private NumProp mAlphaProperty;
	private double mAlpha;

	private NumProp mLayerProperty;

	/**
	 * Reused for every draw to avoid allocating a new transform.
	 */
	AffineTransform mTransform = new AffineTransform();
	Composite mOriginalComposite;

	int mWidth = 0;          // width & height of image as it should be displayed, which might be different from original image size,
	int mHeight = 0;         // in which case the image will be scaled
	int mSavedWidth = 0;
	int mSavedHeight = 0;
	double mXScale = 0.0;
	double mYScale = 0.0;

	private BoolProp mVisibleProperty;
	private BoolProp mSelectableProperty;

	private BasicStroke mLineStroke;     // not used
	private Point2D mPreDragTopLeft = new Point2D.Double();
	private Point2D mPreDragBottomRight = new Point2D.Double();
	private Point2D mPostDragTopLeft = new Point2D.Double();
	private Point2D mPostDragBottomRight = new Point2D.Double();
	private Point2D.Double mPanelTopLeft = new Point2D.Double();
	private Point2D.Double mPanelBottomRight = new Point2D.Double();

	private ImageIcon mImageIcon;
	private java.awt.Image mDrawImage;


	public Image()
	{
		mEntityType = "image";
		addProperties();
	}

	
	public Image( String name, Enclosure enclosure )
	{
		super( name, enclosure );	
		mEntityType = "image";
		addProperties();
	}

 	
	protected void addProperties()
	{
		mImageNameProperty = new StringProp();
		mImageNameProperty.mName = "ImageName";
		mImageNameProperty.value = "images/default.gif";
		mImageNameProperty.valueSet();
		addProperty( mImageNameProperty );

		mTopLeftProperty = new LocationProp();
		mTopLeftProperty.mName = "TopLeft";
		addProperty( mTopLeftProperty );

		mBottomRightProperty = new LocationProp();
		mBottomRightProperty.mName = "BottomRight";
		addProperty( mBottomRightProperty );

		mAlphaProperty = new NumProp();
		mAlphaProperty.mName = "Alpha";
		mAlphaProperty.value = 255;
		addProperty( mAlphaProperty );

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
	 * Set image name in mImageNameProperty value
	 */
	public void setImage( String imagePath )
	{
		mImageNameProperty.value = imagePath;
		mImageNameProperty.valueSet();
	}


	/**
	 * Sets location for the TopLeft Property
	 */
	public void setTopLeft( Point2D TopLeft )
	{
		mTopLeftProperty.x = TopLeft.getX();
		mTopLeftProperty.y = TopLeft.getY();
		mTopLeftProperty.valueSet();
	}


	/**
	 * Sets location for the BottomRight Property
	 */
	public void setBottomRight( Point2D BottomRight )
	{
		mBottomRightProperty.x = BottomRight.getX();
		mBottomRightProperty.y = BottomRight.getY();
		mBottomRightProperty.valueSet();
	}


	// Read variables from respective Property values
	protected void readInputs()
	{
		mImageNameProperty.validate();
		mImageName = mImageNameProperty.value;
		
		mAlphaProperty.validate();
		// The 0..255 alpha property is mapped to 0..1 and clamped. For example, 128 gives about
		// 0.502, 300 gives 1 and -5 gives 0.
		mAlpha = Math.max( Math.min( mAlphaProperty.value / 255.0, 1 ), 0 );
		
		mTopLeftProperty.validate();
		mPanelTopLeft.setLocation(
				g.transform.toPanelLocation( new Point2D.Double( mTopLeftProperty.x, mTopLeftProperty.y ) ) );
		
		mBottomRightProperty.validate();
		mPanelBottomRight.setLocation(
				g.transform.toPanelLocation( new Point2D.Double( mBottomRightProperty.x, mBottomRightProperty.y ) ) );

		// The display size is taken in panel coordinates. abs() keeps it positive if the corners
		// are swapped, and the cast truncates. For example, x values of 10.0 and 3.7 give a width
		// of 6.
		mWidth = (int)Math.abs( mPanelBottomRight.getX() - mPanelTopLeft.getX() );
		mHeight = (int)Math.abs( mPanelBottomRight.getY() - mPanelTopLeft.getY() );


		mVisibleProperty.validate();
		mVisible = mVisibleProperty.value;

		mSelectableProperty.validate();
		mSelectable = mSelectableProperty.value;

		mLayerProperty.validate();
		mLayer = (int)mLayerProperty.value;
	}


	// Write changed outputs to respective Properties if necessary
	protected void writeOutputs()
	{
		// BottomRight is committed only when run() resized the box after a newly read image.
		if (mBottomRightChanged)
			mBottomRightProperty.valueSet();	// write new location
	}


	public void draw( Graphics2D graphics )
	{
		if ( !mVisible )
			return;   	// don't draw if not visible
		
		// Nothing is drawn until run() has loaded an image.
		if ( mDrawImage == null )
			return;

		mEnclosure.makeTransform();						        // this gets a cumulative transform on the Enclosure

		mSaveTrans = graphics.getTransform();					// save the full current transform
		// The enclosure transform is applied on top of the current one. The transform saved above
		// is put back at the end, so later drawing is unaffected.
		graphics.transform( mEnclosure.mCompositeTrans );		// set the scene drawing transform for the Enclosure
	
		// now we set a transform for the shape
		mTransform.setToIdentity();
		mTransform.translate(mPanelTopLeft.getX(), mPanelTopLeft.getY());		
		mTransform.scale( mXScale, mYScale );
		
		// Alpha at or above 0.99 is drawn opaque. Otherwise the composite is swapped in for this
		// one image and then restored.
		if (mAlpha < 0.99)
		{
			mOriginalComposite = graphics.getComposite();
			graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) mAlpha));		
			graphics.drawImage( mDrawImage, mTransform, null );			
			graphics.setComposite(mOriginalComposite);
		}
		else		
			graphics.drawImage( mDrawImage, mTransform, null );			

		graphics.setTransform( mSaveTrans );					// restore the saved transform

	}


	/**
	 * Pairs with move(): it records the panel corners that move() offsets.
	 */
	public void savePreDragLocation()
	{
		mPreDragTopLeft.setLocation( mPanelTopLeft );   					// save current location
		mPreDragBottomRight.setLocation( mPanelBottomRight );

	}
	
	
	// Bounding rectangle hit test
	public boolean hit( Point2D hitLocation )
	{
		
		if (!mSelectable)
			return false;
			
		// A picture that has not loaded cannot be hit.
		if ( mImageIcon == null )
			return false;
			
		mEnclosure.inverseTransform( hitLocation, mTransHitPoint );    // location in enclosure's space

		if ( mTransHitPoint.getX() < mPanelTopLeft.getX() )
			return false;

		if ( mTransHitPoint.getX() > mPanelTopLeft.getX() + mWidth )
			return false;

		if ( mTransHitPoint.getY() < mPanelTopLeft.getY() )
			return false;

		if ( mTransHitPoint.getY() > mPanelTopLeft.getY() + mHeight )
			return false;


		return true;
	}


	public void move( Point2D mouseDelta )
	{
		// The offset is applied to the positions saved when the drag started, so mouseDelta is the
		// total movement since then, not a per-event step.
		mPostDragTopLeft.setLocation(mPreDragTopLeft.getX() + mouseDelta.getX(), mPreDragTopLeft.getY() + mouseDelta.getY());
		mPostDragBottomRight.setLocation(mPreDragBottomRight.getX() + mouseDelta.getX(), mPreDragBottomRight.getY() + mouseDelta.getY());
		
		mTopLeftProperty.setLocation( g.transform.toGeomLocation( mPostDragTopLeft ) );
		mBottomRightProperty.setLocation( g.transform.toGeomLocation( mPostDragBottomRight ) );
		
		mTopLeftProperty.valueSet();
		mBottomRightProperty.valueSet();

	}


	public void run()
	{
		ImageIcon oldImage = mImageIcon;
		mBottomRightChanged = false;  			// don't write new bottom-right by default

		// only reread and rescale image if the filename has changed
		if ( !mSavedImageName.equals( mImageName ) )  {
			try
			{
				mImageIcon = new ImageIcon( g.resourceDirectory.getPath() + g.FS + mImageName );
				mDrawImage = mImageIcon.getImage();
				mSavedHeight = mImageIcon.getIconHeight();
				mSavedWidth = mImageIcon.getIconWidth();
			}
			catch (Exception e)
			{
				// With the icon null, hit() reports no hit.
				mImageIcon = null;
			}
		}

		// The first time an image appears, the box is reset to the image's natural size.
		// BottomRight moves to match and is written on the next writeOutputs().
		if ( oldImage == null && mImageIcon != null )  		// if new image has just been read,
		{
			mSavedWidth = mWidth = mImageIcon.getIconWidth();  		// reset w,h to original size
			mSavedHeight = mHeight = mImageIcon.getIconHeight();

			mPanelBottomRight.setLocation( mPanelTopLeft.getX() + mWidth, mPanelTopLeft.getY() + mHeight );    // and reset bottom corner to right size
			mBottomRightProperty.setLocation( g.transform.toGeomLocation( mPanelBottomRight ) );
			mBottomRightChanged = true;  												// so next executive cycle will reset resolved value
		}

		// Scale is the display size divided by the natural size. For example, 200 over 100 gives
		// 2.0. A zero natural size gives 1.0, which avoids dividing by zero.
		if ( mSavedWidth == 0 )
			mXScale = 1.0;
		else
			mXScale = (double)mWidth/mSavedWidth;
		
		if ( mSavedHeight == 0 )
			mYScale = 1.0;
		else
			mYScale = (double)mHeight/mSavedHeight;
		
		// Remembering the name lets later runs skip the reload.
		mSavedImageName = mImageName;

	}


}
