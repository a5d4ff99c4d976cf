/*
 * Serializable bean for one payment method's key, name, availability and fee. The fee type selects
 * which of two stored rates getFormattedRate and calculateFee use. Beans are built only within
 * this package and default to no fee with both rates at zero.
 */
package blackboard.ecomm.config;

import blackboard.base.Money;
import blackboard.ecomm.transaction.TaxRate;
import blackboard.platform.intl.LocalizationUtil;

import com.melnofen.webcas.util.Converter;

import java.io.Serializable;

/**
 * A class for storing information about a payment method.
 */
public class OLCOPaymentMethodBean
    implements Serializable
{
    private String _key;
    private String _name;
    private boolean _isAvailable;
    private String _feeType;
    private Float _percentageRate ;
    private Float _flatRate;
    public static final String RATE_FLAT = "F";
	public static final String RATE_PERCENT = "P";
	public static final String RATE_NONE="N";

    private static final long serialVersionUID = -5294103646721998120L;

    /**
     * Package-private, so beans are created only by code in this package. Availability starts
     * false.
     */
    OLCOPaymentMethodBean( String key, String name )
    {
        _key = key;
        _name = name;
        _feeType = RATE_NONE;
		_percentageRate = new Float(0.0);
        _flatRate = new Float(0.0);
    }

    public String getKey() { return _key; }
    public void setKey( String key ) { _key = key; }

    public String getName() { return _name; }
    /**
     * Uses the key, not the name, as the lookup key in the "ecommerce" bundle.
     */
    public String getDisplayKey() {
    	return LocalizationUtil.getServiceBundleString("ecommerce", getKey());
    }
    
    public void setName( String name ) { _name = name; }

    public boolean getIsAvailable() { return _isAvailable; }

    public void setIsAvailable( boolean isAvailable )
    {
        _isAvailable = isAvailable;
    }

    /**
     * A fee applies only if the fee type is RATE_FLAT or RATE_PERCENT.
     */
    public boolean getIsFee()
    {
        if (RATE_FLAT.equals(_feeType) || RATE_PERCENT.equals(_feeType))
            return true;
        else
            return false;
    }

    public String getFeeType()
    {
        return _feeType;
    }

    public void setFeeType(String feeType)
    {
        this._feeType = feeType;
    }

    /**
     * Returns an empty string unless the fee type is RATE_FLAT or RATE_PERCENT.
     */
    public String getFormattedRate()
    {
    	String rate = "";
    	if(getFeeType().equals(RATE_FLAT))
    		rate = getFormattedFlatRate();
        if(getFeeType().equals(RATE_PERCENT))
    		rate = getFormattedPercentageRate();
        
        return rate;
    }
    
    public Float getPercentageRate() { return _percentageRate; }
    
    public String getFormattedPercentageRate() {
    	return new TaxRate(_percentageRate.floatValue()).toString();
    }
    
    /**
     * Rounds to two decimal places before storing: 3.14159 becomes round(314.159) = 314, and 314 /
     * 100 gives 3.14.
     */
    public void setPercentageRate(Float percentageRate)
    {
    	float p = percentageRate.floatValue();
    	p = Math.round(p*100f);
    	p = p/100f;
    	percentageRate = new Float(p);
        _percentageRate = percentageRate;
    }

    public Float getFlatRate() { return _flatRate; }
    
    public String getFormattedFlatRate() {
    	return new Money(_flatRate.floatValue()).toString();
    }
    
    public void setFlatRate(Float flatRate)
    {
        this._flatRate = flatRate;
    }
    
    public static String formatPercent(Float f) {
    	return Converter.reformatPercentToString(f);
    }
    
    public static String formatFlat(Float f) {
    	return new Money(f.floatValue()).toString();
    }

    /**
     * For a percent fee, the rate is divided by 100, multiplied by the charge's sub-units and
     * rounded: 2.5 on 1000 sub-units gives 25, which is passed to Money. A flat fee ignores the
     * charge. A null or unknown fee type gives Money.ZERO.
     */
    public Money calculateFee(Money chargeAmount)
    {
    	if(null != _feeType) {
	        if (RATE_FLAT.equals(_feeType)) {
	            return new Money(_flatRate.floatValue());
	        } else if (RATE_PERCENT.equals(_feeType))
	        	return new Money(Math.round(_percentageRate.floatValue()/100f * chargeAmount.getSubUnits()));
    	}
    	return Money.ZERO;
    }
}
