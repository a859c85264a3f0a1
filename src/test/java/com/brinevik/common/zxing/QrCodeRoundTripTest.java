/*
 * Round-trips QR codes: ShowBarcodeActivity.encode draws the text as a bitmap, nv21 turns that
 * bitmap into a camera preview frame, and CaptureActivity.onPreviewFrame decodes it along with a
 * camera whose preview size, from cameraFor, matches the frame. The result intent then carries the
 * text as scan_result and, for a URL, as scan_url too. A frame with no code must leave the
 * activity running, and plain text must give no scan_url.
 */
package com.brinevik.common.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QrCodeRoundTripTest {

    /** A camera frame (NV21) whose luminance plane is the bitmap, with a camera reporting its size. */
    public static Camera cameraFor(int width, int height) {
        // onPreviewFrame receives this camera along with the frame, so its preview size is set to
        // the frame's width and height.
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(width, height);
        camera.setParameters(parameters);
        return camera;
    }

    public static byte[] nv21(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // NV21 holds w*h luminance bytes followed by w*h/2 interleaved chroma bytes; for a 240×240
        // bitmap that is 57600 + 28800 = 86400.
        byte[] frame = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The red channel serves as luminance, which matches a black-and-white code whose
                // channels are equal; the byte cast turns 255 into -1, which reads back as 255
                // unsigned.
                frame[y * w + x] = (byte) Color.red(bitmap.getPixel(x, y));
            }
        }
        // 128 is neutral chroma, so the frame carries no colour.
        java.util.Arrays.fill(frame, w * h, frame.length, (byte) 128);
        return frame;
    }

    @Test
    public void shownCodeScansBackToItsTextAndUrl() throws Exception {
        String text = "https://bank.example/card?id=42&type=1";
        Bitmap code = ShowBarcodeActivity.encode(text, 240);
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();

        scanner.onPreviewFrame(nv21(code), cameraFor(code.getWidth(), code.getHeight()));

        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals(text, result.getStringExtra("scan_result"));
        assertEquals(text, result.getStringExtra("scan_url"));
    }

    @Test
    public void frameWithoutCodeKeepsScanningAndPlainTextHasNoUrl() throws Exception {
        Bitmap code = ShowBarcodeActivity.encode("卡号 6200", 240);
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // An all-zero frame is uniformly black and holds no code, so the scanner must keep
        // running.
        scanner.onPreviewFrame(new byte[code.getWidth() * code.getHeight() * 3 / 2], cameraFor(code.getWidth(), code.getHeight()));
        assertFalse(scanner.isFinishing());

        scanner.onPreviewFrame(nv21(code), cameraFor(code.getWidth(), code.getHeight()));
        assertEquals("卡号 6200", shadowOf(scanner).getResultIntent().getStringExtra("scan_result"));
        assertNull(shadowOf(scanner).getResultIntent().getStringExtra("scan_url"));
    }
}
