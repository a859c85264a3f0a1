package com.brinevik.android.widget.keyboard.input;

/**
 * Base for keyboard input buffers. length() counts plain characters, not stored ciphertext.
 */
public abstract class InputBuffer {

	public abstract void input(String value);

	public abstract void clear();

	public abstract void delete();

	/**
	 * encrypted=true gives the key plus ciphertext; encrypted=false gives the decrypted plain text.
	 */
	public abstract String serialize(boolean encrypted);

	public abstract int length();

	public abstract void restore(String sign, int size);
}
