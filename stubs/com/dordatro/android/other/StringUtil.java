// Stand-in for the OCR SDK's string helper (shipped with the native engine, not available here):
// the zero-terminated wide and narrow forms the engine takes for paths and names.
package com.dordatro.android.other;

import java.nio.charset.StandardCharsets;

public class StringUtil {

    /** UTF-16LE bytes followed by a two-byte zero terminator. */
    public static byte[] convertToUnicode(String s) {
        byte[] chars = s.getBytes(StandardCharsets.UTF_16LE);
        byte[] out = new byte[chars.length + 2];
        System.arraycopy(chars, 0, out, 0, chars.length);
        return out;
    }

    /** ASCII bytes followed by a zero terminator; other characters become '?'. */
    public static byte[] convertUnicodeToAscii(String s) {
        byte[] chars = s.getBytes(StandardCharsets.US_ASCII);
        byte[] out = new byte[chars.length + 1];
        System.arraycopy(chars, 0, out, 0, chars.length);
        return out;
    }
}
