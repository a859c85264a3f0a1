/*
 * Maps internal negative error codes, such as -900 for network failure and -805 for decryption
 * failure, to Chinese user messages; any unlisted code gives a generic unknown-error text.
 */
package app.net.api;

@Deprecated
public class ErrorMessages {
	public static String getErrorMessage(int errorCode) {
		String error = "未知错误";
		if (errorCode == -900) {
			return "网络连接失败，请稍后重试";
		} else if (errorCode == -901) {
			return "缺少可信证书";
		} else if (errorCode == -800) {
			return "对象转换失败";
		} else if (errorCode == -801) {
			return "对象解析失败";
		} else if (errorCode == -803) {
			return "结果字段key不匹配";
		} else if (errorCode == -804) {
			return "onSuccess回调处理异常";
		} else if (errorCode == -805) {
			return "解密响应数据失败";
		}
		return error;
	}
}
