/*
 * Converts between byte arrays and Base64 text using the standard alphabet and '=' padding. encode
 * packs each 3 input bytes into a 24-bit value, emits four 6-bit indexes and adds a space after
 * every fifteenth group. decode feeds decodeTo an in-memory stream, and decodeTo skips characters
 * at or below a space between four-character groups, so it reads encode's spaced output back.
 */
package com.brinevik.mbank.util.security;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ByteCodec {

    /*
     * 	Mapping table from 6-bit values to Base64 characters.
     */
    private static final char[] alphabet =
                             "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * Inverts the alphabet table. '=' yields 0 so padding adds no bits to the group; any character
     * outside the table throws.
     */
    static private int decodeChar(char x) {
        if ((x >= 'A') && (x <= 'Z')) return x - 'A';
        if ((x >= 'a') && (x <= 'z')) return x - 'a' + 26;
        if ((x >= '0') && (x <= '9')) return x - '0' + 52;
        switch (x) {
        case '+':
            return 62;
        case '/':
            return 63;
        case '=':
            return 0;
        default:
            throw new RuntimeException("unexpected code: " + x);
        }
    }

    /**
     * Decodes the given Base64 encoded String to a new byte array.
     * The byte array holding the decoded data is returned.
     */

    static public byte[] decode(String s) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            decodeTo(s, bos);
        } catch (IOException e) {
            throw new RuntimeException();
        }
        byte[] decodedBytes = bos.toByteArray();
        try {
            bos.close();
        } catch (IOException ex) {
            System.err.println("Error while decoding BASE64: " + ex.toString());
        }
        return decodedBytes;
    }

    static private void decodeTo(String s, OutputStream out) throws IOException {
        int i = 0;
        int len = s.length();

        while (true) {
            while (i < len && s.charAt(i) <= ' ') i++;

            if (i == len) break;

            // Four characters give 24 bits. For "TWE=" the indexes 19, 22, 4 and 0 give 0x4D6100,
            // which is written out as 0x4D and 0x61 before the '=' in the fourth position ends
            // decoding.
            int tri = (decodeChar(s.charAt(i)) << 18) +
                      (decodeChar(s.charAt(i+1)) << 12) +
                      (decodeChar(s.charAt(i+2)) << 6) +
                      (decodeChar(s.charAt(i+3)));

            out.write((tri >> 16) & 255);
            // A '=' in the third or fourth position stops the loop, so anything after padding is
            // ignored.
            if (s.charAt(i+2) == '=') break;
            out.write((tri >> 8) & 255);
            if (s.charAt(i+3) == '=') break;
            out.write(tri & 255);

            i += 4;
        }
    }

    /**
     * Encodes the given byte array to a Base64 String in a new buffer.
     * A space is appended after every 15 groups of four characters.
     * The String object holding the Base64 encoded data is returned.
     */

    static public String encode(byte[] data) {
        int c;
        int len = data.length;
        StringBuffer ret = new StringBuffer(data.length * 3 / 2);
        int end = len - 3;
        int i = 0;
        int n = 0;
        while (i <= end) {
            c = ((data[i] & 0xff) << 16) | ((data[i+1] & 0xff) << 8) | (data[i+2] & 0xff);
            ret.append(alphabet[(c >> 18) & 0x3f]);
            ret.append(alphabet[(c >> 12) & 0x3f]);
            ret.append(alphabet[(c >> 6) & 0x3f]);
            ret.append(alphabet[c & 0x3f]);
            i += 3;
            // n counts groups since the last space and the check fires on the fifteenth group, so
            // a space follows every 60 characters, even when that group is the last.
            if (n++ >= 14) {
                n = 0;
                ret.append(" ");
            }
        }
        // Leftover bytes are padded with zero bits. Two bytes give three characters and '=', and
        // one byte gives two characters and '=='; for 0x4D 0x61 this is "TWE=".
        if (i == len - 2) {
            c = ((data[i] & 0xff) << 16) | ((data[i+1] & 0xff) << 8);
            ret.append(alphabet[(c >> 18) & 0x3f]);
            ret.append(alphabet[(c >> 12) & 0x3f]);
            ret.append(alphabet[(c >> 6) & 0x3f]);
            ret.append("=");
        } else if (i == len - 1) {
            c = ((data[i] & 0xff) << 16);
            ret.append(alphabet[(c >> 18) & 0x3f]);
            ret.append(alphabet[(c >> 12) & 0x3f]);
            ret.append("==");
        }

        return ret.toString();
    }
}
