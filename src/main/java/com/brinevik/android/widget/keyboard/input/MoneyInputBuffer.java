/*
 * Holds an amount as two encrypted digit sequences, integer and fraction, both under one key from
 * the cipher scheme, plus a flag for whether the point was typed. Once the flag is set, input
 * routes digits to the fraction. delete removes the point only after the fraction is empty. length
 * counts the point as one character, as serialize(false) writes it, and restore accepts only that
 * plain form and rebuilds by re-input.
 */
package com.brinevik.android.widget.keyboard.input;

import com.brinevik.android.widget.keyboard.crypto.CipherScheme;
import com.brinevik.android.widget.keyboard.crypto.DefaultCipherScheme;

import app.util.RegexUtils;

/**
 * 金额输入缓冲，整数与小数部分分别加密保存
 */
public class MoneyInputBuffer extends InputBuffer {
	// property
	private int maxLength = 999;
	/**
	 * Cap on fraction digits; further digits after the point are ignored.
	 */
	private int decimalDigits = 2;

	// data
	private int integerCount = -1;
	private int fractionCount = -1;

	private boolean hasDecimal = false;
	private StringBuffer integerBuf;
	private StringBuffer fractionBuf;
	private CipherScheme cipher;
	private String key;

	public MoneyInputBuffer(int maxLength) {
		this(maxLength, 2, new DefaultCipherScheme());
	}

	public MoneyInputBuffer(int maxLength, int decimalDigits, CipherScheme cipher) {
		this.maxLength = maxLength;
		this.decimalDigits = decimalDigits;

		this.cipher = cipher;

		this.integerBuf = new StringBuffer();
		this.integerCount = 0;
		this.fractionBuf = new StringBuffer();
		this.fractionCount = 0;

		key = cipher.newKey();
		hasDecimal = false;
	}

	/**
	 * 输入是一个数字字符串或"."
	 */
	@Override
	public void input(String c) {
		// A second point is ignored; the point itself is kept only as the flag.
		if (c.equals((".")) == true) {
			if (!hasDecimal)
				hasDecimal = true;
			else
				return;
		} else {
			// 包含小数
			if (hasDecimal) {
				// 小数部分超额
				if (fractionCount == decimalDigits)
					return;
				String _buffer = cipher.appendEncrypted(fractionBuf.toString(), c, key);
				if (_buffer != null) {
					fractionBuf = new StringBuffer(_buffer);
					fractionCount++;
				}
			} else {
				// 整数部分超额
				if (integerCount == maxLength)
					return;
				String _buffer = cipher.appendEncrypted(integerBuf.toString(), c, key);
				if (_buffer != null) {
					integerBuf = new StringBuffer(_buffer);
					integerCount++;
				}
			}
		}
	}

	@Override
	public void clear() {
		integerBuf = new StringBuffer();
		integerCount = 0;
		fractionBuf = new StringBuffer();
		fractionCount = 0;

		key = cipher.newKey();
		hasDecimal = false;
	}

	@Override
	public void delete() {
		// With the point typed but no fraction digits, delete removes just the point, e.g. "12."
		// becomes "12".
		if (hasDecimal && fractionCount == 0) {
			hasDecimal = false;
			return;
		} else if (!hasDecimal && integerCount <= 0)
			return;

		if (hasDecimal) {
			String _buffer = cipher.undo(fractionBuf.toString(), key);
			if (_buffer != null) {
				fractionBuf = new StringBuffer(_buffer);
				fractionCount--;
			}
		} else {
			String _buffer = cipher.undo(integerBuf.toString(), key);
			if (_buffer != null) {
				integerBuf = new StringBuffer(_buffer);
				integerCount--;
			}
		}
	}

	@Override
	public String serialize(boolean encrypted) {
		String res;

		if (encrypted) {
			res = key + "\u001d" + integerBuf.toString() + "\u001d" + fractionBuf.toString();
		}
		else {
			// 整数部分
			res = cipher.decryptAll(integerBuf.toString(), integerCount, key) + "";
			// 小数部分
			if (hasDecimal) {
				// The point is emitted even with no fraction digits, so "12." serializes as "12.".
				res += ".";
				if (fractionCount > 0)
					res += cipher.decryptAll(fractionBuf.toString(), fractionCount, key);
			}
		}
		return res;
	}

	@Override
	public int length() {
		// Example: "12.5" gives 2 + 1 + 1 = 4.
		return hasDecimal ? (integerCount + fractionCount + 1) : integerCount;
	}

	@Override
	public void restore(String sign, int count) {
		// The string length must equal count, e.g. "12.50" with 5, otherwise nothing changes.
		if (sign.length() != count)
			return;
		// A trailing point, as in "12.", leaves one piece after split, so the value is restored
		// without the point.
		String[] ss = sign.split("\\.");

		if (ss.length >= 2) {
			if (!RegexUtils.isDigits(ss[0]) || !RegexUtils.isDigits(ss[1]))
				return;
			key = cipher.newKey();
			hasDecimal = false;
			integerBuf = new StringBuffer();
			integerCount = 0;
			fractionBuf = new StringBuffer();
			fractionCount = 0;
			for (int i = 0; i < ss[0].length(); i++) {
				input(ss[0].charAt(i) + "");
			}
			// Setting the flag between the loops sends the second piece to the fraction, where
			// digits past decimalDigits are dropped: "1.234" with 2 keeps "1.23".
			hasDecimal = true;
			for (int i = 0; i < ss[1].length(); i++) {
				input(ss[1].charAt(i) + "");
			}
		} else {
			if (!RegexUtils.isDigits(ss[0]))
				return;
			key = cipher.newKey();
			hasDecimal = false;
			integerBuf = new StringBuffer();
			integerCount = 0;
			fractionBuf = new StringBuffer();
			fractionCount = 0;
			for (int i = 0; i < ss[0].length(); i++) {
				input(ss[0].charAt(i) + "");
			}
		}
	}
}
