/*
 * Round-trips a request and its reply between the app's CryptoUtil and the test server's
 * ServerCrypto. The app encrypts a login body under a fresh random key, and the server recovers
 * both the body and that key. The server then seals a reply under the same key, which the app
 * opens, while a reply opened with another key yields an empty string.
 */
package com.brinevik.mbank.util.security;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import bankserver.ServerCrypto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CryptoUtilTest {

    @Test
    public void serverOpensTheRequestAndTheAppOpensTheReplyWithTheSameKey() {
        Context context = RuntimeEnvironment.getApplication();
        String key = CryptoUtil.generateRandomKey();
        String body = "{\"header\":{\"service\":\"loginNewService/executeLogin\"},\"payload\":{\"NAME\":\"张三\"}}";

        // openRequest gives back the body and the key, so the key travels inside the encrypted
        // request.
        String[] opened = ServerCrypto.openRequest(CryptoUtil.encrypt(context, body, key));
        assertEquals(body, opened[0]);
        assertEquals(key, opened[1]);

        String reply = ServerCrypto.sealResponse("{\"success\":true,\"result\":{}}", key);
        assertEquals("{\"success\":true,\"result\":{}}", CryptoUtil.decrypt(context, key, reply));
        // A reply opened with the wrong key decrypts to an empty string rather than throwing.
        assertEquals("", CryptoUtil.decrypt(context, CryptoUtil.generateRandomKey(), reply));
    }
}
