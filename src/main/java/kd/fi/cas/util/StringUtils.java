package kd.fi.cas.util;

/**
 * Text helpers.
 */
public class StringUtils {

    /** Splits a text into groups of size characters joined by separator; null gives "". */
    public static String splitString(String text, int size, String separator) {
        if (text == null) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < text.length(); i += size) {
            result.append(i > 0 ? separator : "").append(text, i, Math.min(text.length(), i + size));
        }
        return result.toString();
    }
}
