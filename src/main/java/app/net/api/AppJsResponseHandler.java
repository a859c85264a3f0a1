/*
 * Base handler that turns raw text responses into two callbacks: onResult for usable data and
 * onError with a numeric code and message. On success the body is decrypted through a process-wide
 * Decryptor when both it and this handler's key are set, then checked for session errors in an
 * error field. On failure the code is chosen from the status and the exception type. Subclasses
 * implement the two callbacks and may preset successMessage and errorMessage, which are passed on
 * unchanged.
 */
package app.net.api;

import android.text.TextUtils;

import com.google.gson.JsonParser;
import com.brinevik.http.TextHttpResponseHandler;

import app.util.LogUtil;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;

/**
 * AppJsResponseHandler实现了响应数据解密等一些通用操作
 *
 */
@Deprecated
public abstract class AppJsResponseHandler extends TextHttpResponseHandler {

	private String decryptKey = null;

	/**
	 * Static and shared by every handler; until setDecryptor is called, decryption is skipped for
	 * all of them.
	 */
	private static Decryptor decryptor;

	public String successMessage = "";
	public String errorMessage = "";

	public abstract void onResult(int statusCode, String result, String successMessage);

	public abstract void onError(int statusCode, String errorMessage);

	public static void setDecryptor(Decryptor decryptor) {
		AppJsResponseHandler.decryptor = decryptor;
	}

	/**
	 *
	 * @param decryptKey
	 *            : 数据解密的密钥
	 */
	public AppJsResponseHandler(String decryptKey) {
		this("UTF-8", decryptKey);
	}
	public AppJsResponseHandler(String encoding, String decryptKey) {
		super(encoding);
		this.decryptKey = decryptKey;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
						  String responseString, Throwable throwable) {
		throwable.printStackTrace();

		int errorCode;
		String errorMsg;
		// Status 400, 404, 500 and 0 get a fixed message and keep the status as the code; other
		// failures send errorMessage with the exception's status code, -901 for an unverified SSL
		// peer, or -900 otherwise.
		if(statusCode == 500 || statusCode == 404 || statusCode == 400){
			errorMsg = "服务请求发生异常";
		} else {
			if(statusCode==0){
				errorMsg = "服务端请求失败！请检查网络连接是否正常";
			} else if (throwable instanceof HttpResponseException){
				errorCode = ((HttpResponseException) throwable).getStatusCode();
				onError(errorCode, errorMessage);
				return;
			} else if(throwable instanceof SSLPeerUnverifiedException){
				errorCode = -901;
				onError(errorCode, errorMessage);
				return;
			} else {
				errorCode = -900;
				onError(errorCode, errorMessage);
				return;
			}
		}
		errorCode = statusCode;
		onError(errorCode, errorMsg);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		LogUtil.logInfo("AppJSResponseHandler", "接口返回"+responseString);
		if (decryptKey != null && decryptor != null) {
			// A body starting with { is taken as plain JSON and is not decrypted.
			if(!responseString.startsWith("{")){
				responseString = decryptor.decrypt(decryptKey, responseString);
			}
		}
		// An empty result after decryption is reported as -805, which ErrorMessages maps to a
		// decryption failure.
		if (TextUtils.isEmpty(responseString)) {
			LogUtil.logDebug("AppJSResponseHandler", "接口解密返回数据");
			onError(-805, errorMessage);
		} else {
			LogUtil.logInfo("AppJSResponseHandler", "接口解密返回"+responseString);
			try {
				// String.valueOf turns a missing member into "null"; stripping quotes lets both
				// 401 and "401" match.
				String error = String.valueOf(new JsonParser().parse(responseString).getAsJsonObject().get("error"));
				error = error.replaceAll("\"","");
				if (!TextUtils.isEmpty(error) && "401".equals(error)) {
					onError(401, "您的登录信息已经超时，请重新登录");
				}else if (!TextUtils.isEmpty(error) && "403".equals(error)) {
					onError(403, "您的账号已在其他设备登录，请重新登录");
				}else {
					onResult(statusCode, responseString, successMessage);
				}
			} catch (DataParseException e) {
				throw new IllegalArgumentException(e);
			} catch (Exception e){

				// Any other parse failure, e.g. a body that is not a JSON object, still delivers
				// the raw text to onResult.
				onResult(statusCode, responseString, successMessage);
			}

		}

	}

}
