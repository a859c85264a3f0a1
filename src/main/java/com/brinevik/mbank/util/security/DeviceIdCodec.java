/*
 * Computes an MD5 digest and renders its 16 bytes as 32 lowercase hex characters, high nibble
 * first; the String variant hashes the string's UTF-8 bytes.
 */
package com.brinevik.mbank.util.security;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

import lombok.SneakyThrows;

/**
 * MD5摘要工具类
 *
 */

public class DeviceIdCodec {

    // ===== MD5处理 =====

    @SneakyThrows
    public static String md5Hex(byte[] src) {
        char[] hex = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        String outstr = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(src);
            byte[] bytes = md.digest();
            char[] d = new char[32];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = bytes[i];
                // The byte is sign-extended before the shift, so masking with 0xf keeps only its
                // high nibble; 0xA7 gives 'a' then '7'.
                d[k++] = hex[byte0 >>> 4 & 0xf];
                d[k++] = hex[byte0 & 0xf];
            }

            outstr = new String(d);
            return outstr;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * MD5：字符串转换成十六进制字符串
     *
     * @param str
     */
    public static String md5HexOfString(String str) throws UnsupportedEncodingException {
        return md5Hex(str.getBytes("utf-8"));
    }

}
