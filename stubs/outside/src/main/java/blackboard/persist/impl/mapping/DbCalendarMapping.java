/* Stand-in for the host web platform's DbCalendarMapping: a Calendar attribute in a timestamp column. */
package blackboard.persist.impl.mapping;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;

public class DbCalendarMapping extends DbMapping
{
    public DbCalendarMapping(final String name, final String columnName, final Use insertUse, final Use updateUse,
                             final boolean primaryKey)
    {
        super(name, columnName, insertUse, updateUse, primaryKey);
    }

    @Override
    public Object toDb(final Object value)
    {
        return value == null ? null : new Timestamp(((Calendar) value).getTimeInMillis());
    }

    @Override
    public Object fromDb(final ResultSet rs) throws SQLException
    {
        final Timestamp timestamp = rs.getTimestamp(getColumnName());
        if (timestamp == null)
        {
            return null;
        }
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp.getTime());
        return calendar;
    }

    @Override
    protected int getSqlType()
    {
        return Types.TIMESTAMP;
    }
}
