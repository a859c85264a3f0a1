/*
 * Encrypts a byte array to an elliptic-curve public key taken from an X.509 certificate in an
 * Android raw resource, and returns the result as Base64. encryptFromRawResource reads the key
 * coordinates with readKeyParts and passes them to deriveAndDecrypt. deriveAndDecrypt calls
 * initCurveParams to fill the static curve fields, picks a random scalar, derives a mask from the
 * shared point with kdf, XORs the data with it, and prefixes a random point and a digest.
 * initCurveParams must run before randomScalar and the point multiplications, because they read
 * those static fields.
 */
package com.brinevik.mbank.util.security.ecc;

import android.content.Context;
import android.text.TextUtils;

import app.util.StreamUtils;

import com.brinevik.mbank.util.security.ByteCodec;
import com.brinevik.mbank.util.security.HexEncoder;
import com.brinevik.mbank.util.security.ecc.HexUtil;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECFieldElement;
import org.bouncycastle.math.ec.ECPoint;

public class EcResourceDecryptor {

	private static ECCurve.Fp curve;
	private static ECPoint generator;
	private static ECPoint publicKey;
	private static BigInteger order;

	/**
	 * Reports false when either coordinate's byte form is not 32 bytes long; deriveAndDecrypt then
	 * retries with a new scalar.
	 */
	private static boolean isValidPoint(ECPoint point) {
		boolean isValid = true;
		String x = point.getX().toBigInteger().toString(16);
		String y = point.getY().toBigInteger().toString(16);
		x = padLeft(x, 64);
		y = padLeft(y, 64);
		byte[] xCoord = HexUtil.hexToBytes(x);
		byte[] yCoord = HexUtil.hexToBytes(y);
		if ((xCoord.length != 32) || (yCoord.length != 32)) {
			isValid = false;
		}
		if (!isValid) {
			if (x.length() > 64) {
				point.multiply(HexUtil.toBigInteger("343035333638363136453637343836313639353936393534364636453637"));
			}
		}
		return isValid;
	}

	public static String encryptFromRawResource(Context context, byte[] data,
			int keyResId) {
		long time = System.currentTimeMillis();
		String decData = "";
		InputStream input = null;
		try {
			// Any exception, such as a missing resource or a bad certificate, is swallowed, and
			// decData keeps its initial value; the stream is closed either way.
			input = context.getResources().openRawResource(keyResId);
			String[] result = readKeyParts(input);
			// 证书读取成功
			if (result != null) {
				byte[] cipherBytes = deriveAndDecrypt(result[0], result[1], data);

				// ByteCodec.encode inserts a space after every 60 characters, so results longer
				// than 45 bytes contain spaces.
				decData = ByteCodec.encode(cipherBytes);

			}
		} catch (Exception e) {
		} finally {
			// 关闭资源
			StreamUtils.closeQuietly(input);
		}
		return decData;
	}

	/**
	 * 将第一个数组的前半部分、第二个数组、第一个数组的后半部分依次拼接后计算摘要。
	 * 
	 * @param encryptContent
	 *            被拆成前后两半的数组
	 * @param decData
	 *            放在中间的数组
	 * @return 摘要，失败时返回null
	 */
	private static byte[] digestInterleaved(byte[] encryptContent,
			byte[] decData) {

		// With the 64-byte point from deriveAndDecrypt and 10 data bytes, the buffer is 74 bytes:
		// the point's X, then the data, then its Y.
		int size = encryptContent.length + decData.length;
		byte[] ciphertext = new byte[size];

		int len1 = encryptContent.length / 2;

		System.arraycopy(encryptContent, 0, ciphertext, 0, len1);

		System.arraycopy(decData, 0, ciphertext, len1, decData.length);

		System.arraycopy(encryptContent, len1, ciphertext,
				len1 + decData.length, len1);

		try {
			return DigestUtil.hash(ciphertext);
		} catch (Exception e) {
		}

		// A null here makes deriveAndDecrypt throw when it reads the digest's length, and
		// encryptFromRawResource catches that.
		return null;
	}

	/**
	 * 读取证书公钥，返回数组，index 0 : x ,index 1 : y
	 * @param input
	 * @return
	 */
	public static String[] readKeyParts(InputStream input) {
		
		ASN1InputStream derin = null;
		
		// Any parse failure returns null, which encryptFromRawResource treats as no result.
		try {
			derin = new ASN1InputStream(input);

			X509CertificateStructure cert = X509CertificateStructure
					.getInstance(derin.readObject());

			SubjectPublicKeyInfo sub = cert
					.getSubjectPublicKeyInfo();

			byte[] bs = sub.getPublicKeyData().getEncoded();
			
			byte[] src = bs;
			
			byte[] publicKey;

			publicKey = new byte[64];
			byte[] keyX = new byte[32];
			byte[] keyY = new byte[32];
			// getEncoded includes the bit string's DER tag, length and unused-bits byte, and an
			// uncompressed point starts with a one-byte prefix. Skipping those four bytes lands on
			// 32 bytes of X followed by 32 bytes of Y.
			System.arraycopy(src, 4, publicKey, 0, 64);
			System.arraycopy(publicKey, 0, keyX, 0, 32);
			System.arraycopy(publicKey, 32, keyY, 0, 32);

			String[] result = new String[2];
			result[0] = HexEncoder.encode(keyX);
			result[1] = HexEncoder.encode(keyY);

			return result;
		} catch (Exception e) {
		} finally {
			StreamUtils.closeQuietly(derin);
		}
		return null;
	}

	private static void initCurveParams(String qx, String qy, String d) {
		// 椭圆曲线参数
		BigInteger p = HexUtil.toBigInteger(
				"FFFFFFFE FFFFFFFF FFFFFFFF FFFFFFFF FFFFFFFF 00000000 FFFFFFFF FFFFFFFF");
		BigInteger a = HexUtil.toBigInteger(
				"FFFFFFFE FFFFFFFF FFFFFFFF FFFFFFFF FFFFFFFF 00000000 FFFFFFFF FFFFFFFC");
		BigInteger b = HexUtil.toBigInteger(
				"28E9FA9E 9D9F5E34 4D5A9E4B CF6509A7 F39789F5 15AB8F92 DDBCBD41 4D940E93");
		// Fixed curve coefficients over prime p, followed by the base point and its order; every
		// call overwrites these static fields.
		curve = new ECCurve.Fp(p, a, b);
		BigInteger gx = HexUtil.toBigInteger(
				"32C4AE2C 1F198119 5F990446 6A39C994 8FE30BBF F2660BE1 715A4589 334C74C7");
		BigInteger gy = HexUtil.toBigInteger(
				"BC3736A2 F4F6779C 59BDCEE3 6B692153 D0A9877C C62A4740 02DF32E5 2139F0A0");

		ECFieldElement x = new ECFieldElement.Fp(p, gx);
		ECFieldElement y = new ECFieldElement.Fp(p, gy);
		// 基点
		generator = new ECPoint.Fp(curve, x, y);

		order = HexUtil.toBigInteger(
				"FFFFFFFE FFFFFFFF FFFFFFFF FFFFFFFF 7203DF6B 21C6052B 53BBF409 39D54123");

		// 椭圆曲线方程求解
		ECFieldElement ecQx, ecQy;
		// Each empty coordinate falls back on its own to a fixed value, so a non-empty qx can be
		// paired with the fixed y.
		if (TextUtils.isEmpty(qx)) {
			ecQx = new ECFieldElement.Fp(
					p,
					HexUtil.toBigInteger(
							"7A08325CF5FD16F3BF8257B9ABB0F5AAE8E57D384AEA1334F9DE69AD57057132"));
		} else {
			ecQx = new ECFieldElement.Fp(p, HexUtil.toBigInteger(qx));
		}

		if (TextUtils.isEmpty(qy)) {
			ecQy = new ECFieldElement.Fp(
					p,
					HexUtil.toBigInteger(
							"8C7CD08C6A9EE1945C677D17F09B110DA054D19BBE826983D640F91599E0176E"));
		} else {
			ecQy = new ECFieldElement.Fp(p, HexUtil.toBigInteger(qy));
		}
		// 公钥
		publicKey = new ECPoint.Fp(curve, ecQx, ecQy);
		BigInteger d1;
		if (TextUtils.isEmpty(d)) {
			d1 = HexUtil.toBigInteger(
					"25F5870349CA799B9041F82E268DD943EDD376ED60B56EFF946A88EBAA9F6D8E");
		} else {
			d1 = HexUtil.toBigInteger(d);
		}

	}

	private static byte[] kdf(byte[] seed, int keyLen) {
		// Counter-mode expansion: each block is the hash of the seed followed by a big-endian
		// counter starting at 1. For keyLen 70, m is 2 and n is 6, so counters 1 and 2 fill 64
		// bytes and counter 3 supplies the last 6.
		int m = keyLen / 32;
		int n = keyLen % 32;
		byte[] key = new byte[keyLen];

		int counter = 0x00000001;
		int seedLen = seed.length;

		int i = 0;
		for (i = 0; i < m; i++) {
			byte[] ct = intToBytes4(counter);
			byte[] data = new byte[seedLen + ct.length];

			System.arraycopy(seed, 0, data, 0, seedLen);
			System.arraycopy(ct, 0, data, seedLen, ct.length);

			// A failed hash is printed and leaves that 32-byte block of key as zeros.
			try {
				byte[] block = DigestUtil.hash(data);
				System.arraycopy(block, 0, key, i * 32, 32);
			} catch (Exception e) {
				e.printStackTrace();
			}

			counter += 1;
		}
		if (n > 0) {

			byte[] ct = intToBytes4(counter);

			byte[] data = new byte[seedLen + ct.length];

			System.arraycopy(seed, 0, data, 0, seedLen);
			System.arraycopy(ct, 0, data, seedLen, ct.length);
			try {
				byte[] last = DigestUtil.hash(data);
				System.arraycopy(last, 0, key, i * 32, n);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return key;
	}

	/**
	 * Prepends zeros up to len characters and leaves longer strings unchanged; padLeft("1f", 4)
	 * gives "001f".
	 */
	private static String padLeft(String src, int len) {
		StringBuilder sb = new StringBuilder();

		int num = src.length();

		for (int i = num; i < len; i++) {
			sb.append("0");
		}

		sb.append(src);

		return sb.toString();
	}

	private static byte[] pointToBytes(ECPoint point) {

		// Left-padding to 64 hex digits lets a coordinate with leading zero bytes still fill its
		// 32-byte slot.
		byte[] result = new byte[64];
		String x = point.getX().toBigInteger().toString(16);
		String y = point.getY().toBigInteger().toString(16);
		x = padLeft(x, 64);
		y = padLeft(y, 64);
		byte[] xCoord = HexUtil.hexToBytes(x);
		byte[] yCoord = HexUtil.hexToBytes(y);
		System.arraycopy(xCoord, 0, result, 0, 32);
		System.arraycopy(yCoord, 0, result, 32, 32);
		return result;
	}

	private static BigInteger randomScalar() {
		// Adding one after the reduction keeps the scalar from being zero.
		BigInteger r = new BigInteger(256, new SecureRandom()).mod(order
				.divide(BigInteger.ONE)).add(BigInteger.ONE);
		return r;
	}

	private static byte[] deriveAndDecrypt(String qx, String qy, byte[] data) {
		// 初始化公钥参数
		initCurveParams(qx, qy, null);
		// 点
		ECPoint keyPair = null;
		ECPoint qb = null;
		// 随机数
		BigInteger k1 = null;
		// K1点是否有效
		boolean isK1Valid = false;
		// Qb点是否有效
		boolean isQbValid = false;

		// Draws scalars until both the random point and the scalar times the public key pass
		// isValidPoint; a failing first point skips the second multiplication.
		while (!isK1Valid || !isQbValid) {
			k1 = randomScalar();

			keyPair = generator.multiply(k1);
			// 判断keypair数有效性
			isK1Valid = isValidPoint(keyPair);
			// 如果keypair不合法，就重新随机keypair
			if (!isK1Valid) {
				continue;
			}
			// 用随机数对公钥做点乘，得到Qb
			qb = publicKey.multiply(k1);
			// 判断qb有效性
			isQbValid = isValidPoint(qb);
		}
		// 由椭圆公钥变成数组 kb
		byte[] x = pointToBytes(keyPair);
		// 由椭圆公钥变成数组 qb
		byte[] y = pointToBytes(qb);
		// 先取待加密数据的数组大小
		int l = data.length;

		int k = y.length;
		// 派生密钥
		byte[] encryptKey = kdf(y, l);
		// 与派生密钥异或之后的密文
		byte[] p2 = xorBytes(data, encryptKey);
		// 摘要
		byte[] decData = digestInterleaved(y, data);
		// 加密密文
		byte[] ciphertext = new byte[k + l + decData.length];
		// 放入kb(公钥)
		System.arraycopy(x, 0, ciphertext, 0, k);
		// 放入 摘要
		System.arraycopy(decData, 0, ciphertext, k, 32);
		// 放入 加密数据
		System.arraycopy(p2, 0, ciphertext, k + 32, l);

		return ciphertext;
	}

	/**
	 * Big-endian: 1 becomes 00 00 00 01, which kdf appends to the seed as its counter.
	 */
	private static byte[] intToBytes4(int n) {

		byte[] four = new byte[4];

		four[0] = (byte) ((n >> 24) & 0xff);
		four[1] = (byte) ((n >> 16) & 0xff);
		four[2] = (byte) ((n >> 8) & 0xff);
		four[3] = (byte) (n & 0xff);

		return four;
	}

	/**
	 * The result has a's length, so b must be at least as long.
	 */
	private static byte[] xorBytes(byte[] a, byte[] b) {
		byte[] result = new byte[a.length];

		for (int i = 0; i < a.length; i++) {
			result[i] = (byte) (a[i] ^ b[i]);
		}
		return result;
	}
}
