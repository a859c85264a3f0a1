/*
 * Encrypts a string in two stages. First, every byte is shifted by a random offset. Then the
 * two-digit offset plus the ByteCodec encoding of the shifted bytes is encrypted with the
 * keyboardSm resource through EcResourceDecryptor, and spaces are stripped from the result.
 */
package com.brinevik.android.widget.keyboard.crypto;

import android.content.Context;

import com.brinevik.mbank.psbc.creditcard.config.KeyboardResources;
import com.brinevik.mbank.util.security.ByteCodec;
import com.brinevik.mbank.util.security.ecc.EcResourceDecryptor;

import java.security.SecureRandom;

public class CryptoUtil2 {

	private static int randomInt(int range) {
		SecureRandom rand = null;
		try {
			rand = new SecureRandom();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (rand != null) {
			// nextInt(range + 1) gives 0 to range inclusive, so with 99 the offset always fits
			// "%02d" as two digits, e.g. 7 becomes "07".
			return rand.nextInt(range + 1);
		} else {
			return 1;
		}
	}

	public static String encrypt(final Context context, final String signData) {
		String encryptedData = "";
		try {
			int random = randomInt(99);
			byte[] signBytes = signData.getBytes();
			byte[] encryptBytes = new byte[signBytes.length];

			for (int i = 0; i < signBytes.length; i++) {
				byte b = (byte) (signBytes[i] + random);
				encryptBytes[i] = b;
			}

			encryptedData = EcResourceDecryptor.encryptFromRawResource(context, String.format("%02d%s", Integer.valueOf(random), ByteCodec.encode(encryptBytes)).getBytes(), KeyboardResources.keyboardSm).replaceAll(" ", "");

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stays empty if any step throws.
		return encryptedData;
	}

}
