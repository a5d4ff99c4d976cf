/*
 * Checked exception that the deposit classes throw when a ClearCommerce pre-auth or post-auth call
 * fails or is refused.
 */
package blackboard.ecomm.transaction;

/**
 * Thrown when something goes wrong with clearcommerce
 */
public class ClearCommerceException extends Exception
{
	public ClearCommerceException(String msg)
	{super(msg);}
	public ClearCommerceException(Throwable nestedEx)
	{super(nestedEx);}
	/**
	 * Keeps both the localized message and the gateway's original error as the cause.
	 */
	public ClearCommerceException(String msg, Throwable nestedEx)
	{super(msg,nestedEx);}

	private static final long serialVersionUID = 59332618760178070L;
}
