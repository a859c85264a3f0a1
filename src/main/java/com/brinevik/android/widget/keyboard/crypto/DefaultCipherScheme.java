package com.brinevik.android.widget.keyboard.crypto;

public class DefaultCipherScheme implements CipherScheme {

  public DefaultCipherScheme() {}

  @Override
  public String undo(String enc, String key) {
    String[] parts = enc.split("\u001f");
    if (parts.length <= 1) {
      enc = "";
    } else {
      String _enc = enc.substring(0, enc.length() - 1);
      int lastIndexOfUS = _enc.lastIndexOf((char) 31);
      enc = _enc.substring(0, lastIndexOfUS + 1);
    }
    return enc;
  }

  @Override
  public String newKey() {
    return KeyCipher.generateKey();
  }

  @Override
  public String appendEncrypted(String enc, String c, String key) {
    try {
      // If encryption throws, enc comes back unchanged.
      enc += KeyCipher.encrypt(c, key) + "\u001f";
    } catch (Exception e) {
      e.printStackTrace();
    }
    return enc;
  }

  @Override
  public String decryptAll(String enc, int count, String key) {
    StringBuffer enc_buffer = new StringBuffer();
    String[] arr = enc.split("\u001f");
    // Any mismatch between the segment count and count yields the empty string.
    if (arr.length == count) {
      for (String p : arr)
        enc_buffer.append(KeyCipher.decrypt(p, key));
    }
    return enc_buffer.toString();
  }

}
