/*
 * Drives a 300 by 300 lock pattern view with synthetic touch events and checks the string built
 * from the pattern reported on detection. The listener stores that string in a field, and the test
 * reads it after the final ACTION_UP. Only onPatternDetected does anything; the other callbacks
 * are empty.
 */
package com.brinevik.mbank.psbc.view.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockPatternViewTest {

    /**
     * Set only by onPatternDetected, so it stays null if no pattern is ever detected.
     */
    private String detected;

    private static void touch(LockPatternView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are the same instant and meta state is 0. Recycling
        // returns each event to the pool once the view has handled it.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aDragThroughTheCellsGivesTheirNumbersOnceEach() {
        LockPatternView view = new LockPatternView(RuntimeEnvironment.getApplication());
        // A 300px square gives the grid 100px cells.
        view.layout(0, 0, 300, 300);
        view.setOnPatternListener(new LockPatternView.PatternListener() {
            public void onPatternStart() {
            }

            public void onPatternCleared() {
            }

            public void onPatternCellAdded(List<LockPatternView.PatternCell> pattern) {
            }

            public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
                detected = LockPatternView.patternToString(pattern);
            }
        });

        // Cell centres are at 50, 150 and 250; (150, 50) is crossed twice but counts once.
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        touch(view, MotionEvent.ACTION_MOVE, 150, 50);
        touch(view, MotionEvent.ACTION_MOVE, 250, 50);
        touch(view, MotionEvent.ACTION_MOVE, 150, 150);
        touch(view, MotionEvent.ACTION_MOVE, 150, 50);
        touch(view, MotionEvent.ACTION_MOVE, 50, 250);
        touch(view, MotionEvent.ACTION_UP, 50, 250);

        // Cells are numbered row by row from 1. The points visit cells 1, 2, 3 and 5, cross 2
        // again (which is skipped), and end on 7, so the result is 12357.
        assertEquals("12357", detected);
    }
}
