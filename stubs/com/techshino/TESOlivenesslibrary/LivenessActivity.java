// Stand-in for the liveness SDK's detection screen (no face detector runs here): behind the SDK's
// licence check it takes one camera frame, keeps it as a JPEG with MotionLivenessApi and returns
// RESULT_OK; without a licence it returns at once with extra_message ERROR_CHECK_LICENSE_FAIL.
package com.techshino.TESOlivenesslibrary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;

import com.sensetime.library.finance.liveness.LivenessCode;
import com.sensetime.library.finance.liveness.MotionLivenessApi;

import java.io.ByteArrayOutputStream;

public class LivenessActivity extends Activity implements Camera.PreviewCallback {
    public static final String EXTRA_RESULT_PATH = "extra_result_path";
    public static final String EXTRA_MESSAGE = "extra_message";

    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LivenessCode code = MotionLivenessApi.getInstance().checkLicense();
        if (code != LivenessCode.OK) {
            finishWith(RESULT_CANCELED, code.name());
            return;
        }
        try {
            camera = Camera.open();
            camera.startPreview();
            camera.setOneShotPreviewCallback(this);
        } catch (RuntimeException e) {
            finishWith(RESULT_CANCELED, "MESSAGE_ERROR_CAMERA");
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame's luminance plane (NV21 starts with it) as a grey JPEG.
        int[] pixels = new int[size.width * size.height];
        for (int i = 0; i < pixels.length; i++) {
            int y = data[i] & 0xFF;
            pixels[i] = 0xFF000000 | (y << 16) | (y << 8) | y;
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, size.width, size.height, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        MotionLivenessApi.detected(jpeg.toByteArray());
        // Answers with the result path it was given: the container passes on a result only with
        // extras, and the page's image comes from MotionLivenessApi.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_PATH, getIntent().getStringExtra(EXTRA_RESULT_PATH)));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    private void finishWith(int resultCode, String message) {
        setResult(resultCode, new Intent().putExtra(EXTRA_MESSAGE, message));
        finish();
    }
}
