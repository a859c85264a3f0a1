/*
 * Computes SM3 hashes with Bouncy Castle; hash digests the whole array in one pass into a new
 * buffer.
 */
package com.brinevik.mbank.util.security.ecc;

import org.bouncycastle.crypto.digests.SM3Digest;

public class DigestUtil {

	/**
	 * SM3 digest, 32 bytes.
	 */
	public static byte[] hash(byte[] data) {
		SM3Digest digest = new SM3Digest();
		digest.update(data, 0, data.length);
		byte[] result = new byte[digest.getDigestSize()];
		digest.doFinal(result, 0);
		return result;
	}
}
