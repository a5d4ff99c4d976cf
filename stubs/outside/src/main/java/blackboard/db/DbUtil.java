/* Stand-in for the host web platform's DbUtil: reads Y/N flags stored in the database. */
package blackboard.db;

public final class DbUtil
{
    private DbUtil()
    {
    }

    /** True for "Y" or "y"; false for anything else, null included. */
    public static boolean ynToBoolean(String yn)
    {
        return "Y".equalsIgnoreCase(yn);
    }
}
