/*
 * Splits its height into equal bands, one per letter. onDraw centres each letter in its band and
 * colours the chosen one, while onTouchEvent maps the finger's y to a band index. The index in
 * choose is shared by both: touch sets it and redraws, and up or cancel resets it to -1. The
 * listener and the overlay hear only changes of band, not every move.
 */
package com.brinevik.mbank.psbc.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical bar of index letters. Touching or sliding over it reports the letter under the finger
 * to the listener and shows it in the overlay, which is hidden again when the finger lifts.
 */
public class SideLetterBar extends View {

    private List<String> letters = new ArrayList<>();
    private OnLetterChangedListener listener;
    private TextView overlay;
    /**
     * -1 means no band is touched.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideLetterBar(Context context) {
        this(context, null);
    }

    public SideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    /**
     * The letters shown, top to bottom. Call invalidate to redraw.
     */
    public void setList(List<String> letters) {
        // The caller's list itself is kept, so later changes to it appear on the next draw.
        this.letters = letters;
    }

    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        // For example, a height of 540 with 27 letters gives bands of 20 px.
        float itemHeight = (float) getHeight() / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? Color.parseColor("#FF3399FF") : Color.parseColor("#FF666666"));
            // ascent is negative, so (itemHeight - ascent - descent) / 2 puts the middle of the
            // text at the middle of the band.
            float y = itemHeight * i + (itemHeight - paint.ascent() - paint.descent()) / 2;
            canvas.drawText(letters.get(i), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no letters, touches are not consumed.
        if (letters.isEmpty()) {
            return false;
        }
        // With y = 105, height 540 and 27 letters, 105 / 540 * 27 = 5.25, which gives index 5. The
        // clamp holds the index in range when the finger slides above or below the view.
        int index = (int) (event.getY() / getHeight() * letters.size());
        index = Math.max(0, Math.min(letters.size() - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != choose) {
                    choose = index;
                    String letter = letters.get(index);
                    if (listener != null) {
                        listener.onLetterChanged(letter);
                    }
                    if (overlay != null) {
                        overlay.setText(letter);
                        overlay.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting lets the same letter be reported again on the next touch.
                choose = -1;
                if (overlay != null) {
                    overlay.setVisibility(View.GONE);
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }
}
