/*
 * Rotates about a pivot point. The angle and the pivot are exposed as properties. readInputs
 * validates them, caches the angle and converts the pivot into panel coordinates, and run builds
 * the affine rotation from those cached values, so readInputs has to run before run.
 */
package talteria;

import java.awt.geom.Point2D;

public class Rotation extends Transformation
{
	private NumProp mAngleProperty;
	private double mAngle;
	private LocationProp mPivotProperty;
	private double mPivotX, mPivotY;

	/**
	 * This constructor does not call addProperties, so both property fields stay null.
	 */
	public Rotation()
	{
	}

	public Rotation(String name, Enclosure context)
	{
		super(name, context);
		mEntityType = "rotation";
		addProperties();
	}

	/**
	 * valueSet is called after the value is stored. The new angle only reaches mAngle on the next
	 * readInputs.
	 */
	public void setAngle(double angle)
	{
		mAngleProperty.value = angle;
		mAngleProperty.valueSet();
	}

	public void setPivot(double x, double y)
	{
		mPivotProperty.x = x;
		mPivotProperty.y = y;
		mPivotProperty.valueSet();
	}

	public void setPivot(Point2D point)
	{
		mPivotProperty.x = point.getX();
		mPivotProperty.y = point.getY();
		mPivotProperty.valueSet();
	}

	protected void addProperties()
	{
		// angle at which object will be drawn
		mAngleProperty = new NumProp();
		mAngleProperty.mName = "Angle";
		mAngleProperty.value = 0;
		addProperty(mAngleProperty);

		// pivot point for the rotation
		mPivotProperty = new LocationProp();
		mPivotProperty.mName = "Pivot";
		addProperty(mPivotProperty);
	}

	protected void readInputs()
	{
		mAngleProperty.validate();
		mAngle = mAngleProperty.value;

		mPivotProperty.validate();
		// The pivot is kept in the property in its own coordinates and converted with xToPanel and
		// yToPanel here, so run works in panel space.
		mPivotX = g.transform.xToPanel(mPivotProperty.x);
		mPivotY = g.transform.yToPanel(mPivotProperty.y);
	}

	/**
	 * Converts degrees to radians, for example 90 becomes PI/2, and rotates about the cached panel
	 * pivot.
	 */
	public void run()
	{
		// Postcondition: mAffineTrans contains the rotation
		// (angle in degrees) about the pivot in panel coordinates
		mAffineTrans.setToRotation(mAngle * Math.PI / 180, mPivotX, mPivotY);
	}
}
