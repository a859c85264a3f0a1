/*
 * Shows a pressed key's label enlarged in a small floating window above the key. showPreview draws
 * a dark rounded box with the label into a bitmap and adds the single shared ImageView to the
 * window manager. hidePreview removes it, and showPreviewTimed schedules that removal 300 ms
 * later, cancelling any earlier pending one. Because showPreview returns while the view is
 * attached, a new preview needs a hide first.
 */
package com.brinevik.android.widget.keyboard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.brinevik.mbank.psbc.view.widget.statusbar.StatusBarUtil;

public class KeyPreview {

	protected WindowManager windowManager;
	protected WindowManager.LayoutParams layoutParams;
	protected ImageView imageView;
	Paint paint = new Paint();
	private Handler handler;
	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			hidePreview();
		}
	};

	public KeyPreview(Context context) {
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		imageView = new ImageView(context);
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		// Not focusable and not touchable, so the overlay takes neither focus nor touches from the
		// keyboard under it.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		layoutParams.format = PixelFormat.TRANSLUCENT;
	}

	private void drawLabel(String label, Canvas canvas, RectF frame) {
		paint.setTypeface(null);
		paint.setAntiAlias(true);
		paint.setShader(null);
		paint.setFakeBoldText(true);

		paint.setTextSize(80);
		paint.setColor(0xffffffff);
		paint.setUnderlineText(false);

		// Centres the text: x subtracts half the measured width; y takes the frame middle, adds
		// half the ascent-to-descent height and subtracts descent to reach the baseline.
		canvas.drawText(label, (frame.left + frame.right) / 2.0f - paint.measureText(label) / 2.0f,
				(frame.top + frame.bottom) / 2.0f + (paint.getFontMetrics().descent - paint.getFontMetrics().ascent) / 2.0f - paint.getFontMetrics().descent, paint);
	}

	void showPreview(Button key) {
		if (key == null || imageView.getParent() != null)
			return;

		int keyHeight = key.getHeight();
		final int previewHeight = (int) (keyHeight * 1.5);
		final int width = keyHeight;
		final int height = previewHeight;
		// Example: a key 60 wide and 80 high gives an 80 by 120 preview, and widthSpare -10 moves
		// x 10 to the left to centre it over the key.
		final int widthSpare = (keyHeight - key.getWidth()) / 2;

		int locations[] = new int[2];
		key.getLocationOnScreen(locations);

		layoutParams.x = (locations[0] - widthSpare);
		// The preview's bottom sits 30 px above the key's top, after the status bar height is
		// taken off the screen position.
		layoutParams.y = locations[1] - StatusBarUtil.getStatusBarHeight(key.getContext()) - previewHeight - 30;
		layoutParams.width = width;
		layoutParams.height = height;

		RectF frame = new RectF(0, 0, layoutParams.width, layoutParams.height);

		Bitmap dbitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(dbitmap);
		paint.setColor(0xE0000000);
		canvas.drawRoundRect(frame, 15, 15, paint);
		drawLabel(key.getText().toString(), canvas, frame);
		imageView.setImageBitmap(dbitmap);

		windowManager.addView(imageView, layoutParams);
	}

	void showPreviewTimed(final Button b) {
		showPreview(b);
		if (handler == null) {
			// The Handler is created on the first timed call and binds to the calling thread's
			// Looper.
			handler = new Handler();
		} else {
			handler.removeCallbacks(hideRunnable);
		}
		handler.postDelayed(hideRunnable, 300L);
	}

	void hidePreview() {
		if (imageView.getParent() != null) {
			windowManager.removeView(imageView);
		}
	}
}
