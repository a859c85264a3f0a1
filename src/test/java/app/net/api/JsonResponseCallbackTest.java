/*
 * Drives JsonResponseCallback and AppJsResponseHandler with hand-built HTTP responses and records
 * which callback fired. Before each test both classes get a Decryptor backed by CryptoUtil.
 * Replies sealed by ServerCrypto with the test's key must decrypt and parse into the target type.
 * Refusals, bad statuses, missing results, a wrong key and a failed connection must each reach
 * onFailure with its own code.
 */
package app.net.api;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.brinevik.mbank.util.security.CryptoUtil;

import bankserver.ServerCrypto;

import java.io.IOException;

import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonResponseCallbackTest {
    /**
     * One random key per test instance; it both seals the replies and builds each Recorder, so
     * decryption only matches when the two agree.
     */
    private final String key = CryptoUtil.generateRandomKey();

    static class Card {
        String name;
    }

    /**
     * Keeps whatever onSuccess or onFailure received; code 0 and null fields mean neither ran.
     */
    static class Recorder extends JsonResponseCallback<Card> {
        Card result;
        int code;
        String message;

        Recorder(String key) {
            super(Card.class, key);
        }

        @Override
        public void onSuccess(Card result) {
            this.result = result;
        }

        @Override
        public void onFailure(int errorCode, String message) {
            this.code = errorCode;
            this.message = message;
        }
    }

    @Before
    public void installDecryptors() {
        final Context context = RuntimeEnvironment.getApplication();
        Decryptor decryptor = (key, data) -> CryptoUtil.decrypt(context, key, data);
        JsonResponseCallback.setDecryptor(decryptor);
        AppJsResponseHandler.setDecryptor(decryptor);
    }

    private Recorder send(int status, String body) throws IOException {
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, "");
        response.setEntity(new StringEntity(body, "UTF-8"));
        Recorder recorder = new Recorder(key);
        // Results reach the callbacks only once the main looper runs, so it is idled before the
        // recorder is returned.
        recorder.sendResponseMessage(response);
        ShadowLooper.idleMainLooper();
        return recorder;
    }

    @Test
    public void sealedReplyIsDecryptedAndItsResultParsed() throws IOException {
        // The parsed result field becomes a Card, with name taken from the JSON.
        Recorder recorder = send(200, ServerCrypto.sealResponse("{\"success\":true,\"message\":\"\",\"result\":{\"name\":\"金卡\"}}", key));
        assertEquals("金卡", recorder.result.name);
    }

    @Test
    public void failuresReachOnFailureWithTheirCodes() throws IOException {
        // The error string 101003 becomes the integer code, with the server's message passed
        // through.
        Recorder refused = send(200, "{\"success\":false,\"error\":\"101003\",\"message\":\"手势登录已关闭\"}");
        assertEquals(101003, refused.code);
        assertEquals("手势登录已关闭", refused.message);
        // An error of 401 in the body or an HTTP 401 status both give 401; a success with no
        // result gives -803; a body sealed with another key gives -805.
        assertEquals(401, send(200, "{\"error\":\"401\"}").code);
        assertEquals(401, send(401, "").code);
        assertEquals(-803, send(200, "{\"success\":true}").code);
        assertEquals(-805, send(200, ServerCrypto.sealResponse("{\"success\":true}", CryptoUtil.generateRandomKey())).code);

        Recorder offline = new Recorder(key);
        // A connection failure before any response gives -900.
        offline.sendFailureMessage(new IOException("connection refused"));
        ShadowLooper.idleMainLooper();
        assertEquals(-900, offline.code);
    }

    @Test
    public void appJsHandlerDecryptsWithItsKeyAndReportsAnExpiredSession() {
        final String[] result = new String[1];
        final int[] error = new int[1];
        // The one-element arrays let the anonymous handler hand its values back to the test.
        AppJsResponseHandler handler = new AppJsResponseHandler(key) {
            @Override
            public void onResult(int statusCode, String response, String successMessage) {
                result[0] = response;
            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                error[0] = statusCode;
            }
        };
        // A sealed body reaches onResult as the decrypted JSON text, while a plain body carrying
        // error 401 goes to onError with 401.
        handler.onSuccess(200, null, ServerCrypto.sealResponse("{\"success\":true}", key));
        assertEquals("{\"success\":true}", result[0]);
        handler.onSuccess(200, null, "{\"error\":\"401\"}");
        assertEquals(401, error[0]);
    }
}
