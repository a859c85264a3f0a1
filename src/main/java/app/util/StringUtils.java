/*
 * Null-tolerant emptiness checks plus a full-width to ASCII conversion; isBlank also counts
 * strings that trim to nothing as empty.
 */
package app.util;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /**
     * Full-width letters, digits and signs (U+FF01..U+FF5E) and the ideographic space become their
     * ASCII forms.
     */
    public static String toHalfWidth(String s) {
        // s must not be null, or toCharArray throws.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E') {
                // Full-width forms sit 0xFEE0 above ASCII: U+FF21 minus 0xFEE0 is U+0041, 'A'.
                chars[i] = (char) (chars[i] - 0xFEE0);
            }
        }
        return new String(chars);
    }
}
