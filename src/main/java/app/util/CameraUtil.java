package app.util;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

public class CameraUtil {

    /**
     * The system camera, writing its photo to fileName on external storage (through the
     * FileProvider authority from API 24 on).
     */
    public static Intent buildCaptureIntent(Context context, String fileName, String authority) {
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, authority, file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        return intent;
    }

    /**
     * Whether the camera can be opened now. Below API 23 this is the camera permission test: a
     * denied permission makes the open fail.
     */
    @SuppressWarnings("deprecation")
    public static boolean hasCamera() {
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) camera.release();
        }
    }
}
