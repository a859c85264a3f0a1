package com.brinevik.android.widget.keyboard.crypto;

import com.brinevik.mbank.util.security.ByteCodec;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Per-character cipher of the keyboard buffers: AES-128/CBC under a random key, a fresh IV for
 * each character. Keys and pieces are Base64 (ByteCodec), so they never hold the buffers'
 * separators.
 */
public class KeyCipher {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private static final SecureRandom random = new SecureRandom();

	public static String generateKey() {
		byte[] key = new byte[16];
		random.nextBytes(key);
		return ByteCodec.encode(key);
	}

	/**
	 * Returns the IV followed by the ciphertext, Base64 encoded.
	 */
	public static String encrypt(String c, String key) throws Exception {
		byte[] iv = new byte[16];
		random.nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ByteCodec.decode(key), "AES"), new IvParameterSpec(iv));
		byte[] enc = cipher.doFinal(c.getBytes("UTF-8"));
		byte[] out = new byte[iv.length + enc.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(enc, 0, out, iv.length, enc.length);
		return ByteCodec.encode(out);
	}

	/**
	 * A piece that does not decrypt under key gives "".
	 */
	public static String decrypt(String piece, String key) {
		try {
			byte[] in = ByteCodec.decode(piece);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(ByteCodec.decode(key), "AES"), new IvParameterSpec(in, 0, 16));
			return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
