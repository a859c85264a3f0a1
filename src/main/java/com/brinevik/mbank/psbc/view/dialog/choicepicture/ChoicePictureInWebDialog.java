/*
 * Produces an image as the string returned by BitmapUtil.compressImageFile. The user takes a photo
 * or picks one from the gallery, and the host activity passes the result to handleActivityResult.
 * That method compresses the file and hands the string to PathCallback, with no cropping.
 * useAltRequestCode picks the request codes (277 and 278 instead of 273 and 274) and the
 * compression argument (50 instead of 250). handleActivityResult accepts both code pairs whatever
 * the flag. The restore button of the shared layout is hidden.
 */
package com.brinevik.mbank.psbc.view.dialog.choicepicture;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.PSBCActivity;
import com.brinevik.mbank.psbc.view.base.PSBCDialog;

import app.config.AppContext;
import app.util.AppUtils;
import app.util.BitmapUtil;
import app.util.CameraUtil;

import java.io.File;
import java.util.ArrayList;

public class ChoicePictureInWebDialog extends PSBCDialog {

    private PSBCActivity activity;

    private PathCallback callback;

    /**
     * Set only by the constructor; it decides the request codes launched and the compression
     * argument applied to results.
     */
    private boolean useAltRequestCode = false;

    public ChoicePictureInWebDialog(@NonNull PSBCActivity context, boolean useAltRequestCode, PathCallback callback) {
        super(context);
        this.activity = context;
        this.callback = callback;
        this.useAltRequestCode = useAltRequestCode;
    }

    // Requests the camera permission when missing, then launches the camera
    private void checkCameraPermissionAndCapture() {
        if (Build.VERSION.SDK_INT >= 23) {
            int permission = activity.checkSelfPermission(Manifest.permission.CAMERA);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ArrayList<String> list = new ArrayList<>();
                list.add(Manifest.permission.CAMERA);

                // Requested under 36, the camera code of PermissionTips; a result of 16 launches
                // the camera, 18 shows a toast, and any other value does nothing.
                activity.requestPermissions(list, 36, (activityRequestCode, permissionResult, permissions, grantResults) -> {
                    if (16 == permissionResult) {
                        launchCamera();
                    } else if (18 == permissionResult) {
                        Toast.makeText(AppContext.application, "请您先开启相机权限", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                launchCamera();
            }
        } else {
            launchCamera();
        }
    }

    // Starts the system camera, writing the photo to image.png on external storage
    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File cameraFile = new File(Environment.getExternalStorageDirectory(), "image.png");

        Uri file;
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            file = FileProvider.getUriForFile(activity, AppContext.fileProviderClass, cameraFile);
        } else {
            file = Uri.fromFile(cameraFile);
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, file);

        activity.startActivityForResult(intent, this.useAltRequestCode ? 277 : 273);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent intent, Object... datas) {
        File f;
        Uri sourceUri;

        if (requestCode == 277 || requestCode == 273) {
            // sourceUri is built only for the null check below; the photo itself is read from the
            // file path.
            File cameraFile = new File(Environment.getExternalStorageDirectory(), "image.png");
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                sourceUri = FileProvider.getUriForFile(activity, AppContext.fileProviderClass, cameraFile);
            } else {
                sourceUri = Uri.fromFile(cameraFile);
            }
            if (sourceUri != null) {
                // resultCode 0 ends here without calling the callback.
                if (resultCode == 0) {
                    return;
                }
            } else {
                return;
            }

            String path = cameraFile.getAbsolutePath();

            // Uri.decode turns percent escapes into characters, e.g. "/sdcard/my%20pic.png"
            // becomes "/sdcard/my pic.png"; only the flag-set branch reads this decoded file, the
            // other uses cameraFile's path as is.
            f = new File(Uri.decode(path));
            String base64;

            if (useAltRequestCode)
                base64 = BitmapUtil.compressImageFile(f.getAbsolutePath(), 50);
            else
                base64 = BitmapUtil.compressImageFile(cameraFile.getAbsolutePath(), 250);

            // The callback gets whatever compressImageFile returned; with no callback the photo is
            // compressed and dropped.
            if (this.callback != null) {
                this.callback.onPicked(base64);
            }
            return;
        }

        if (requestCode == 278 || requestCode == 274) {
            if (intent == null) return;
            Uri uri = intent.getData();
            if (uri == null) return;
            String s = "" + uri;
            String imagePath;
            if (s.startsWith("file://")) {
                imagePath = s.replace("file://", "");
            } else {
                imagePath = BitmapUtil.getPathFromUri(uri);
            }
            if (imagePath == null) return;
            // Here both branches compress the decoded path; only the compression argument depends
            // on the flag.
            f = new File(Uri.decode(imagePath));
            String base64;
            if (useAltRequestCode)
                base64 = BitmapUtil.compressImageFile(f.getAbsolutePath(), 50);
            else
                base64 = BitmapUtil.compressImageFile(f.getAbsolutePath(), 250);
            if (this.callback != null) {
                this.callback.onPicked(base64);
            }
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psbc_view_dialog_choice_picture);
        // Back presses and outside touches cannot close the dialog.
        setCancelable(false);
        View tvTakePic = findViewById(R.id.tv_take_pic);
        AppUtils.setRippleBackground(tvTakePic);
        View tvChoicePic = findViewById(R.id.tv_choice_pic);
        AppUtils.setRippleBackground(tvChoicePic);
        View tvRecovery = findViewById(R.id.tv_recovery);
        AppUtils.setRippleBackground(tvRecovery);
        View tvCancel = findViewById(R.id.tv_cancel);
        AppUtils.setRippleBackground(tvCancel);
        if (tvTakePic != null) {
            tvTakePic.setOnClickListener(v -> {
                dismiss();
                // From API 23 the camera path depends only on the permission check. Below 23 only
                // CameraUtil.hasCamera() gates it, and the toast shown when it is false is the
                // permission message.
                if (Build.VERSION.SDK_INT >= 23) {
                    checkCameraPermissionAndCapture();
                    return;
                }
                if (CameraUtil.hasCamera()) {
                    launchCamera();
                } else {
                    Toast.makeText(AppContext.application, "请您先开启相机权限", Toast.LENGTH_SHORT).show();
                }
            });
        }

        if (tvChoicePic != null) {
            tvChoicePic.setOnClickListener(v -> {
                dismiss();
                // 权限检查
                if (Build.VERSION.SDK_INT >= 23) {
                    // Storage permission is requested under 33, the storage code of
                    // PermissionTips; every pick launch uses 278 with the flag set and 274
                    // otherwise.
                    int permission = activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        ArrayList<String> list = new ArrayList<>();
                        list.add(Manifest.permission.READ_EXTERNAL_STORAGE);

                        activity.requestPermissions(list, 33, (activityRequestCode, permissionResult, permissions, grantResults) -> {
                            if (16 == permissionResult) {
                                Intent intent = new Intent(Intent.ACTION_PICK, null);
                                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                activity.startActivityForResult(intent, this.useAltRequestCode ? 278 : 274);
                            } else if (18 == permissionResult) {
                                Toast.makeText(AppContext.application, "请您先开启存储权限", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        activity.startActivityForResult(intent, this.useAltRequestCode ? 278 : 274);
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    activity.startActivityForResult(intent, this.useAltRequestCode ? 278 : 274);
                }
            });
        }

        if (tvRecovery != null) {
            // The layout is shared with ChoicePictureDialog, but this dialog has no restore
            // action, so the row is hidden.
            tvRecovery.setVisibility(View.GONE);
        }

        if (tvCancel != null) {
            tvCancel.setOnClickListener(v -> dismiss());
        }
    }

    /**
     * Receives the string from compressImageFile once per successful camera or gallery result;
     * never called on cancel or when no path is found.
     */
    public interface PathCallback {
        void onPicked(String base64);
    }
}
