/*
 * Scales by separate x and y factors that are exposed as properties and default to 1. readInputs
 * validates the factors and caches them, pushing any value whose magnitude is below MIN_SCALE out
 * to plus or minus MIN_SCALE. run then sets the affine transform from the cached factors.
 */
package talteria;

public class Scale extends Transformation
{
	/**
	 * A zero factor would make the affine matrix singular and impossible to invert; this is the
	 * smallest magnitude allowed.
	 */
	private static final double MIN_SCALE = 0.0001;
	private NumProp mXScaleProperty;
	private double mXScale;
	private NumProp mYScaleProperty;
	private double mYScale;

	public Scale()
	{
	}

	public Scale(String name, Enclosure context)
	{
		super(name, context);
		mEntityType = "scale";
		addProperties();
	}

	public void setX(double x)
	{
		mXScaleProperty.value = x;
		mXScaleProperty.valueSet();
	}

	public void setY(double y)
	{
		mYScaleProperty.value = y;
		mYScaleProperty.valueSet();
	}

	protected void addProperties()
	{
		mXScaleProperty = new NumProp();
		mXScaleProperty.mName = "xScale";
		// A default of 1 on both axes leaves shapes at their original size.
		mXScaleProperty.value = 1;
		addProperty(mXScaleProperty);

		mYScaleProperty = new NumProp();
		mYScaleProperty.mName = "yScale";
		mYScaleProperty.value = 1;
		addProperty(mYScaleProperty);
	}

	protected void readInputs()
	{
		mXScaleProperty.validate();
		mXScale = mXScaleProperty.value;

		mYScaleProperty.validate();
		mYScale = mYScaleProperty.value;

		// keep scale factors away from zero, preserving their sign
		if (Math.abs(mXScale) < MIN_SCALE)
			if (mXScale < 0) mXScale = -MIN_SCALE;
			else mXScale = MIN_SCALE;
		// For example, -0.00002 becomes -0.0001, and 0 becomes +0.0001 because 0 is not below
		// zero.
		if (Math.abs(mYScale) < MIN_SCALE)
			if (mYScale < 0) mYScale = -MIN_SCALE;
			else mYScale = MIN_SCALE;
	}

	/**
	 * This uses the clamped values, so readInputs must already have run.
	 */
	public void run()
	{
		// Postcondition: mAffineTrans contains the current scale transformation
		mAffineTrans.setToScale(mXScale, mYScale);
	}
}
