/*
 * Turns the text handler's two hooks into the typed abstract onSuccess(T) and onFailure(int,
 * String). The HTTP-level onSuccess runs a fixed pipeline and stops at the first step that fails:
 * decrypt, empty check, JSON parse, auth check, success flag, result presence, Gson mapping, then
 * the subclass callback. Every failure except a false success flag goes through reportError, which
 * picks the message by code. The Gson instance, response keys and decryptor are static, so all
 * callbacks share them. setDecryptor must run before responses arrive, or they are parsed
 * undecrypted.
 */
package app.net.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brinevik.http.TextHttpResponseHandler;

import app.util.LogUtil;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.Header;

/**
 * 接口响应回调：用请求的密钥解密响应（不以"{"开头时），读取 success / message / result，
 * 把 result 转成 T 交给 onSuccess(T)；其余情况交给 onFailure(错误码, 提示)。
 * Codes: the reply's "error" for success false (-1 without one), 401 / 403 (reply "error" or HTTP
 * status), other HTTP statuses, and ErrorMessages' -800 .. -805, -900 (no response), -901.
 */
public abstract class JsonResponseCallback<T> extends TextHttpResponseHandler {
    private static final Gson gson = new Gson();
    /**
     * The success, message and result key names come from here, while "error" is always read by
     * that literal name.
     */
    private static final ResponseKeys responseKeys = new DefaultResponseKeys();
    /**
     * Shared by every callback in the process; while it is null, responses are parsed as received.
     */
    private static Decryptor decryptor;

    private final Class<T> entityClass;
    private final String decryptKey;

    public interface ResponseKeys {
        String getMessageKey();

        String getSuccessKey();

        String getResultKey();
    }

    public static void setDecryptor(Decryptor decryptor) {
        JsonResponseCallback.decryptor = decryptor;
    }

    @SuppressWarnings("unchecked")
    public JsonResponseCallback(String decryptKey) {
        // With Object.class, Gson maps result to its generic forms: maps, lists, doubles, strings
        // and booleans.
        this((Class<T>) Object.class, decryptKey);
    }

    public JsonResponseCallback(Class<T> entityClass, String decryptKey) {
        this.entityClass = entityClass;
        this.decryptKey = decryptKey;
    }

    public abstract void onSuccess(T result);

    public abstract void onFailure(int errorCode, String message);

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        // A reply starting with "{" skips decryption even when a key is set, so plain JSON passes
        // through.
        if (decryptKey != null && decryptor != null && !responseString.startsWith("{")) {
            responseString = decryptor.decrypt(decryptKey, responseString);
        }
        // Catches both an empty body and a decryptor that returned null or empty text.
        if (TextUtils.isEmpty(responseString)) {
            reportError(-805);
            return;
        }
        JsonObject response;
        try {
            // A JSON array or primitive parses, but getAsJsonObject then throws, so it also ends
            // in -801.
            response = JsonParser.parseString(responseString).getAsJsonObject();
        } catch (RuntimeException e) {
            reportError(-801);
            return;
        }
        String error = getString(response, "error");
        // Checked before the success flag, so {"error":"401","success":true} still fails with the
        // fixed timeout text, not the server's message.
        if ("401".equals(error) || "403".equals(error)) {
            reportError(Integer.parseInt(error));
            return;
        }
        JsonElement success = response.get(responseKeys.getSuccessKey());
        // getAsBoolean on a string primitive is true only for "true" in any case, so 1 or "yes"
        // count as failure.
        if (success == null || !success.isJsonPrimitive() || !success.getAsBoolean()) {
            int code = -1;
            try {
                // An error of "500" gives code 500; a null or non-numeric error leaves -1. The
                // server's message goes through as is and may be null.
                code = Integer.parseInt(error);
            } catch (NumberFormatException e) {
            }
            onFailure(code, getString(response, responseKeys.getMessageKey()));
            return;
        }
        JsonElement result = response.get(responseKeys.getResultKey());
        // An explicit JSON null counts the same as a missing result.
        if (result == null || result.isJsonNull()) {
            reportError(-803);
            return;
        }
        T entity;
        try {
            entity = gson.fromJson(result, entityClass);
        } catch (RuntimeException e) {
            reportError(-800);
            return;
        }
        try {
            // An exception from the subclass's onSuccess becomes a -804 failure, so one response
            // can reach onSuccess and then onFailure.
            onSuccess(entity);
        } catch (RuntimeException e) {
            LogUtil.logError("JsonResponseCallback", "onSuccess", e);
            reportError(-804);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // Checked before the status, so this exception type, which SslSocketUtil throws on a host
        // mismatch, always gives -901.
        if (throwable instanceof SSLPeerUnverifiedException) {
            reportError(-901);
        } else {
            // For example, HTTP 404 goes on as 404 and gets the generic service-error text, while
            // 401 and 403 get the re-login texts.
            reportError(statusCode == 0 ? -900 : statusCode);
        }
    }

    /**
     * 401 and 403 get fixed re-login texts, negative codes get ErrorMessages' text, and any other
     * code gets one generic text.
     */
    private void reportError(int code) {
        if (code == 401) {
            onFailure(code, "您的登录信息已经超时，请重新登录");
        } else if (code == 403) {
            onFailure(code, "您的账号已在其他设备登录，请重新登录");
        } else if (code < 0) {
            onFailure(code, ErrorMessages.getErrorMessage(code));
        } else {
            onFailure(code, "服务请求发生异常");
        }
    }

    private static String getString(JsonObject object, String key) {
        JsonElement value = object.get(key);
        // Numbers and booleans come back as text, so an error sent as the number 401 still matches
        // "401".
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
