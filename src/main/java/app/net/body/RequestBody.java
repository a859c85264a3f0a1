/*
 * Supplies HttpHelper.postWithoutContext with a body and its content type.
 */
package app.net.body;

/**
 * 请求体：发送的内容及其 Content-Type
 */
public interface RequestBody {

    String getBody();

    String getContentType();
}
