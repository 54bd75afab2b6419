/*
 * Adds two numeric inputs, a and b, into the output c, and publishes all three as properties. The
 * defaults are a = 1.0, b = 2.0 and c = 3.0. readInputs validates a and b and copies them into
 * private fields. run computes the sum from those fields, and writeOutputs copies it into c's
 * property and marks it set, so the three must be called in that order. getCode returns the same
 * expression as text.
 */
package talteria;

public class FunctionPlus extends Function
{

	private NumProp mAProp;
	private NumProp mBProp;
	private NumProp mCProp;

	private double a;
	private double b;
	private double c;


	public FunctionPlus() {}

	public FunctionPlus(String name, Enclosure enclosure)
	{
		super(name, enclosure);
		mBaseClassName = "FunctionPlus";  // leave this unchanged
		addProperties();
	}



	protected void addProperties()
	{
		mAProp = new NumProp();
		mAProp.mName = "a";
		mAProp.value = 1.0;
		mAProp.valueSet();
		// a and b are inputs only and c is an output only, which decides the direction each
		// property takes.
		mAProp.setIsInput( true );
		mAProp.setIsOutput( false );
		addProperty(mAProp);

		mBProp = new NumProp();
		mBProp.mName = "b";
		mBProp.value = 2.0;
		mBProp.valueSet();
		mBProp.setIsInput( true );
		mBProp.setIsOutput( false );
		addProperty(mBProp);

		mCProp = new NumProp();
		mCProp.mName = "c";
		mCProp.value = 3.0;
		mCProp.valueSet();
		mCProp.setIsInput( false );
		mCProp.setIsOutput( true );
		addProperty(mCProp);

	}


	
	

	public String getCode()
	{
		return "c = a + b;";
	}
	
	public void run()
	{	
		c = a + b;
	}
	

	
	
	
	
	
	protected void readInputs()
	{	
		mAProp.validate();
		a = mAProp.value;
		
		mBProp.validate();
		b = mBProp.value;
	}
	
	
	protected void writeOutputs()
	{
		mCProp.value = c;
		mCProp.valueSet();
	}

}
