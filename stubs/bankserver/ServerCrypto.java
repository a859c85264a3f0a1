// Part of the bank-server stand-in (stubs/bankserver): the server's side of the app's request crypto.
package bankserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.sec.ECPrivateKey;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.KDF2BytesGenerator;
import org.bouncycastle.crypto.modes.GCMBlockCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.KDFParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Hex;
import org.bouncycastle.util.io.pem.PemReader;

/**
 * A request body is either plain {"header":..,"payload":..} or the app's envelope
 * {"key": Base64(C1 x||y, 64 bytes | C3 SM3, 32 bytes | C2), "data": Base64(nonce 12 | SM4-GCM)}
 * where the SM2 part holds the per-request key (32 hex digits = the SM4 key). Replies to an
 * enveloped request are Base64(nonce 12 | SM4-GCM) under the same key. Reads the private key
 * from stubs/bankserver/keyboard_sm.pem, relative to the working directory.
 */
public class ServerCrypto {
    private static final String KEY_FILE = "stubs/bankserver/keyboard_sm.pem";
    private static final int NONCE_SIZE = 12;
    private static final SecureRandom random = new SecureRandom();
    private static BigInteger privateKey;

    /**
     * Returns {plain JSON of the request, key to answer with, or null for a plain request}.
     * Throws IllegalArgumentException for a body that cannot be opened.
     */
    public static String[] openRequest(String body) {
        try {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            if (json.has("header")) {
                return new String[]{body, null};
            }
            String key = new String(sm2Decrypt(Base64.getDecoder().decode(json.get("key").getAsString())),
                    StandardCharsets.UTF_8);
            byte[] sealed = Base64.getDecoder().decode(json.get("data").getAsString());
            byte[] plain = sm4(false, key, Arrays.copyOf(sealed, NONCE_SIZE),
                    Arrays.copyOfRange(sealed, NONCE_SIZE, sealed.length));
            return new String[]{new String(plain, StandardCharsets.UTF_8), key};
        } catch (RuntimeException | IOException | InvalidCipherTextException e) {
            throw new IllegalArgumentException("cannot open request", e);
        }
    }

    public static String sealResponse(String plainJson, String key) {
        if (key == null) {
            return plainJson;
        }
        byte[] nonce = new byte[NONCE_SIZE];
        random.nextBytes(nonce);
        try {
            byte[] cipher = sm4(true, key, nonce, plainJson.getBytes(StandardCharsets.UTF_8));
            byte[] sealed = Arrays.copyOf(nonce, NONCE_SIZE + cipher.length);
            System.arraycopy(cipher, 0, sealed, NONCE_SIZE, cipher.length);
            return Base64.getEncoder().encodeToString(sealed);
        } catch (InvalidCipherTextException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Inverse of EcResourceDecryptor's SM2 encryption (C1 without the 04 prefix, then C3, C2).
     */
    static byte[] sm2Decrypt(byte[] cipher) throws IOException, InvalidCipherTextException {
        ECCurve curve = GMNamedCurves.getByName("sm2p256v1").getCurve();
        ECPoint c1 = curve.createPoint(new BigInteger(1, Arrays.copyOfRange(cipher, 0, 32)),
                new BigInteger(1, Arrays.copyOfRange(cipher, 32, 64)));
        if (!c1.isValid()) {
            throw new InvalidCipherTextException("C1 is not on the curve");
        }
        ECPoint shared = c1.multiply(privateKey()).normalize();
        byte[] x2 = shared.getAffineXCoord().getEncoded();
        byte[] y2 = shared.getAffineYCoord().getEncoded();
        byte[] c2 = Arrays.copyOfRange(cipher, 96, cipher.length);

        KDF2BytesGenerator kdf = new KDF2BytesGenerator(new SM3Digest());
        kdf.init(new KDFParameters(concat(x2, y2), null));
        byte[] message = new byte[c2.length];
        kdf.generateBytes(message, 0, message.length);
        for (int i = 0; i < message.length; i++) {
            message[i] ^= c2[i];
        }

        SM3Digest digest = new SM3Digest();
        byte[] hashInput = concat(concat(x2, message), y2);
        digest.update(hashInput, 0, hashInput.length);
        byte[] c3 = new byte[32];
        digest.doFinal(c3, 0);
        if (!org.bouncycastle.util.Arrays.constantTimeAreEqual(c3, Arrays.copyOfRange(cipher, 64, 96))) {
            throw new InvalidCipherTextException("C3 does not match");
        }
        return message;
    }

    private static synchronized BigInteger privateKey() throws IOException {
        if (privateKey == null) {
            try (Reader reader = new FileReader(KEY_FILE); PemReader pem = new PemReader(reader)) {
                PrivateKeyInfo info = PrivateKeyInfo.getInstance(pem.readPemObject().getContent());
                privateKey = ECPrivateKey.getInstance(info.parsePrivateKey()).getKey();
            }
        }
        return privateKey;
    }

    private static byte[] sm4(boolean encrypt, String key, byte[] nonce, byte[] input) throws InvalidCipherTextException {
        GCMBlockCipher cipher = new GCMBlockCipher(new SM4Engine());
        cipher.init(encrypt, new AEADParameters(new KeyParameter(Hex.decode(key)), 128, nonce));
        byte[] output = new byte[cipher.getOutputSize(input.length)];
        int length = cipher.processBytes(input, 0, input.length, output, 0);
        length += cipher.doFinal(output, length);
        return Arrays.copyOf(output, length);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] result = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }
}
