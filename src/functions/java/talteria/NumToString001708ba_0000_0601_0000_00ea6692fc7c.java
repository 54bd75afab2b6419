/*
 * Formats a numeric input as a string rounded to a chosen number of decimal places, with two
 * numeric input properties and one string output property. readInputs copies the validated
 * property values into plain fields, run computes the result from those fields alone, and
 * writeOutputs copies it back into the output property. A new input therefore reaches run only
 * after readInputs, and a result becomes visible only after writeOutputs. getCode returns the same
 * statement as source text.
 */
package talteria;

/*
 * A Talteria Function.
 */
public class NumToString001708ba_0000_0601_0000_00ea6692fc7c extends Function
{

    // Entity Properties
    
    private NumProp ValueProperty;
    private double Value;
    private NumProp DecimalPlacesProperty;
    private double DecimalPlaces;
    private StringProp StringValueProperty;
    private String StringValue;
    
    // constructor
    
    public NumToString001708ba_0000_0601_0000_00ea6692fc7c()
    {
        // The no-arg path creates the property objects but never registers them, since
        // addProperties is not called.
        initFields();    
        this.mBaseClassName = "NumToString";
    }
    
    public NumToString001708ba_0000_0601_0000_00ea6692fc7c(String name, Enclosure enclosure)
    {
        super(name, enclosure);
        initFields();
        this.mBaseClassName = "NumToString";
        // Must follow initFields, because addProperties sets fields on the property objects and
        // would hit null otherwise.
        addProperties();
    }
    
    // methods

    protected void addProperties()
    {

        this.mTriggerType = 0;
        this.mTimerInterval = 10;

        // add entity properties
        
        this.ValueProperty.value = 0.0;
        this.ValueProperty.mName = "Value";
        this.ValueProperty.isArray = false;
        this.ValueProperty.setIsOutput(false);
        this.ValueProperty.setIsInput(true);
        this.ValueProperty.valueSet();
        this.addProperty(this.ValueProperty);
    
        this.DecimalPlacesProperty.value = 0.0;
        this.DecimalPlacesProperty.mName = "DecimalPlaces";
        this.DecimalPlacesProperty.isArray = false;
        this.DecimalPlacesProperty.setIsOutput(false);
        this.DecimalPlacesProperty.setIsInput(true);
        this.DecimalPlacesProperty.valueSet();
        this.addProperty(this.DecimalPlacesProperty);
    
        this.StringValueProperty.value = "0";
        this.StringValueProperty.mName = "StringValue";
        this.StringValueProperty.isArray = false;
        this.StringValueProperty.setIsOutput(true);
        this.StringValueProperty.setIsInput(false);
        this.StringValueProperty.valueSet();
        this.addProperty(this.StringValueProperty);
    
        // start timer
        if (mTriggerType == TIMER_TRIGGER)
            g.timerQueue.addToTimerQueue(this);
    }
    
    public String getCode()
    {
        // Kept identical to the statement in run, so a change to one needs the same change to the
        // other.
        return "StringValue = Util.round(Value, (int)DecimalPlaces);";
    }   

    public String getClassLevelCode()
    {
        return "";
    }

    public void run()
    {
        // The cast truncates toward zero, so a DecimalPlaces of 2.9 gives 2 and -0.5 gives 0.
        StringValue = Util.round(Value, (int)DecimalPlaces);
    }

    protected void readInputs()
    {
        this.ValueProperty.validate();
        this.Value = this.ValueProperty.value;
        this.DecimalPlacesProperty.validate();
        this.DecimalPlaces = this.DecimalPlacesProperty.value;
    }

    protected void writeOutputs()
    {
        this.StringValueProperty.validate();
        this.StringValueProperty.value = StringValue;
    }

    private void initFields()
    {
        // Each instance gets its own property objects, so two functions never share input or
        // output state.
        ValueProperty = new NumProp();
        DecimalPlacesProperty = new NumProp();
        StringValueProperty = new StringProp();

    }

}
