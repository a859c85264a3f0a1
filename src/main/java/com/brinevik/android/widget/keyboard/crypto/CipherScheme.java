/*
 * Contract for per-character encryption: append one encrypted character, remove the last one, or
 * decrypt the whole string.
 */
package com.brinevik.android.widget.keyboard.crypto;

public interface CipherScheme {

  public String newKey();

  public String appendEncrypted(String enc, String c, String key);

  public String decryptAll(String enc, int count, String key);

  public String undo(String enc, String key);

}
