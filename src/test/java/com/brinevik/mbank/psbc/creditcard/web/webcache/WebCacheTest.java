/*
 * Starts the local BankServer before each test, empties the web cache folder, and starts
 * WebCacheUpdater on webapp.zip. It then waits until WebCacheDao reports a version, which the
 * tests take as the cache being unpacked. open launches WebViewActivity on a relative page and
 * waits until the WebView has loaded the resolved URL. served then asks the activity's
 * WebViewClient directly whether the interceptor answers a URL from the cache. After each test the
 * interceptor is set back to CLOSE, the server is stopped and the database reset, so every test
 * starts with the cache closed.
 */
package com.brinevik.mbank.psbc.creditcard.web.webcache;

import static com.brinevik.mbank.psbc.creditcard.AppTestSupport.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brinevik.mbank.psbc.creditcard.AppTestSupport;
import android.content.Intent;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.database.DatabaseManager;
import com.brinevik.mbank.psbc.creditcard.web.webview.WebViewActivity;
import com.brinevik.mbank.util.security.DeviceIdCodec;

import app.net.PathManager;
import bankserver.BankServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A bank page in WebViewActivity: its WebViewClient serves it from the web cache (webapp.zip as
 * unpacked at the first start, the files R.info names) when the cache is open, and leaves it to
 * the server when it is closed.
 */
@RunWith(RobolectricTestRunner.class)
public class WebCacheTest {

    private ActivityController<WebViewActivity> controller;

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        AppTestSupport.startServer();
        // The cache folder is fixed when WebCacheUpdater loads (once for all tests): a first start empties it.
        File[] cached = new File(WebCacheUpdater.RES_DIR).listFiles();
        // listFiles returns null when the folder does not exist, and the empty array then makes
        // the loop do nothing.
        for (File file : cached == null ? new File[0] : cached) {
            file.delete();
        }
        // as LaunchActivity does at the start
        WebCacheUpdater.getInstance().init("webapp.zip");
        WebCacheUpdater.getInstance().start();
        // await polls the supplier until it returns a non-null value and returns that value; here
        // the value is the loaded cache version.
        await(WebCacheDao::loadVersion, 10);
    }

    @After
    public void stop() {
        if (controller != null) {
            controller.destroy();
        }
        // The interceptor is a singleton, so a mode set to OPEN in one test would otherwise still
        // hold in the next.
        WebCacheInterceptor.getInstance().setMode(WebCacheInterceptor.InterceptMode.CLOSE);
        BankServer.stop();
        DatabaseManager.getInstance().reset();
    }

    private WebView open(String page) throws InterruptedException {
        controller = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("URL", page)).setup();
        WebView webView = controller.get().findViewById(R.id.pull_refresh_webview);
        // The intent carries the relative page, but the WebView loads it resolved against the base
        // path, so the wait compares the last loaded URL with that resolved form.
        String url = PathManager.resolveBasePath(page);
        assertEquals(url, await(() -> url.equals(shadowOf(webView).getLastLoadedUrl()) ? url : null, 10));
        return webView;
    }

    /** What the WebView gets for url: the cached file, or null when it loads url from the network. */
    private static String served(WebView webView, String url) throws IOException {
        // Calling shouldInterceptRequest directly isolates the interceptor's decision for this one
        // URL. A null response means the WebView would fetch the URL itself.
        WebResourceResponse response = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, url);
        // The whole response body is read as UTF-8, so it can be compared with the zip entry or
        // the server file as text.
        return response == null ? null : new String(response.getData().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String zipEntry(String name) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("webapp.zip");
             ZipInputStream zip = new ZipInputStream(in)) {
            // Skips entries until the named one. getNextEntry returns null after the last entry,
            // so the name must be present in webapp.zip.
            while (!zip.getNextEntry().getName().equals(name)) {
            }
            // Right after getNextEntry, readAllBytes reads only the current entry's data, not the
            // rest of the zip.
            return new String(zip.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aPageOpensFromTheUnpackedCacheAndFromTheServerWhenTheCacheIsClosed() throws Exception {
        WebView webView = open("page/index.html");
        String url = PathManager.resolveBasePath("page/index.html");

        WebCacheInterceptor.getInstance().setMode(WebCacheInterceptor.InterceptMode.CLOSE);
        // With the cache closed, no response is given and the page is left to the server.
        assertNull(served(webView, url));
        WebCacheInterceptor.getInstance().setMode(WebCacheInterceptor.InterceptMode.OPEN);
        // The server is stopped before the OPEN check, so matching content can only come from the
        // unpacked zip.
        BankServer.stop();
        assertEquals(zipEntry("page/index.html"), served(webView, url));
    }

    @Test
    public void aFileThatRInfoNamesAnewIsFetchedOnceAndThenServedFromTheCache() throws Exception {
        WebCacheInterceptor.getInstance().setMode(WebCacheInterceptor.InterceptMode.OPEN);
        WebView webView = open("page/bill/bill.html");
        String url = PathManager.resolveBasePath("page/bill/bill.html");
        // The server's bill.html differs from the zip's copy, which contains bill v1. A match with
        // the server file therefore proves the page was fetched anew.
        byte[] updated = Files.readAllBytes(new File("stubs/bankserver/web/page/bill/bill.html").toPath());
        assertTrue(zipEntry("page/bill/bill.html").contains("bill v1"));

        assertEquals(new String(updated, StandardCharsets.UTF_8), served(webView, url));
        // The fetched file is stored under the MD5 hex of the URL followed by the MD5 hex of its
        // content.
        assertTrue(new File(WebCacheUpdater.RES_DIR, DeviceIdCodec.md5Hex(url.getBytes()) + DeviceIdCodec.md5Hex(updated)).exists());
        BankServer.stop();
        // With the server stopped, the same content shows the second request is answered from that
        // stored file.
        assertEquals(new String(updated, StandardCharsets.UTF_8), served(webView, url));
    }
}
