/*
 * Wraps a request body string in a UTF-8 StringEntity for the Apache HTTP client.
 */
package app.net;

import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

/**
 * 对请求内容进行封装
 */
@Deprecated
public class HttpEntityFactory {
    private static String charset = "UTF-8";

    /**
     * 将字符串转换成HttpEntity
     *
     * @param contentString ：需要转换的字符串，编码为UTF-8
     * @return 字符串为空时返回null
     */
    public static HttpEntity toStringEntity(String contentString) {
        HttpEntity entity = null;
        try {
            // Null or empty input yields null, as does an unsupported charset, which is only
            // logged; callers must accept a null entity.
            if (null != contentString && !contentString.equals("")) {
                entity = new StringEntity(contentString, charset);
            }
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }
        return entity;
    }
}
