/*
 * Stand-in for the Optim card access server's request and reply text: a request is Perl source
 * "$input = {Key => 'value', ...};$output=optim::Name($input);", a reply is $output written as a
 * Perl hash "{ReturnValue => '0', Data => {0 => {Account => '7'}}}".
 */
package optim.standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PerlText
{
    private static final Pattern FUNCTION = Pattern.compile("\\$output\\s*=\\s*optim::(\\w+)\\s*\\(\\s*\\$input\\s*\\)");
    private static final Pattern INPUT = Pattern.compile("\\$input\\s*=\\s*\\{");

    private PerlText()
    {
    }

    /** The name after optim:: in the request, or null when there is none. */
    static String functionName(String request)
    {
        Matcher m = FUNCTION.matcher(request);
        return m.find() ? m.group(1) : null;
    }

    /** The pairs of the $input hash, values unquoted; IllegalArgumentException when it is malformed. */
    static Map<String, String> input(String request)
    {
        Matcher m = INPUT.matcher(request);
        if (!m.find())
        {
            throw new IllegalArgumentException("no $input hash");
        }
        Map<String, String> input = new LinkedHashMap<String, String>();
        int[] pos = { m.end() };
        while (true)
        {
            skip(request, pos, true);
            if (at(request, pos[0]) == '}')
            {
                return input;
            }
            String key = scalar(request, pos);
            skip(request, pos, false);
            if (!request.startsWith("=>", pos[0]))
            {
                throw new IllegalArgumentException("expected => at " + pos[0]);
            }
            pos[0] += 2;
            skip(request, pos, false);
            input.put(key, scalar(request, pos));
        }
    }

    /** value as a Perl hash: nested maps as hashes, anything else as a quoted string. */
    static String hash(Map<String, ?> value)
    {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, ?> e : value.entrySet())
        {
            if (sb.length() > 1)
            {
                sb.append(", ");
            }
            sb.append(e.getKey().matches("\\w+") ? e.getKey() : quote(e.getKey())).append(" => ");
            Object v = e.getValue();
            if (v instanceof Map)
            {
                @SuppressWarnings("unchecked")
                Map<String, ?> inner = (Map<String, ?>) v;
                sb.append(hash(inner));
            }
            else
            {
                sb.append(v == null ? "undef" : quote(String.valueOf(v)));
            }
        }
        return sb.append('}').toString();
    }

    private static String quote(String s)
    {
        return "'" + s.replace("\\", "\\\\").replace("'", "\\'") + "'";
    }

    private static char at(String s, int pos)
    {
        if (pos >= s.length())
        {
            throw new IllegalArgumentException("unexpected end of request");
        }
        return s.charAt(pos);
    }

    private static void skip(String s, int[] pos, boolean commas)
    {
        while (pos[0] < s.length() && (Character.isWhitespace(s.charAt(pos[0])) || (commas && s.charAt(pos[0]) == ',')))
        {
            pos[0]++;
        }
    }

    /** A quoted string (\\ and \quote unescaped) or a bare word. */
    private static String scalar(String s, int[] pos)
    {
        char q = at(s, pos[0]);
        StringBuilder sb = new StringBuilder();
        if (q == '\'' || q == '"')
        {
            pos[0]++;
            while (at(s, pos[0]) != q)
            {
                char c = s.charAt(pos[0]++);
                if (c == '\\' && (at(s, pos[0]) == '\\' || s.charAt(pos[0]) == q))
                {
                    c = s.charAt(pos[0]++);
                }
                sb.append(c);
            }
            pos[0]++;
            return sb.toString();
        }
        while (pos[0] < s.length() && "{}=,;".indexOf(s.charAt(pos[0])) < 0 && !Character.isWhitespace(s.charAt(pos[0])))
        {
            sb.append(s.charAt(pos[0]++));
        }
        if (sb.length() == 0)
        {
            throw new IllegalArgumentException("unexpected '" + q + "' at " + pos[0]);
        }
        return sb.toString();
    }
}
