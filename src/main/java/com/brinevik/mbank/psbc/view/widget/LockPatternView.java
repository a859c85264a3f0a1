/*
 * Tracks a drag over a 3x3 grid and turns it into an ordered list of cells. onTouchEvent feeds
 * every touch point, including the batched historical points of each move, through hitCell and
 * addCell. These mark the cell in the selected grid and append it to pattern. onDraw reads the
 * same two structures to draw the circles and the joining path, plus a trailing segment to the
 * finger while inProgress. A down resets everything to Correct, an up hands a copy to the
 * listener, and a cancel clears it.
 */
package com.brinevik.mbank.psbc.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.brinevik.mbank.psbc.view.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 3x3 gesture pattern. A drag through the cells builds the pattern; lifting the finger hands it
 * to PatternListener.onPatternDetected. Each cell is used at most once.
 */
public class LockPatternView extends View {

    /**
     * Only picks the colour of selected circles and of the line: Wrong draws with wrongColor,
     * Correct with correctColor.
     */
    public enum DisplayMode {
        Correct, Wrong
    }

    /**
     * Row and column are each 0 to 2 as built by hitCell; equals is not overridden, so compare
     * cells through the getters.
     */
    public static class PatternCell {
        private final int row;
        private final int column;

        PatternCell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    /**
     * For one gesture the calls come as onPatternStart on down, onPatternCellAdded for each new
     * cell, then onPatternDetected on up if any cell was hit; a cancel or clearPattern calls
     * onPatternCleared.
     */
    public interface PatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<PatternCell> pattern);

        void onPatternDetected(List<PatternCell> pattern);
    }

    /**
     * pattern keeps the order of the cells and selected marks the same cells by position;
     * resetPattern and addCell change both together.
     */
    private final List<PatternCell> pattern = new ArrayList<>();
    private final boolean[][] selected = new boolean[3][3];
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path linePath = new Path();
    private final int normalColor = 0xFFD8DAE0;
    private final int correctColor;
    private final int wrongColor;
    private DisplayMode displayMode = DisplayMode.Correct;
    private PatternListener listener;
    /**
     * True from down to up; only then does onDraw extend the line to the finger.
     */
    private boolean inProgress;
    private float touchX;
    private float touchY;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        correctColor = ContextCompat.getColor(context, R.color.basic_colorPrimary);
        wrongColor = ContextCompat.getColor(context, R.color.basic_colorAccent);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Cells as characters '1' to '9', row by row: the top row is "123", the centre cell "5".
     */
    public static String patternToString(List<PatternCell> pattern) {
        if (pattern == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(pattern.size());
        for (PatternCell cell : pattern) {
            // The index is row * 3 + column, so row 1, column 2 gives '1' + 5 = '6'.
            sb.append((char) ('1' + cell.getRow() * 3 + cell.getColumn()));
        }
        return sb.toString();
    }

    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    /**
     * Leaves the pattern in place and only recolours it; the next touch down sets Correct again.
     */
    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    /**
     * Unlike resetPattern, which the down event uses, this also tells the listener.
     */
    public void clearPattern() {
        resetPattern();
        if (listener != null) {
            listener.onPatternCleared();
        }
    }

    private void resetPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            Arrays.fill(row, false);
        }
        inProgress = false;
        invalidate();
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    /**
     * 30% of the smaller cell side: a 300 x 240 cell gives a radius of 72.
     */
    private float radius() {
        return Math.min(cellWidth(), cellHeight()) * 0.3f;
    }

    /**
     * The unused cell whose circle holds (x, y), or null.
     */
    private PatternCell hitCell(float x, float y) {
        float r = radius();
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                // Compares squared distances, so no square root is needed. Used cells are skipped,
                // which keeps every cell to one use.
                if (!selected[row][column] && dx * dx + dy * dy <= r * r) {
                    return new PatternCell(row, column);
                }
            }
        }
        return null;
    }

    /**
     * A cell is added only when a sampled point lands in its circle; a cell lying between two
     * added cells is not filled in.
     */
    private void addCell(float x, float y) {
        PatternCell cell = hitCell(x, y);
        if (cell == null) {
            return;
        }
        selected[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
        if (listener != null) {
            // The listener gets a copy, so it cannot change the view's list.
            listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves a disabled view's touches unconsumed.
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // resetPattern sets inProgress to false, so inProgress is set after it.
                resetPattern();
                displayMode = DisplayMode.Correct;
                inProgress = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                addCell(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                // A fast swipe delivers several points in one move event; checking each in order
                // keeps cells between frames from being skipped.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCell(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addCell(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                // The finished pattern stays drawn, without the trailing segment, until the next
                // down or clearPattern.
                inProgress = false;
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
            default:
                break;
        }
        invalidate();
        // Consuming the down is what brings the rest of the gesture here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int activeColor = displayMode == DisplayMode.Wrong ? wrongColor : correctColor;
        float r = radius();

        // Stroke widths scale with the radius: r = 72 gives an outline of about 5.8 px and a line
        // of about 8.6 px.
        circlePaint.setStrokeWidth(r * 0.08f);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean on = selected[row][column];
                // The style is set again for every cell because the filled dot below leaves the
                // paint in FILL.
                circlePaint.setStyle(Paint.Style.STROKE);
                circlePaint.setColor(on ? activeColor : normalColor);
                canvas.drawCircle(centerX(column), centerY(row), r, circlePaint);
                if (on) {
                    circlePaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(centerX(column), centerY(row), r * 0.3f, circlePaint);
                }
            }
        }

        if (pattern.isEmpty()) {
            return;
        }
        // rewind empties the reused path before it is rebuilt from the cells in order.
        linePath.rewind();
        for (int i = 0; i < pattern.size(); i++) {
            PatternCell cell = pattern.get(i);
            if (i == 0) {
                linePath.moveTo(centerX(cell.getColumn()), centerY(cell.getRow()));
            } else {
                linePath.lineTo(centerX(cell.getColumn()), centerY(cell.getRow()));
            }
        }
        if (inProgress) {
            linePath.lineTo(touchX, touchY);
        }
        linePaint.setColor(activeColor);
        linePaint.setStrokeWidth(r * 0.12f);
        canvas.drawPath(linePath, linePaint);
    }
}
