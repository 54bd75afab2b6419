/*
 * Negates one numeric input. readInputs copies property a into field a, run stores -a in field b,
 * and writeOutputs copies b into output property b, so the output reflects the current input only
 * when the three are called in that order.
 */
package talteria;

public class Negative001708ba_0000_0601_0000_00ea66788821 extends Function
{
    private NumProp aProperty;
    private double a;
    private NumProp bProperty;
    private double b;
    
    
    
    
    public Negative001708ba_0000_0601_0000_00ea66788821()
    {
        // initFields must come before addProperties, which dereferences both NumProp fields; this
        // constructor creates them but registers no properties.
        initFields();
        mBaseClassName = "Negative";
    }

    public Negative001708ba_0000_0601_0000_00ea66788821(String id, Enclosure parent)
    {
        super(id, parent);
        
        initFields();
        mBaseClassName = "Negative";
        addProperties();
    }

    protected void addProperties()
    {
        mTriggerType   = 0;
        mTimerInterval = 10;
        
        aProperty.value = 0.0;
        aProperty.mName = "a";
        aProperty.isArray = false;
        aProperty.setIsOutput(false);
        aProperty.setIsInput(true);
        aProperty.valueSet();
        addProperty(aProperty);
        // Starting b at -0.0 matches -a for a's starting value 0.0, since Java negation of 0.0
        // yields -0.0.
        bProperty.value = -0.0;
        bProperty.mName = "b";
        bProperty.isArray = false;
        bProperty.setIsOutput(true);
        bProperty.setIsInput(false);
        bProperty.valueSet();
        addProperty(bProperty);
        
        // With mTriggerType set to 0 above, registration happens only if TIMER_TRIGGER equals 0.
        if(mTriggerType == TIMER_TRIGGER)g.timerQueue.addToTimerQueue(this);
    }
    
    public String getCode()
    {
        // Returns as source text the same statement that run executes.
        return "b = -a;";
    }
    
    public String getClassLevelCode()
    {
        return "";
    }    
    
    public void run()
    {
		// Example: a = 2.5 gives b = -2.5; a NaN input stays NaN.
		b = -a;
	}

    protected void readInputs()
    {
		aProperty.validate();
        a = aProperty.value;
	}

    protected void writeOutputs()
    {
		bProperty.validate();
        bProperty.value = b;
	}

    private void initFields()
    {
        aProperty = new NumProp();
        bProperty = new NumProp();
    }
}
