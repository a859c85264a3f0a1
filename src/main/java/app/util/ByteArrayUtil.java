package app.util;

import java.util.Arrays;

public class ByteArrayUtil {

    /**
     * Bytes from..to, with to cut back to the array's length (the last chunk may be shorter).
     */
    public static byte[] slice(byte[] bytes, int from, int to) {
        return Arrays.copyOfRange(bytes, from, Math.min(to, bytes.length));
    }

    /**
     * a followed by b; a null a gives b.
     */
    public static byte[] concat(byte[] a, byte[] b) {
        if (a == null) {
            return b;
        }
        byte[] result = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }
}
