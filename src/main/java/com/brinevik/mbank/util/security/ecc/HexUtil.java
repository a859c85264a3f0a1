package com.brinevik.mbank.util.security.ecc;

import java.math.BigInteger;

import org.bouncycastle.util.encoders.Hex;

public class HexUtil {

	/**
	 * Upper or lower case; the length must be even.
	 */
	public static byte[] hexToBytes(String hex) {
		return Hex.decode(hex);
	}

	/**
	 * Spaces between digit groups are allowed, e.g. "FFFFFFFE FFFFFFFF".
	 */
	public static BigInteger toBigInteger(String hex) {
		return new BigInteger(hex.replace(" ", ""), 16);
	}
}
