/*
 * Unchecked wrapper for a failure while parsing response data.
 */
package app.net.api;

/**
 * 数据解析异常
 */
@Deprecated
public class DataParseException extends RuntimeException {

	public DataParseException(Throwable e) {
		super(e);
	}

}
