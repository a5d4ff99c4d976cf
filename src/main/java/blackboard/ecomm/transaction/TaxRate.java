package blackboard.ecomm.transaction;

import blackboard.base.Money;
import blackboard.platform.intl.LocaleManagerFactory;
import blackboard.platform.log.LogServiceFactory;
import blackboard.util.StringUtil;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * A TaxRate object represents tax value. Internally, the value is stored as a
 * fraction. For example, 10.15% would be stored in memory as 1015, 15.156% as
 * 1516, and 12.18% as 1218.<br>
 * 
 * TaxRate supports storing decimal values out two decimal places. Any decimal
 * values beyond the hundredths place are rounded to the nearest hundredth. For
 * example, a tax rate of 25.754% will be rounded to 25.75%, and 25.755% will be
 * rounded to 25.76%. To avoid rounding entirely, submit the rate in hundredths
 * of a percent directly (2575 in this case)<br>
 * <br>
 * For example: The following statement <blockquote><code>new TaxRate(20.25f);</code></blockquote> is equivalent
 * to the following statement <blockquote><code>new TaxRate(2025);</code></blockquote>
 * 
 */
public class TaxRate implements Comparable<TaxRate>
{
  // The tax stored internally as a whole number, but all
  // external interaction with the tax is in a decimal format,
  // with two values beyond the decimal.
  private int _nCentiPercent = 0;

  /** Conversion factor to shift whole numbers into decimal values */
  private static final int CONVERSION_FACTOR = 100;

  /**
   * Creates a TaxRate with an initial value in hundredths of a percent.
   * 
   * @param nCentiPercent Initial value of the tax rate, for 15.16% would be
   *          1516, for 25.06% would be 2506.
   */
  public TaxRate(final int nCentiPercent)
  {    
    // Stored without range checks, so negative values and values above 10000 are kept as given.
    this._nCentiPercent = nCentiPercent;
  }

  /**
   * Creates a TaxRate with an initial value given as a percent.
   * 
   * @param fPercent Initial value of the tax rate, for 15.16% would be 15.16f,
   *          for 25.06% would be 25.06f.
   */
  public TaxRate(final float fPercent)
  {
    // Rounded to hundredths of a percent, e.g. 15.156f gives 1515.6, which rounds to 1516. Float
    // precision can shift values that sit exactly on a half.
    this._nCentiPercent = convertUnitsToSubUnits( fPercent );
  }

  /**
   * Gets the value for the tax rate. The value will have the hundredths place
   * implied, so 25.48% would be stored as 2548. If a tax rate of 30.511% was
   * defined, the getValue method will return the value as 3051 (rounding to
   * hundredths).
   * 
   * @return The integer rate as a fraction where the hundredths place is
   *         implied.
   */
  public long getValue()
  {
    // The int is widened to long, so the range is still that of an int.
    return this._nCentiPercent;
  }

  /**
   * Computes the tax for a defined <code>Money</code> object.
   * 
   * @param amount <code>Money</code> object representation of the price to
   *          compute the tax on.
   * @return The computed tax in double format
   */
  public double computeTax(final Money amount)
  {
    // The result is not rounded and stays in the same units as the amount. For example, 1000 units
    // at 825 (8.25%) gives 1000 × 825 / 10000 = 82.5.
    return ((amount.getUnits() * this._nCentiPercent) / 10000.0);
  }

  /**
   * Gets the locale formatted string representation of the tax rate.
   * 
   * @return The full string represenation of the tax rate. For example, 25.55%
   *         would be "25.55", 50% would be "50", 9.55% would
   *         be "9.55".
   */
  public String getRate()
  {
    // The decimal separator follows the current locale, so output may read "25,48".
    NumberFormat nf = NumberFormat.getNumberInstance(LocaleManagerFactory.getInstance().getLocale().getLocaleObject());
    // Shifts back to percent for display, e.g. 2548 / 100 = 25.48.
    float val = new Float( (float)_nCentiPercent/CONVERSION_FACTOR );
    return nf.format( val );
  }

  /**
   * Sets the value of the tax rate as a string similar to the string a user
   * might enter on a form, parsed with the current locale. For example,
   * <code>setRate("9.5")</code> will yield the same value as
   * <code>new TaxRate(950)</code>, <code>setRate("9.51")</code> the same
   * value as <code>new TaxRate(951)</code>. Values with more than 2
   * decimal places will be rounded to the nearest hundredth (25.544% would be
   * 25.54, 50.555% would be 50.56). An empty rate sets the value to 0.
   * 
   * @param rate The string representation of the rate.
   */
  public void setRate(String rate)
  {
    // A null or empty rate resets the value to 0 instead of failing.
    if (StringUtil.notEmpty(rate))
    {
      //convert to float and store 
      NumberFormat nf = NumberFormat.getNumberInstance(LocaleManagerFactory.getInstance().getLocale().getLocaleObject());
      nf.setMinimumFractionDigits( 0 );
      nf.setMaximumFractionDigits( Integer.MAX_VALUE );
      float val = 0f;
      try
      {
        // NumberFormat.parse reads from the start of the text and may stop before the end, so
        // trailing characters can be ignored.
        val = nf.parse(rate).floatValue();
      }
      catch( ParseException ex )
      {
        LogServiceFactory.getInstance().logWarning("TaxRate value parse failure.", ex );
        // The failure is logged and rethrown as an unchecked NumberFormatException. The stored
        // value is left unchanged.
        throw new NumberFormatException( ex.getMessage() );
      }
      _nCentiPercent = convertUnitsToSubUnits( val );
    }
    else
    {
      _nCentiPercent = 0;
    }
  }
  
  private int convertUnitsToSubUnits( float units )
  {
    // Math.round on a float rounds half up and saturates at the int limits for very large inputs.
    return Math.round(units*CONVERSION_FACTOR);
  }

  /**
   * Compares this <code>TaxRate</code> object to another <code>TaxRate</code>
   * object.
   * 
   * @param rate <code>TaxRate</code> object to compare to.
   * @return Comparison result of the integer value of this tax rate and the
   *         integer value of the compared tax rate.
   */
  public int compareTo(final TaxRate rate)
  {
    // Ordering uses the stored hundredths, matching equals and hashCode.
    return Integer.valueOf(this._nCentiPercent).compareTo(
        Integer.valueOf(rate._nCentiPercent));
  }

  /**
   * Compares this object to another object and returns <code>true</code> if
   * they are equal.
   * 
   * @param obj <code>Object</code> to compare against.
   * @return <code>true</code> if the integer values are equal.
   */
  public boolean equals(Object obj)
  {
    // Equality depends only on the stored hundredths, so 20.25f and 2025 compare equal.
    if (obj instanceof TaxRate)
    {
      return ((TaxRate) obj)._nCentiPercent == _nCentiPercent;
    }
    else
    {
      return false;
    }
  }

  /**
   * Generates a hash code for the value.
   * 
   * @return The integer value.
   */
  public int hashCode()
  {
    return this._nCentiPercent;
  }

  /**
   * Gets a percent sign formatted String version of this tax rate. Formats to
   * percent without regard for locale setting.
   * 
   * @return a formatted String representing this tax rate.
   */
  public String toString()
  {
    // Percent format multiplies by 100, hence the division by 10000. For example, 1515 becomes
    // 0.1515, shown as "15.15%" in US format whatever the current locale.
    NumberFormat nf = NumberFormat.getPercentInstance( Locale.US );
    nf.setMaximumFractionDigits( 2 );
    return nf.format(this._nCentiPercent / 10000.0f );    
  }
}
