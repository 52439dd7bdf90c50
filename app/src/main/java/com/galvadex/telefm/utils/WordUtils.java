/*
 * String helpers for titles and hashes: case fixes, turning straight double quotes into guillemets
 * in plain text and in JSON, a normalised MD5 key for program titles, a short base-32 hash of
 * bytes and an e-mail format check. getStringMD5 relies on the private convertToHex for its hex
 * output.
 */
package com.galvadex.telefm.utils;

import android.text.TextUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class WordUtils {
	/**
	 * Keeps the first character as it is and lower-cases the rest with the default locale; str
	 * must be non-null and non-empty, e.g. "NEWS" gives "News".
	 */
	public static String capitalizeFully(String str) {
		return str.substring(0, 1) + str.substring(1).toLowerCase(Locale.getDefault());
	}

	/**
	 * Upper-cases only the first character; null and "" both give "", e.g. "abc" gives "Abc".
	 */
	public static String firstCharToUpperCase(String str) {
		String ret = "";
		String firstChar; // первый сибвол строки
		String theRest; // остальные символы строки

		if (str != null && str.length() > 1) {
			firstChar = str.substring(0, 1).toUpperCase();
			theRest = str.substring(1);
			ret = firstChar.concat(theRest);
		}

		if (str != null && str.length()==1) {
			ret = str.toUpperCase();
		}

		return ret;
	}

	/**
	 * Builds a lookup key for a title. It drops ordinal tokens such as "1-й" or "2 ая" that follow
	 * a space, the start, a dot or a parenthesis and end at a space or the end, removes all
	 * whitespace, lower-cases, and returns the 32-character hex MD5. Null gives null; if hashing
	 * throws, the normalised text is returned unhashed.
	 */
	public static String getStringMD5(String str) {
		String ret = null;

		if (str != null) {
			ret = str.replaceAll("(?<=\\s|^|\\.|\\()\\d{1,3}[-\\s]+(я|ый|ая|ые|ое|ий|й|ой)(?=\\s|$)", "");
			ret = ret.replaceAll("\\s+", "");
			// лишние пробелы убираем.

			ret = ret.toLowerCase(Locale.getDefault()); // все в нижний регистр

			try {
				MessageDigest digest = MessageDigest.getInstance("MD5");
				// UTF-8 keeps non-Latin titles apart. Changing the charset or the normalisation changes the stored hashes.
				digest.update(ret.getBytes("UTF-8"));
				ret = convertToHex(digest.digest());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	private static String convertToHex(byte[] data) {
		// Null or empty input gives null rather than an empty string.
		if (data == null || data.length == 0)
			return null;
		StringBuilder buffer = new StringBuilder();
		for (byte aData : data) {
			int halfbyte = (aData >>> 4) & 0x0F;
			int two_halfs = 0;
			// Runs twice per byte, high nibble first, giving two lower-case hex digits, e.g. 0xA5
			// gives "a5" and 0x0F gives "0f".
			do {
				if ((0 <= halfbyte) && (halfbyte <= 9))
					buffer.append((char) ('0' + halfbyte));
				else
					buffer.append((char) ('a' + (halfbyte - 10)));
				halfbyte = aData & 0x0F;
			} while (two_halfs++ < 1);
		}
		return buffer.toString();
	}

	// заменят все двойные инопсеументные кавычки на кавычки-елочки
	public static String replaceDoubleQuotes(String inputString) {
		String result = "";

		if (TextUtils.isEmpty(inputString) == false) {
			// Matches a backslash-escaped quote at the start, after a space or after a quote, and
			// turns these opening quotes into «; every escaped quote left after the second pass
			// becomes », e.g. say \"hi\" gives say «hi». Null or empty input gives "".
			Pattern pringPattern = Pattern.compile("(?<=^| |\\\")\\\\\"", Pattern.CASE_INSENSITIVE
					| Pattern.MULTILINE);
			Matcher printMatcher = pringPattern.matcher(inputString);
			result = printMatcher.replaceAll("«");

			pringPattern = Pattern.compile("(?<=^| )\\\\\"", Pattern.CASE_INSENSITIVE
					| Pattern.MULTILINE);
			printMatcher = pringPattern.matcher(result);
			result = printMatcher.replaceAll("«");

			result = result.replace("\\\"", "»");
		}
		return result;
	}

	/**
	 * Handles unescaped quotes the same way: a quote at the start or after a space opens «, and
	 * every other quote closes », e.g. a "b" gives a «b»; null or empty gives "".
	 */
	public static String replaceDoubleQuotesWithoutSlash(String inputString){
		String result = "";
		if (TextUtils.isEmpty(inputString) == false) {
			Pattern pringPattern =	Pattern.compile("(?<=^| )\"", Pattern.CASE_INSENSITIVE
					| Pattern.MULTILINE);
			Matcher printMatcher = pringPattern.matcher(inputString);
			result = printMatcher.replaceAll("«");
			result = result.replace("\"", "»");
		}
		return result;
	}

	// заменят все двойные инопсеументные кавычки на кавычки-елочки
	public static JSONObject replaceDoubleQuotes(JSONObject imputObject) {
		// In the JSON text, quotes inside values are escaped as \" while structural quotes are
		// not, so only quotes inside values become guillemets. The after-a-quote case in the
		// string version catches a value that begins with one. If reparsing fails, the original
		// object is returned.
		try {
			String jsonString = imputObject.toString();
			jsonString = replaceDoubleQuotes(jsonString);
			imputObject = new JSONObject(jsonString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imputObject;
	}

    /**
     * Takes the MD5 of the bytes as a positive base-32 number, left-pads it with zeros to 16
     * characters and returns the first 5; if MD5 is unavailable the result is "".
     */
    public static String getReceiverBytesHash(byte[] inBytes) {
        String hash = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(inBytes, 0, inBytes.length);

            hash = new BigInteger(1, digest.digest()).toString(32);
            hash = String.format("%16s", hash).replace(' ', '0').substring(0, 5);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hash;
    }

    /**
     * email must not be null. The top-level part must be 2 or more letters, in either case.
     */
    public static boolean isEmailValid(String email) {
        boolean isValid = false;

        // The local part allows word characters, dots and hyphens, and the domain needs at least
        // one dot-ended label before the final one, so an address with no dot after @ fails.
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }

        return isValid;
    }
}
