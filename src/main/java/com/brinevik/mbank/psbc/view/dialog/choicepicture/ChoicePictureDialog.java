/*
 * Offers four avatar actions: take a photo, pick from the gallery, restore the default image, or
 * cancel. Photo and gallery start activities under request codes 273 and 274. The host activity
 * must pass their results to handleActivityResult, which sends both sources to a crop activity
 * under 275 with tempImagePath as the output file. The 275 result is read back from that file,
 * rounded and encoded to a string. It is then stored in UserSession under the user's mobile
 * number, drawn into imageView with Glide's CircleCrop, and announced through an UpdateHeadImag
 * event. Restore runs the same store-and-display steps on the bundled default drawable.
 */
package com.brinevik.mbank.psbc.view.dialog.choicepicture;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.creditcard.data.UserSession;
import com.brinevik.mbank.psbc.creditcard.data.event.UpdateHeadImag;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.PSBCActivity;
import com.brinevik.mbank.psbc.view.base.PSBCDialog;

import app.config.AppContext;
import app.util.AppUtils;
import app.util.BitmapUtil;
import app.util.CameraUtil;
import app.util.LogUtil;
import app.util.StringUtils;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ChoicePictureDialog<T extends ImageView> extends PSBCDialog {

    private PSBCActivity activity;

    /**
     * The view that shows the avatar after a crop or restore; both paths load into it through
     * Glide.
     */
    private T imageView;

    /**
     * Set only by the restore action and freed by recycleHeadBitmap(); stays null until restore is
     * clicked.
     */
    private Bitmap headBitmap;

    /**
     * One fixed file in the external cache directory: each crop writes its output here and the 275
     * result reads it back, so each new crop overwrites the last.
     */
    private String tempImagePath;

    public ChoicePictureDialog(@NonNull PSBCActivity context, T imageView) {
        super(context);
        this.activity = context;
        this.imageView = imageView;
        this.tempImagePath = AppContext.application.getExternalCacheDir() + File.separator + "ln_upload_pic.jpg";
    }

    /**
     * Only 273, 274 and 275 do anything; every other code returns at once. The first two set
     * sourceUri and targetFile and break out to the crop launch at the end, while 275 returns
     * after handling the crop.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent intent, Object... datas) {
        Uri sourceUri = null;
        File targetFile = null;
        switch (requestCode) {
            case 273:
                File cameraFile = new File(Environment.getExternalStorageDirectory(), "image.jpg");
                if (Build.VERSION.SDK_INT >= 24) {
                    sourceUri = FileProvider.getUriForFile(activity, AppContext.fileProviderClass, cameraFile);
                } else {
                    sourceUri = Uri.fromFile(cameraFile);
                }
                if (sourceUri != null) {
                    // resultCode 0 ends the camera path without cropping.
                    if (resultCode == 0) {
                        // 0 is Activity.RESULT_CANCELED, the result when the user backs out of the
                        // camera.
                        return;
                    }
                } else {
                    return;
                }
                targetFile = new File(tempImagePath);
                break;
            case 274:
                // The gallery reply must carry a data URI; a missing intent or URI ends the flow
                // silently.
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
                File imageFile = new File(imagePath);
                // The path is wrapped again as a URI for the crop activity, using a FileProvider
                // URI from API 24 on, as in the camera case.
                if (Build.VERSION.SDK_INT >= 24) {
                    sourceUri = FileProvider.getUriForFile(activity, AppContext.fileProviderClass, imageFile);
                } else {
                    sourceUri = Uri.fromFile(imageFile);
                }
                targetFile = new File(tempImagePath);
                break;
            case 275:
                // The crop output is read from tempImagePath, not from the intent, but a null
                // intent still aborts.
                if (intent == null) return;
                try {
                    Uri uriobj = Uri.fromFile(new File(tempImagePath));
                    Bitmap bitmap = BitmapUtil.loadBitmapFromUri(uriobj);
                    Bitmap toRoundBitmap = BitmapUtil.toRoundBitmap(bitmap, 1.0f);
                    String headImg = BitmapUtil.encodeBitmap(toRoundBitmap);
                    // The avatar is saved only when encoding produced text and the user has a
                    // mobile number; either way both bitmaps are recycled.
                    if (!TextUtils.isEmpty(headImg) && UserSession.getInstance().getUserInfo().getMobile() != null) {
                        UserSession.getInstance().saveHeadImg(UserSession.getInstance().getUserInfo().getMobile(), headImg);

                        bitmap.recycle();
                        toRoundBitmap.recycle();

                        // The just-saved string is read back and decoded for display, so the view
                        // shows what UserSession holds; a blank value falls back to the bundled
                        // head drawable.
                        String imgBase64 = UserSession.getInstance().getHeadImg(UserSession.getInstance().getUserInfo().getMobile());
                        if (!StringUtils.isBlank(imgBase64)) {
                            Bitmap bitmapImg = BitmapUtil.decodeBitmap(imgBase64);
                            GlideProvider.withContext(getContext()).loadBitmap(bitmapImg).placeholder(R.drawable.psbc_view_icon_head)
                                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                    .into(imageView);
                        } else {
                            GlideProvider.withContext(getContext()).loadResourceId(R.drawable.psbc_view_icon_head)
                                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                    .into(imageView);
                        }

                        // Posted only on the save path; a skipped save posts nothing.
                        EventBus.getDefault().post(new UpdateHeadImag());
                    } else {
                        bitmap.recycle();
                        toRoundBitmap.recycle();
                    }

                } catch (Exception e) {
                    // Any exception is only logged with its message, and the method then returns
                    // without starting another activity.
                    LogUtil.logDebug("cropPicture", e.getMessage());
                }
                return;
            default:
                return;
        }
        // Camera and gallery both end here: the crop result comes back under 275 and re-enters
        // this method.
        Intent intentCamera = BitmapUtil.buildCropIntent(sourceUri, Uri.fromFile(targetFile), 1, 1, 300, 300);
        activity.startActivityForResult(intentCamera, 275);
    }

    /**
     * Frees only the bitmap decoded by the restore action; a null field is skipped, and the
     * isRecycled check makes repeat calls harmless.
     */
    public void recycleHeadBitmap() {
        if (headBitmap != null && !headBitmap.isRecycled()) {
            headBitmap.recycle();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psbc_view_dialog_choice_picture);
        // Back presses and outside touches do not close the dialog; only the buttons dismiss it.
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
                // The dialog closes before the camera or permission request starts.
                dismiss();
                // 跳转相机拍照
                Intent intent = CameraUtil.buildCaptureIntent(activity, "image.jpg", AppContext.fileProviderClass);
                //判断手机是否有相机功能
                if (CameraUtil.hasCamera() && (Build.VERSION.SDK_INT < 23 || activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
                    // Capture starts only with a camera and its permission. Otherwise a missing
                    // permission is requested under code 36, the camera code in PermissionTips.
                    activity.startActivityForResult(intent, 273);
                } else {
                    //  没有相机功能，检查系统相机权限
                    if (Build.VERSION.SDK_INT >= 23) {
                        // Reached when the camera is missing or the permission is not granted; a
                        // granted permission here means hasCamera() returned false, hence the
                        // no-camera toast below.
                        int permission = activity.checkSelfPermission(Manifest.permission.CAMERA);
                        if (permission != PackageManager.PERMISSION_GRANTED) {
                            ArrayList<String> list = new ArrayList<>();
                            list.add(Manifest.permission.CAMERA);

                            // In the callback, a result of 16 starts the capture intent built
                            // above, 18 shows a toast, and any other value does nothing.
                            activity.requestPermissions(list, 36, (activityRequestCode, permissionResult, permissions, grantResults) -> {
                                if (16 == permissionResult) {
                                    activity.startActivityForResult(intent, 273);
                                } else if (18 == permissionResult) {
                                    Toast.makeText(AppContext.application, "请您先开启相机权限", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            Toast.makeText(AppContext.application, "您的设备没有相机功能", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AppContext.application, "请您先开启相机权限", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        if (tvChoicePic != null) {
            tvChoicePic.setOnClickListener(v -> {
                dismiss();
                //权限检查
                if (Build.VERSION.SDK_INT >= 23) {
                    // Gallery access needs READ_EXTERNAL_STORAGE from API 23; when missing it is
                    // requested under 33, the storage code of PermissionTips, and the pick starts
                    // only on result 16.
                    int permission = activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        ArrayList<String> list = new ArrayList<>();
                        list.add(Manifest.permission.READ_EXTERNAL_STORAGE);

                        activity.requestPermissions(list, 33, (activityRequestCode, permissionResult, permissions, grantResults) -> {
                            if (16 == permissionResult) {
                                Intent intent = new Intent(Intent.ACTION_PICK, null);
                                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                activity.startActivityForResult(intent, 274);
                            } else if (18 == permissionResult) {
                                Toast.makeText(AppContext.application, "请您先开启存储权限", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        // Each branch builds the same ACTION_PICK intent for images under 274,
                        // which handleActivityResult sends on to cropping.
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        activity.startActivityForResult(intent, 274);
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    activity.startActivityForResult(intent, 274);
                }
            });
        }

        if (tvRecovery != null) {
            tvRecovery.setOnClickListener(v -> {
                //恢复默认头像
                Bitmap icHead = BitmapFactory.decodeResource(AppContext.application.getResources(), R.drawable.psbc_view_icon_head);
                Bitmap toRoundBitmap = BitmapUtil.toRoundBitmap(icHead, 1.0f);
                String encodeBitmap = BitmapUtil.encodeBitmap(toRoundBitmap);
                if (!TextUtils.isEmpty(encodeBitmap) && UserSession.getInstance().getUserInfo().getMobile() != null) {
                    UserSession.getInstance().saveHeadImg(UserSession.getInstance().getUserInfo().getMobile(), encodeBitmap);

                    // The rounded bitmap is recycled only on the save path.
                    toRoundBitmap.recycle();
                }

                // The stored value is read back even if the save was skipped, in which case the
                // view shows whatever avatar was stored before; the decoded bitmap is kept in
                // headBitmap for recycleHeadBitmap().
                String imgBase64 = UserSession.getInstance().getHeadImg(UserSession.getInstance().getUserInfo().getMobile());
                if (!StringUtils.isBlank(imgBase64)) {
                    headBitmap = BitmapUtil.decodeBitmap(imgBase64);
                    GlideProvider.withContext(getContext()).loadBitmap(headBitmap).placeholder(R.drawable.psbc_view_icon_head)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(imageView);
                } else {
                    GlideProvider.withContext(getContext()).loadResourceId(R.drawable.psbc_view_icon_head)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(imageView);
                }

                EventBus.getDefault().post(new UpdateHeadImag());

                // Unlike the other buttons, restore dismisses only after updating the view and
                // posting the event.
                dismiss();
            });
        }

        if (tvCancel != null) {
            tvCancel.setOnClickListener(v -> dismiss());
        }
    }
}
