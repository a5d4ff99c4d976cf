/* Stand-in for the host web platform's Money: an amount held in cents (sub-units). */
package blackboard.base;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

public final class Money implements Serializable
{
    private static final long serialVersionUID = 1L;

    public static final Money ZERO = new Money(0L);

    private final long _subUnits;

    /** An amount in cents, e.g. 1205 for 12.05. */
    public Money(long subUnits)
    {
        _subUnits = subUnits;
    }

    /** An amount in units, rounded to the nearest cent, e.g. 12.05. */
    public Money(double units)
    {
        _subUnits = Math.round(units * 100.0);
    }

    /** An amount written in units, e.g. "12.05"; rounded to the nearest cent. */
    public Money(String units)
    {
        _subUnits = new BigDecimal(units.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValue();
    }

    public long getSubUnits()
    {
        return _subUnits;
    }

    /** The amount in units, cents kept as the fraction: 1205 cents gives 12.05. */
    public double getUnits()
    {
        return _subUnits / 100.0;
    }

    public Money add(Money other)
    {
        return new Money(_subUnits + other._subUnits);
    }

    public Money multiply(int factor)
    {
        return new Money(_subUnits * factor);
    }

    @Override
    public boolean equals(Object obj)
    {
        return (obj instanceof Money) && ((Money) obj)._subUnits == _subUnits;
    }

    @Override
    public int hashCode()
    {
        return Long.hashCode(_subUnits);
    }

    /** The amount in units with two decimals, e.g. "12.05". */
    @Override
    public String toString()
    {
        return BigDecimal.valueOf(_subUnits, 2).toPlainString();
    }
}
