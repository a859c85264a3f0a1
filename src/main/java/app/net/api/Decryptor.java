/*
 * Contract that turns encrypted response text into plaintext using a key.
 */
package app.net.api;

/**
 * 响应数据解密接口
 */
@Deprecated
public interface Decryptor {

	String decrypt(String key, String data);
}
