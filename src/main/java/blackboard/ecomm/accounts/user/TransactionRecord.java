/*
 * One transaction line of a history or statement, holding its date, type, location, fund and
 * amount. getIsCredit classes the type as money in or money out. Each amount setter passes its
 * value through Converter.reformatDollar.
 */
package blackboard.ecomm.accounts.user;

import com.melnofen.ecomm.util.Format;
import com.melnofen.webcas.util.Converter;

import java.io.Serializable;

public class TransactionRecord implements Serializable
{
	private static final long serialVersionUID = 8070678480427820704L;

	private String transDate = "";
	private String transType = "";
	private String transLocation = "";
	private Float transAmount = null;
	private String transFund = "";
	
	public static final String TYPE_CHARGE = "Charge";
	public static final String TYPE_CHARGE_RETURN = "Charge Return";
	public static final String TYPE_PAYMENT = "Payment";
	public static final String TYPE_VOID_PAYMENT = "Void Payment";
	public static final String TYPE_DEPOSIT = "Deposit";
	public static final String TYPE_READER_DEPOSIT = "Reader Deposit";
	public static final String TYPE_REFUND = "Refund";
	public static final String TYPE_RESET = "Reset";
	public static final String TYPE_DEBIT = "Debit";
	public static final String TYPE_WITHDRAWAL = "Withdrawal";
	public static final String TYPE_TRANSFER_IN = "Transfer In";
	public static final String TYPE_RESET_BALANCE = "Reset Balance";
	public static final String TYPE_TRANSFER_PURCHASE ="Tender/Purchase";
	public static final String TYPE_TRANSFER_OUT = "Transfer Out";
	
	/**
	 * Matching ignores case, and only these eight types count as credit. Every other type,
	 * including Charge, Debit, Withdrawal, Transfer Out, Tender/Purchase, Void Payment and any
	 * empty or unknown type, counts as not credit.
	 */
	public boolean getIsCredit()
	{
		if(transType.equalsIgnoreCase(TYPE_CHARGE_RETURN) ||
		    transType.equalsIgnoreCase(TYPE_PAYMENT) ||
		    transType.equalsIgnoreCase(TYPE_DEPOSIT) ||
		    transType.equalsIgnoreCase(TYPE_READER_DEPOSIT) ||
		    transType.equalsIgnoreCase(TYPE_REFUND) ||
		    transType.equalsIgnoreCase(TYPE_RESET) ||
		    transType.equalsIgnoreCase(TYPE_TRANSFER_IN) ||
		    transType.equalsIgnoreCase(TYPE_RESET_BALANCE))
			return true;
		else
			return false;
	}
	
	public void setTransDate(double s)
	{
		transDate = Format.getTDateAsString(s);
	}
	
	public void setTransDate(String s)
	{
		transDate = s;
	}
	
	public String getTransDate()
	{
		return transDate;
	}
	
	public void setTransType(String s)
	{
		transType = s;
	}
	
	public String getTransType()
	{
		return transType;
	}
	
	public void setTransLocation(String s)
	{
		transLocation = s;
	}
	
	/**
	 * Each backslash becomes an apostrophe, so a stored Main\s Hall reads as Main's Hall; a null
	 * location is returned as null.
	 */
	public String getTransLocation()
	{
		if (transLocation == null)
			return transLocation;
			
		String r = "";
		for (int i = 0; i < transLocation.length(); i++)
		{
			if (transLocation.charAt(i) == '\\')
				r += "'";
			else
				r += transLocation.charAt(i);
		}
		return r;
	}
	
	public void setTransAmount(float s)
	{
		transAmount = Converter.reformatDollar(new Float(s));
	}
	/**
	 * Integer amounts are in thousandths with the opposite sign, so 2500 becomes -2.5 and -1200
	 * becomes 1.2.
	 */
	public void setTransAmount(int s)
	{
		transAmount = Converter.reformatDollar(new Float( (-1.0 * s ) / 1000.0 ));
	}
	
	public void setTransAmount(String s)
	{
	    // A single leading dollar sign is dropped, so "$12.50" parses as 12.5; a null or
	    // non-numeric string makes Float.valueOf throw.
	    if(s != null && s.indexOf("$") == 0)
	        s = s.substring(1,s.length());
		transAmount = Converter.reformatDollar(Float.valueOf(s));
	}
	
	public float getTransAmount()
	{
		// Throws NullPointerException if no amount setter has been called, since the amount starts
		// null.
		return transAmount.floatValue();
	}
	
	public void setTransFund(String s)
	{
		transFund = s;
	}
	
	public String getTransFund()
	{
		return transFund;
	}
        
}
