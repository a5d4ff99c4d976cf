/* Stand-in for the host web platform's StringUtil: null-safe emptiness tests. */
package blackboard.util;

public final class StringUtil
{
    private StringUtil()
    {
    }

    /** True for null or "". */
    public static boolean isEmpty(String s)
    {
        return s == null || s.length() == 0;
    }

    /** False for null or "". */
    public static boolean notEmpty(String s)
    {
        return !isEmpty(s);
    }
}
