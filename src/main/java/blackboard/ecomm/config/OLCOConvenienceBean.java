/*
 * Serializable bean describing an optional convenience fee: an on/off flag, a type code matching
 * the USE_FLAT or USE_PERCENT constants, and a numeric value.
 */
package blackboard.ecomm.config;

import java.io.Serializable;

public class OLCOConvenienceBean 
    implements Serializable
{
    private static final long serialVersionUID = 5677873258093222642L;
    
    // public constants to be used by external classes
    public final static Integer USE_FLAT = 0;
    public final static Integer USE_PERCENT = 1;
    
    private Boolean hasConvenience = Boolean.FALSE;
    /**
     * Both fields stay null until set, so callers must check them before unboxing.
     */
    private Integer useType = null;  
    private Float value = null;  
    
    public void setHasConvenience(Boolean b)
    {
        hasConvenience =  b;
    }

    public Boolean getHasConvenience()
    {
        return hasConvenience;
    }

    public void setUseType(Integer t)
    {
        useType = t;
    }

    public Integer getUseType()
    {
        return useType;
    }

    public void setValue(Float f)
    {
        value = f;
    }

    public Float getValue()
    {
        return value;
    }
    
}
