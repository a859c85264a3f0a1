// The maker's own QR display page, written over ZXing core: the text is
// encoded with QRCodeWriter into a Bitmap shown in an ImageView, with the optional logo on top.
package com.brinevik.common.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class ShowBarcodeActivity extends Activity {
    private static final String EXTRA_TEXT = "barcode_text";
    private static final String EXTRA_LOGO_URL = "barcode_logo_url";

    /**
     * 显示二维码
     *
     * @param text    二维码内容
     * @param logoUrl 二维码中间的图标地址，为空则不显示
     */
    public static void start(Activity activity, String text, String logoUrl) {
        Intent intent = new Intent(activity, ShowBarcodeActivity.class);
        intent.putExtra(EXTRA_TEXT, text);
        intent.putExtra(EXTRA_LOGO_URL, logoUrl);
        activity.startActivity(intent);
    }

    /**
     * Encodes text as a black-on-white QR code of size x size pixels. The high error-correction
     * level keeps the code readable under a logo covering its centre.
     */
    public static Bitmap encode(String text, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra(EXTRA_TEXT);
        String logoUrl = getIntent().getStringExtra(EXTRA_LOGO_URL);
        // The code takes 70% of the screen width; the logo a fifth of the code.
        int size = (int) (getResources().getDisplayMetrics().widthPixels * 0.7f);
        Bitmap bitmap;
        try {
            bitmap = encode(text, size);
        } catch (WriterException e) {
            Toast.makeText(this, "二维码生成失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.WHITE);
        ImageView codeView = new ImageView(this);
        codeView.setImageBitmap(bitmap);
        root.addView(codeView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        if (!TextUtils.isEmpty(logoUrl)) {
            ImageView logoView = new ImageView(this);
            root.addView(logoView, new FrameLayout.LayoutParams(size / 5, size / 5, Gravity.CENTER));
            Glide.with(this).load(logoUrl).into(logoView);
        }
        setContentView(root);
    }
}
