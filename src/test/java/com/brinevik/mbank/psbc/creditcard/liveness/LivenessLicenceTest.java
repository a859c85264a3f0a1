/*
 * Tests how LivenessLauncher.handleResult turns a LivenessActivity result into images, with a
 * plain Application in place of the app's and io work run on the calling thread. Each test builds
 * LivenessActivity, reads its result code and intent through ShadowActivity and hands them to
 * handleResult together with a plain host activity, gathering what is emitted into a list. Without
 * a licence the activity finishes on create and the host shows a dialog with the licence error
 * text; after MotionLivenessApi.licenseForTest(true), one preview frame comes back as a single
 * Base64 JPEG. The licence flag is reset in tearDown so it does not carry over to the next test.
 */
package com.brinevik.mbank.psbc.creditcard.liveness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brinevik.mbank.psbc.creditcard.AppTestSupport;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.hardware.Camera;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.brinevik.mbank.psbc.creditcard.R;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.config.AppContext;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LivenessLicenceTest {
    /**
     * Host activity for handleResult: dialogs are shown on it and strings are read from it.
     */
    private Activity page;

    @Before
    public void setUp() {
        AppContext.application = RuntimeEnvironment.getApplication();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        page = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        MotionLivenessApi.licenseForTest(false);
    }

    /**
     * An error is added as "error " plus its message to the same list, so an empty list means
     * nothing was emitted and no error came either.
     */
    private List<String> handle(LivenessActivity liveness) {
        ShadowActivity result = shadowOf(liveness);
        List<String> images = new ArrayList<>();
        LivenessLauncher.getInstance().handleResult(result.getResultCode(), result.getResultIntent(), page)
                .subscribe(images::add, e -> images.add("error " + e.getMessage()));
        // Runs work posted to the main looper, such as showing the dialog, before the caller
        // inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return images;
    }

    private static boolean showsText(View view, String text) {
        return AppTestSupport.findView(view, TextView.class, v -> text.contentEquals(v.getText())) != null;
    }

    @Test
    public void withoutLicenceTheCheckEndsInTheLicenceMessage() {
        LivenessActivity liveness = Robolectric.buildActivity(LivenessActivity.class).create().get();
        // Without a licence the activity finishes during create.
        assertTrue(liveness.isFinishing());

        // Neither an image nor an error comes back; the outcome is shown only as a dialog.
        assertTrue(handle(liveness).isEmpty());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(showsText(dialog.getWindow().getDecorView(), page.getString(R.string.psbc_tcface_txt_error_license)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void licensedByTheTestOneCameraFrameComesBackAsTheImage() {
        MotionLivenessApi.licenseForTest(true);
        LivenessActivity liveness = Robolectric.buildActivity(LivenessActivity.class).create().get();
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(64, 48);
        camera.setParameters(parameters);
        // 64 * 48 * 3 / 2 = 4608 bytes, the size of one 12-bit-per-pixel YUV frame such as NV21,
        // the preview default.
        liveness.onPreviewFrame(new byte[64 * 48 * 3 / 2], camera);

        List<String> images = handle(liveness);
        assertEquals(1, images.size());
        // Decoded bytes start with FF D8, the JPEG start-of-image marker.
        byte[] jpeg = Base64.decode(images.get(0), Base64.NO_WRAP);
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }
}
