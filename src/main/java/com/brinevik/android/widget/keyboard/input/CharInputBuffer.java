package com.brinevik.android.widget.keyboard.input;

import com.brinevik.android.widget.keyboard.crypto.CipherScheme;
import com.brinevik.android.widget.keyboard.crypto.DefaultCipherScheme;

/**
 * 按字符加密保存的输入缓冲
 */
public class CharInputBuffer extends InputBuffer {
	private int maxLength = 999;
	private StringBuffer buffer;
	private int count;

	private CipherScheme cipher;
	private String key;

	public CharInputBuffer(int maxLength) {
		this(maxLength, new DefaultCipherScheme());
	}

	public CharInputBuffer(int maxLength, CipherScheme cipher) {
		this.maxLength = maxLength;

		this.cipher = cipher;

		buffer = new StringBuffer();
		count = 0;

		key = cipher.newKey();
	}

	@Override
	public void input(String c) {
		// Characters beyond maxLength are silently dropped.
		if (count >= maxLength)
			return;
		String _buffer = cipher.appendEncrypted(buffer.toString(), c, key);
		if (_buffer != null) {
			this.buffer = new StringBuffer(_buffer);
			this.count++;
		}
	}

	@Override
	public void clear() {
		key = cipher.newKey();
		buffer = new StringBuffer();
		count = 0;
	}

	@Override
	public void delete() {
		if (count <= 0)
			return;
		String _buffer = cipher.undo(buffer.toString(), key);
		if (_buffer != null) {
			buffer = new StringBuffer(_buffer);
			count--;
		}
	}

	@Override
	public String serialize(boolean encrypted) {
		// The plain output is empty unless the ciphertext segment count matches count.
		return encrypted ? key + "\u001d" + buffer.toString() : cipher.decryptAll(buffer.toString(), count, key);
	}

	@Override
	public int length() {
		return count;
	}

	@Override
	public void restore(String sign, int count) {
		String[] ss = sign.split("\u001d");
		// An empty ciphertext part is dropped by split, so such a string falls to the plain-text
		// branch.
		if (ss.length >= 2) {// key and encrypted data
			key = ss[0];
			buffer = new StringBuffer(ss[1]);
			// count is taken as given and is not checked against the ciphertext.
			this.count = count;
		} else {// plain text, re-input char by char
			// Plain text must be exactly count characters long, or the buffer and its key are left
			// as they were.
			if (sign.length() != count)
				return;
			key = cipher.newKey();
			buffer = new StringBuffer();
			this.count = 0;
			for (int i = 0; i < count; i++) {
				input(sign.charAt(i) + "");
			}
		}
	}

}
