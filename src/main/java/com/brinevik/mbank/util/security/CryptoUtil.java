package com.brinevik.mbank.util.security;

import android.content.Context;

import com.google.gson.JsonObject;
import com.brinevik.mbank.psbc.creditcard.config.KeyboardResources;
import com.brinevik.mbank.util.security.ecc.EcResourceDecryptor;
import com.brinevik.mbank.util.security.ecc.HexUtil;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.GCMBlockCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * 请求数据加解密，每个请求用一个新密钥（generateRandomKey）。
 * A request goes out as {"key": SM2 of the key with the certificate in R.raw.keyboard_sm,
 * "data": SM4 of the body}; an encrypted reply is SM4 of the body alone. SM4 runs in GCM with a
 * 12-byte nonce written before the cipher text; every part is Base64.
 */
public class CryptoUtil {
    private static final int NONCE_SIZE = 12;
    private static final SecureRandom random = new SecureRandom();

    /**
     * A new per-request key: 16 random bytes as 32 hex digits.
     */
    public static String generateRandomKey() {
        byte[] key = new byte[16];
        random.nextBytes(key);
        return HexEncoder.encode(key);
    }

    public static String encrypt(Context context, String data, String key) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("key", EcResourceDecryptor.encryptFromRawResource(context,
                key.getBytes(StandardCharsets.UTF_8), KeyboardResources.keyboardSm).replaceAll(" ", ""));
        envelope.addProperty("data", seal(data, key));
        return envelope.toString();
    }

    /**
     * Returns "" when data is not a reply sealed with key.
     */
    public static String decrypt(Context context, String key, String data) {
        try {
            byte[] sealed = ByteCodec.decode(data);
            byte[] plain = sm4(false, key, Arrays.copyOf(sealed, NONCE_SIZE),
                    Arrays.copyOfRange(sealed, NONCE_SIZE, sealed.length));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static String seal(String data, String key) {
        byte[] nonce = new byte[NONCE_SIZE];
        random.nextBytes(nonce);
        try {
            byte[] cipher = sm4(true, key, nonce, data.getBytes(StandardCharsets.UTF_8));
            byte[] sealed = Arrays.copyOf(nonce, NONCE_SIZE + cipher.length);
            System.arraycopy(cipher, 0, sealed, NONCE_SIZE, cipher.length);
            return ByteCodec.encode(sealed).replaceAll(" ", "");
        } catch (InvalidCipherTextException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sm4(boolean encrypt, String key, byte[] nonce, byte[] input) throws InvalidCipherTextException {
        GCMBlockCipher cipher = new GCMBlockCipher(new SM4Engine());
        cipher.init(encrypt, new AEADParameters(new KeyParameter(HexUtil.hexToBytes(key)), 128, nonce));
        byte[] output = new byte[cipher.getOutputSize(input.length)];
        int length = cipher.processBytes(input, 0, input.length, output, 0);
        length += cipher.doFinal(output, length);
        return Arrays.copyOf(output, length);
    }
}
