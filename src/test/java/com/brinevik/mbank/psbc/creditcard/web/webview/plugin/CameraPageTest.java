/*
 * Follows the camera requests of the SysClientJs bridge, from the page's call to the JavaScript
 * call the page gets back: bank card scan, face check and QR code scan. Each test lets the bridge
 * start its activity for result and builds that activity from the recorded intent. It then feeds
 * the activity one camera frame and hands the result back to the page activity through answer().
 * Setup runs Rx io work on the calling thread, starts the local BankServer and grants the camera
 * permission before the page opens. The last test checks that a third-page activity starts no
 * scanner.
 */
package com.brinevik.mbank.psbc.creditcard.web.webview.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;

import com.brinevik.common.zxing.CaptureActivity;
import com.brinevik.common.zxing.QrCodeRoundTripTest;
import com.brinevik.common.zxing.ShowBarcodeActivity;
import com.brinevik.mbank.psbc.creditcard.AppTestSupport;
import com.dordatro.bankcard.ocr.NativeBcOcr;
import com.gardanex.ocr.bankcard.BankCardCameraActivity;
import com.gardanex.ocr.bankcard.BankCardScanTest;
import com.sensetime.library.finance.liveness.MotionLivenessApi;
import com.techshino.TESOlivenesslibrary.LivenessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import app.config.AppContext;
import bankserver.BankServer;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

/** The camera jobs a page of a WebViewActivity starts (SysClientJs), from the call to what the page gets back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PluginPage.RecordingWebView.class)
public class CameraPageTest {

    private PluginPage page;
    private NativePlugin sysClientJs;

    @Before
    public void openPage() throws Exception {
        AppContext.application = RuntimeEnvironment.getApplication();
        // The trampoline runs io work synchronously, so the page's callback is already recorded
        // when the test reads lastCall().
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        AppTestSupport.forgetLastClick();
        AppTestSupport.startServer();
        // The permission is granted up front, so the bridge can start the camera activities
        // without a permission request in between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        page = PluginPage.webViewActivity();
        sysClientJs = page.js("SysClientJs");
    }

    @After
    public void closePage() {
        // Tear-down undoes the static state set up here and in the tests: the page, the server,
        // the Rx scheduler hook and the two licence switches the card and face tests turn on.
        page.close();
        BankServer.stop();
        RxJavaPlugins.reset();
        NativeBcOcr.licenseForTest(false);
        MotionLivenessApi.licenseForTest(false);
    }

    /** The activity the page started, given its result back as Android would. */
    private void answer(android.app.Activity started, ShadowActivity.IntentForResult request) {
        // Replays the started activity's result code and intent onto the page activity under the
        // original request intent, the way onActivityResult would receive it.
        shadowOf(page.activity).receiveResult(request.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    @Test
    public void bankCardFrameComesBackToTheCallbackWithItsNumber() throws Exception {
        // The card OCR licence switch is turned on before the scan is requested and turned off
        // again in closePage.
        NativeBcOcr.licenseForTest(true);
        sysClientJs.scanBankCard("{\"callback\":\"cardRead\"}");
        // Running the pending main-looper work records the start request before
        // getNextStartedActivityForResult reads it.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(page.activity).getNextStartedActivityForResult();
        BankCardCameraActivity scanner = Robolectric.buildActivity(BankCardCameraActivity.class, request.intent).setup().get();

        // The frame's number carries spaces, but the callback JSON's Num field holds the digits
        // without them: 6217001234567890.
        BankCardScanTest.showFrame(scanner, "6217 0012 3456 7890");
        answer(scanner, request);

        String call = page.lastCall();
        assertTrue(call, call.startsWith("cardRead('{\"Num\":\"6217001234567890\""));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void faceCheckComesBackToTheCallbackWithTheImage() {
        MotionLivenessApi.licenseForTest(true);
        sysClientJs.faceCheck("{\"params\":\"<params><timeOut>30</timeOut></params>\",\"callback\":\"faceRead\"}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(page.activity).getNextStartedActivityForResult();
        // Only create() runs, not setup(), so the activity gets its onCreate but is not started or
        // resumed.
        LivenessActivity liveness = Robolectric.buildActivity(LivenessActivity.class, request.intent).create().get();
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // With a 64x48 preview, one NV21 frame is 64*48*3/2 = 4608 bytes, the size of the buffer
        // passed to onPreviewFrame below.
        parameters.setPreviewSize(64, 48);
        camera.setParameters(parameters);

        liveness.onPreviewFrame(new byte[64 * 48 * 3 / 2], camera);
        answer(liveness, request);

        String call = page.lastCall();
        // a JPEG in Base64 begins with /9j/
        assertTrue(call, call.startsWith("faceRead('/9j/"));
    }

    @Test
    public void qrCodeFrameComesBackToTheCallbackAsText() throws Exception {
        sysClientJs.getQRCodeUrl("{\"callback\":\"qrRead\"}");
        // No idle() is needed here: the scanner request is already recorded when getQRCodeUrl
        // returns.
        ShadowActivity.IntentForResult request = shadowOf(page.activity).getNextStartedActivityForResult();
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
        // A 240-pixel code for the text is drawn and then passed to the scanner as frame bytes,
        // together with a camera of the bitmap's size.
        Bitmap code = ShowBarcodeActivity.encode("6200 1234", 240);

        scanner.onPreviewFrame(QrCodeRoundTripTest.nv21(code), QrCodeRoundTripTest.cameraFor(code.getWidth(), code.getHeight()));
        answer(scanner, request);

        // The QR text comes back in double quotes, while the card and face callbacks above get
        // single-quoted arguments.
        assertEquals("qrRead(\"6200 1234\")", page.lastCall());
    }

    /** Only a WebViewActivity takes scan results: a third page's request starts no scanner (and does not fail). */
    @Test
    public void thirdPageQrCodeRequestStartsNoScanner() {
        PluginPage third = PluginPage.thirdPageActivity("about:blank");
        NativePlugin thirdJs = third.js("SysClientJs");
        thirdJs.getQRCodeUrl("{\"callback\":\"qrRead\"}");
        // null means no activity for result was started; the bridge call itself must return
        // without throwing.
        assertNull(shadowOf(third.activity).getNextStartedActivityForResult());
        third.close();
    }
}
