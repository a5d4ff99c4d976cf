package com.melnofen.ecomm.optim;

import com.melnofen.webcas.util.LogWriter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Quoting of request values and parsing of optim replies, which are Perl hashes such as
 * {ReturnValue => '0', Data => {0 => {Account => '7'}}}.
 */
public final class OptimUtil
{
	private OptimUtil()
	{
	}

	/**
	 * Escapes a value for use inside a single-quoted Perl string: O'Neil becomes O\'Neil. Null
	 * stays null.
	 */
	public static String escape(String value)
	{
		if (value == null)
			return null;
		// Backslashes first, so the backslash added before a quote is not doubled.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * Reverses escape: \\ becomes \ and \' becomes '; any other backslash is kept. Null stays
	 * null.
	 */
	public static String unEscape(String value)
	{
		return unEscape(value, '\'');
	}

	/**
	 * Parses a reply into a map. Keys are strings; values are strings (unescaped), nested maps
	 * for nested hashes, or null for undef. Text before the first '{' is skipped. Never null:
	 * an empty or unreadable reply gives an empty map, a broken one what was read before the
	 * break.
	 */
	public static Map<String, Object> stringToHash(String str)
	{
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		int start = (str == null) ? -1 : str.indexOf('{');
		if (start < 0)
			return result;
		try
		{
			new Parser(str, start).readHash(result);
		}
		catch (RuntimeException e)
		{
			LogWriter.logError("Error parsing optim reply: " + e.getMessage());
		}
		return result;
	}

	private static String unEscape(String value, char quote)
	{
		if (value == null)
			return null;
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (c == '\\' && i + 1 < value.length()
					&& (value.charAt(i + 1) == '\\' || value.charAt(i + 1) == quote))
			{
				c = value.charAt(++i);
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/** Reads one hash at a time from the reply text. */
	private static class Parser
	{
		private final String _s;
		private int _pos;

		Parser(String s, int pos)
		{
			_s = s;
			_pos = pos;
		}

		/** Reads {key => value, ...} into map, which is filled as it goes. */
		void readHash(Map<String, Object> map)
		{
			expect('{');
			while (true)
			{
				skipSpaceAndCommas();
				if (peek() == '}')
				{
					_pos++;
					return;
				}
				String key = readScalar();
				skipSpace();
				if (_s.startsWith("=>", _pos))
					_pos += 2;
				else
					expect(',');
				skipSpace();
				if (peek() == '{')
				{
					Map<String, Object> inner = new LinkedHashMap<String, Object>();
					map.put(key, inner);
					readHash(inner);
				}
				else
				{
					map.put(key, readScalar());
				}
			}
		}

		/** A quoted string, or a bare word or number; the bare word undef gives null. */
		private String readScalar()
		{
			char c = peek();
			if (c == '\'' || c == '"')
			{
				int begin = ++_pos;
				while (peek() != c)
				{
					if (_s.charAt(_pos) == '\\')
						_pos++;
					_pos++;
				}
				String raw = _s.substring(begin, _pos++);
				return unEscape(raw, c);
			}
			int begin = _pos;
			while (_pos < _s.length() && "{}=,;".indexOf(_s.charAt(_pos)) < 0
					&& !Character.isWhitespace(_s.charAt(_pos)))
				_pos++;
			if (begin == _pos)
				throw new IllegalArgumentException("unexpected '" + c + "' at " + _pos);
			String word = _s.substring(begin, _pos);
			return "undef".equals(word) ? null : word;
		}

		private char peek()
		{
			if (_pos >= _s.length())
				throw new IllegalArgumentException("unexpected end of reply");
			return _s.charAt(_pos);
		}

		private void expect(char c)
		{
			if (peek() != c)
				throw new IllegalArgumentException("expected '" + c + "' at " + _pos);
			_pos++;
		}

		private void skipSpace()
		{
			while (_pos < _s.length() && Character.isWhitespace(_s.charAt(_pos)))
				_pos++;
		}

		private void skipSpaceAndCommas()
		{
			while (_pos < _s.length()
					&& (Character.isWhitespace(_s.charAt(_pos)) || _s.charAt(_pos) == ','))
				_pos++;
		}
	}
}
