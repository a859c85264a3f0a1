/*
 * Renders a byte array as lowercase hex, two characters per byte, using Bouncy Castle's Hex
 * encoder.
 */
package com.brinevik.mbank.util.security;

import org.bouncycastle.util.encoders.Hex;

/**
 * 将字节数组转换成Hex字符串表示需要的所有数据, 从而使表示结果更加清晰, 易读.
 *
 */

public class HexEncoder {

    public HexEncoder() {

    }

    public static String encode(byte[] bytes) {
        return new String(Hex.encode(bytes));
    }

}
