package com.gardanex.ocr.idcard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * ID card counterpart of BankCardViewfinderView: red corner brackets around a card-shaped frame
 * (1.58:1) centred in the preview, with a dim mask around it. initFinder fixes the geometry.
 */
public class IDViewfinderView extends View {

	private final Paint paint = new Paint();
	private int lineModel = 0;
	private float lineLeft, lineTop, lineRight, lineBottom;
	private int width, height;
	private int dLen = 60;
	private float left, top, w;

	public IDViewfinderView(Context context) {
		this(context, null);
	}

	public IDViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Nothing is drawn before initFinder has placed the frame.
		if (lineRight == 0) {
			return;
		}
		paint.setColor(Color.RED);
		paint.setStrokeWidth(5);
		canvas.drawLine(lineLeft, lineTop, lineLeft + dLen, lineTop, paint);
		canvas.drawLine(lineLeft, lineTop, lineLeft, lineTop + dLen, paint);
		canvas.drawLine(lineRight, lineTop, lineRight - dLen, lineTop, paint);
		canvas.drawLine(lineRight, lineTop, lineRight, lineTop + dLen, paint);
		canvas.drawLine(lineLeft, lineBottom, lineLeft + dLen, lineBottom, paint);
		canvas.drawLine(lineLeft, lineBottom, lineLeft, lineBottom - dLen, paint);
		canvas.drawLine(lineRight, lineBottom, lineRight - dLen, lineBottom, paint);
		canvas.drawLine(lineRight, lineBottom, lineRight, lineBottom - dLen, paint);

		paint.setColor(Color.BLACK);// 设置扫描框外遮罩的颜色
		// Alpha has to come after setColor, which would overwrite it.
		paint.setAlpha(100);
		canvas.drawRect(0, 0, width, lineTop, paint);
		canvas.drawRect(0, lineTop, lineLeft, lineBottom, paint);
		canvas.drawRect(0, lineBottom, width, height, paint);
		canvas.drawRect(lineRight, lineTop, width, lineBottom, paint);
	}

	/**
	 * The frame in view coordinates.
	 */
	public Rect getFinder() {
		return new Rect((int) lineLeft, (int) lineTop, (int) lineRight, (int) lineBottom);
	}

	/**
	 * Order is left, top, width of the square buttons, placed right of the frame.
	 */
	public float[] getFlashPoint() {
		return new float[]{left, top, w};
	}

	/**
	 * @param m    预览宽
	 * @param n    预览高
	 * @param side 1 : 正面(头像在右)  2 : 背面(国徽在左上)
	 * @return the top (Y) and left (X) of the tip image inside the frame
	 */
	public float[] initFinder(int m, int n, Handler han, int side) {
		width = m;
		height = n;
		// The card takes 80% of the preview width, or 80% of its height when that is tighter.
		float frameW = m * 0.8f;
		float frameH = frameW / 1.58f;
		if (frameH > n * 0.8f) {
			frameH = n * 0.8f;
			frameW = frameH * 1.58f;
		}
		lineLeft = (m - frameW) / 2;
		lineRight = lineLeft + frameW;
		lineTop = (n - frameH) / 2;
		lineBottom = lineTop + frameH;
		dLen = (int) (frameW / 10);

		float sideMargin = (m - frameW) / 2;
		w = 5f * sideMargin / 13f;
		left = lineRight + 4 * sideMargin / 13f;
		top = lineTop;
		invalidate();
		if (side == 1) {
			return new float[]{lineTop + frameH * 0.2f, lineLeft + frameW * 0.62f};
		}
		return new float[]{lineTop + frameH * 0.08f, lineLeft + frameW * 0.06f};
	}

	public void setLineRect(int action) {
		this.lineModel = action;
		invalidate();
	}
}
