/*
 * A dialog that shows one image in a panel 80% of the screen wide, with a close icon and a confirm
 * button. showImage chooses the source. A local file path stored in SecurePrefs wins, and it is
 * cleared after one use. Otherwise the given path is loaded with Glide, directly for http or https
 * URLs, or after PathManager.resolveDataPath for anything else. HdImageDialogBuilder gathers the
 * theme, image and listeners in a DialogBean and wires them up in build.
 */
package com.brinevik.mbank.psbc.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.creditcard.data.entity.permission.DialogBean;
import com.brinevik.mbank.psbc.view.R;

import app.net.PathManager;
import app.util.ScreenUtils;
import app.util.SecurePrefs;
import app.util.StringUtils;

public class HdImageDialog extends Dialog {

    private ImageView closeView;
    private TextView confirmView;
    private ImageView imageView;

    public HdImageDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The content is set in the constructor, so the views exist and the listener setters can
        // be called right after construction.
        initView();
    }

    private void initView() {
        setContentView(R.layout.psbc_view_dialog_hd_layout);
        closeView = (ImageView) findViewById(R.id.iv_close);
        LinearLayout mPanel = (LinearLayout) findViewById(R.id.ll_hd_dialog);
        confirmView = (TextView) findViewById(R.id.tv_ok);
        imageView = (ImageView) findViewById(R.id.iv_hd_img);
        // On a 1080-pixel-wide screen the panel becomes (int) (1080 * 0.8) = 864 pixels wide.
        mPanel.getLayoutParams().width = (int) (ScreenUtils.getScreenWidth() * 0.80F);
    }

    public void setCloseListener(final DialogInterface.OnClickListener closeListener) {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon always dismisses; the listener, if any, is called first with
                // which set to 0.
                if (closeListener != null) {
                    closeListener.onClick(HdImageDialog.this, 0);
                }
                dismiss();
            }
        });
    }

    public void showImage(String imagePath) {

        // The stored path is a one-shot override: once shown it is overwritten with an empty
        // string, so the next call falls back to imagePath.
        String path = SecurePrefs.getSecureStringOrDefault("USERMEETING_PATH", "");
        if(StringUtils.isNotBlank(path)) {
            // decodeFile returns null for a file it cannot read or decode, which leaves the image
            // view empty.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            imageView.setImageBitmap(bitmap);
            SecurePrefs.putSecureString("USERMEETING_PATH", "");
        } else {
            // contains, not startsWith, so any string holding either scheme anywhere is loaded as
            // a URL.
            if (imagePath.contains("http://") || imagePath.contains("https://")) {
                GlideProvider.withContext(getContext())
                        .load(imagePath)
                        .placeholder(android.R.color.transparent)
                        .into(imageView);
            } else {
                GlideProvider.withContext(getContext())
                        .load(PathManager.resolveDataPath(imagePath))
                        .placeholder(android.R.color.transparent)
                        .into(imageView);
            }
        }
    }

    public void setConfirmListener(final DialogInterface.OnClickListener confirmListener) {
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like close, confirm always dismisses, and calls the listener first if there is
                // one.
                if (confirmListener != null) {
                    confirmListener.onClick(HdImageDialog.this, 0);
                }
                dismiss();
            }
        });
    }

    public static class HdImageDialogBuilder {
        private DialogBean params;


        public HdImageDialogBuilder(Context context) {
            params = new DialogBean();
            params.mcontext = context;
            params.themeId = R.style.psbc_view_HD_Dialog;
        }

        public HdImageDialog build() {
            HdImageDialog createDialog = new HdImageDialog(params.mcontext, params.themeId);
            createDialog.setConfirmListener(params.mPositiveButtonListener);
            createDialog.setCloseListener(params.mNegativeButtonListener);
            createDialog.setCancelable(params.cancelAble);
            // A blank image path skips showImage entirely, so a path stored in SecurePrefs is
            // neither shown nor cleared.
            if (StringUtils.isNotBlank(params.imageRes)) {
                createDialog.showImage(params.imageRes);
            }
            return createDialog;
        }

        public HdImageDialogBuilder setImage(String imagePath) {
            params.imageRes = imagePath;
            return this;
        }

        public HdImageDialogBuilder setConfirmListener(DialogInterface.OnClickListener listener) {
            params.mPositiveButtonListener = listener;
            return this;
        }
    }
}
