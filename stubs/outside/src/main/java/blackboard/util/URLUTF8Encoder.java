/* Stand-in for the host web platform's URLUTF8Encoder: URL-encodes text as UTF-8. */
package blackboard.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class URLUTF8Encoder
{
    private URLUTF8Encoder()
    {
    }

    /** The text URL-encoded as UTF-8; null gives "". */
    public static String encode(String s)
    {
        if (s == null)
        {
            return "";
        }
        try
        {
            return URLEncoder.encode(s, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
