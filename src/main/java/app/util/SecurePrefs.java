package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.config.AppContext;

/**
 * The app's one preference store. put/getString and put/getBoolean keep plain values; the
 * *SecureString methods keep AES-GCM cipher text (12-byte nonce first, Base64) under the same
 * keys. The AES key is made on first use and kept in a second app-private file.
 */
public class SecurePrefs {
    private static final String NAME = "app_prefs";
    private static final String KEY_NAME = "app_prefs_key";
    private static final int NONCE_SIZE = 12;
    private static final SecureRandom random = new SecureRandom();

    private static SharedPreferences prefs() {
        return AppContext.application.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putSecureString(String key, String value) {
        prefs().edit().putString(key, encrypt(value)).apply();
    }

    /**
     * Written at once (commit), for callers that must have it stored before going on.
     */
    public static boolean putSecureStringSync(String key, String value) {
        return prefs().edit().putString(key, encrypt(value)).commit();
    }

    /**
     * "" when nothing is stored under key.
     */
    public static String getSecureString(String key) {
        return getSecureStringOrDefault(key, "");
    }

    /**
     * defValue when nothing is stored under key, or what is stored is not this store's cipher text.
     */
    public static String getSecureStringOrDefault(String key, String defValue) {
        String stored = prefs().getString(key, null);
        if (stored == null) {
            return defValue;
        }
        try {
            byte[] sealed = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(sealed, NONCE_SIZE));
            return new String(cipher.doFinal(sealed, NONCE_SIZE, sealed.length - NONCE_SIZE), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return defValue;
        }
    }

    private static String encrypt(String value) {
        byte[] nonce = new byte[NONCE_SIZE];
        random.nextBytes(nonce);
        try {
            byte[] cipherText = cipher(Cipher.ENCRYPT_MODE, nonce).doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] sealed = Arrays.copyOf(nonce, NONCE_SIZE + cipherText.length);
            System.arraycopy(cipherText, 0, sealed, NONCE_SIZE, cipherText.length);
            return Base64.encodeToString(sealed, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, byte[] nonce) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key(), "AES"), new GCMParameterSpec(128, nonce));
        return cipher;
    }

    private static synchronized byte[] key() {
        SharedPreferences keyPrefs = AppContext.application.getSharedPreferences(KEY_NAME, Context.MODE_PRIVATE);
        String stored = keyPrefs.getString("key", null);
        if (stored != null) {
            return Base64.decode(stored, Base64.NO_WRAP);
        }
        byte[] key = new byte[32];
        random.nextBytes(key);
        keyPrefs.edit().putString("key", Base64.encodeToString(key, Base64.NO_WRAP)).commit();
        return key;
    }
}
