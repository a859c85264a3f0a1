/*
 * Encrypts text with the RSA public key from an X.509 certificate read through
 * AssetFileInputStream. getInstance builds one shared instance, and its initCipher sets up an
 * RSA/ECB/PKCS1Padding cipher in encrypt mode. encrypt then splits the UTF-8 bytes into 100-byte
 * chunks, encrypts each one separately, joins the results and Base64-encodes them with ByteCodec.
 */
package com.brinevik.mbank.util.security;

import android.app.Application;

import app.util.ByteArrayUtil;

import com.brinevik.safe.io.AssetFileInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaEncryptor {
    /**
     * Chunk size in bytes. PKCS#1 v1.5 padding takes 11 bytes, so this must stay at or below the
     * key's modulus size in bytes minus 11.
     */
    private static final int PLAINTEXT = 100;
    private Cipher cipher;

    private static RsaEncryptor instance;
    private RsaEncryptor() {}

    /**
     * Only the first successful call builds the instance; later calls ignore app and cerPath. An
     * initialization failure is thrown as IllegalStateException with its cause, and nothing is
     * cached, so a later call tries again.
     */
    public static RsaEncryptor getInstance(Application app, String cerPath){
    	
    	if(instance == null){
    		RsaEncryptor created = new RsaEncryptor();
    		try {
    			//初始化cipher
    			created.initCipher(app, cerPath);
    		} catch (Exception e) {
    			throw new IllegalStateException(e);
    		}
    		instance = created;
    	}
    	
        return instance;
    }

    /**
     * 初始化
     * @throws CertificateException 
     * @throws NoSuchAlgorithmException 
     * @throws InvalidKeyException 
     */
    private void initCipher(Application app, String cerPath) throws InvalidKeyException, NoSuchAlgorithmException, CertificateException, NoSuchPaddingException {
    	
    	InputStream fin = new AssetFileInputStream(app, cerPath);
        PublicKey publicKey;
        try {
            Certificate x509Cert = CertificateFactory.getInstance("X.509").generateCertificate(fin);
            publicKey = x509Cert.getPublicKey();
        } finally {
            // The certificate stream is closed whether or not parsing succeeds, and an error while
            // closing does not replace the parse result or the parse exception.
            try {
                fin.close();
            } catch (IOException ignored) {
            }
        }
        
        cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
    }

    public String encrypt(String data) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException {
        byte[] bytes = data.getBytes("UTF-8");
        byte[] result = null;
        for (int offset = 0; offset < bytes.length; offset += PLAINTEXT) {
            // doFinal returns the cipher to its initialized state, so one Cipher encrypts every
            // chunk in turn; a 250-byte input is encrypted as chunks starting at offsets 0, 100
            // and 200.
            byte[] temp = cipher.doFinal(ByteArrayUtil.slice(bytes, offset, offset + PLAINTEXT));
            result = ByteArrayUtil.concat(result, temp);
        }
        return ByteCodec.encode(result);
    }
}
