/* Stand-in for the host web platform's DbMoneyMapping: a Money attribute in a numeric column holding units (12.05). */
package blackboard.persist.impl.mapping;

import blackboard.base.Money;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class DbMoneyMapping extends DbMapping
{
    public DbMoneyMapping(final String name, final String columnName, final Use insertUse, final Use updateUse,
                          final boolean primaryKey)
    {
        super(name, columnName, insertUse, updateUse, primaryKey);
    }

    /**
     * Money of 1205 cents is written as 12.05.
     */
    @Override
    public Object toDb(final Object value)
    {
        return value == null ? null : BigDecimal.valueOf(((Money) value).getSubUnits(), 2);
    }

    /**
     * 12.05 is read as Money of 1205 cents (rounded to whole cents).
     */
    @Override
    public Object fromDb(final ResultSet rs) throws SQLException
    {
        final BigDecimal units = rs.getBigDecimal(getColumnName());
        if (units == null)
        {
            return null;
        }
        return new Money(units.movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValue());
    }

    @Override
    protected int getSqlType()
    {
        return Types.NUMERIC;
    }
}
