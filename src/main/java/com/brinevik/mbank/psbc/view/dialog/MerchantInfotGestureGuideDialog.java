/*
 * A full-screen guide overlay on an AlertDialog that the user dismisses with a rightward swipe
 * over a touch area. On dismissal it records a marker in SecurePrefs under a key picked by
 * guideType: MERCHANTINFO_GO_FIRST_ENTER for 1, MERCHANTINFO_FIRST_ENTER for 2. Any other type
 * leaves the overlay up.
 */
package com.brinevik.mbank.psbc.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.brinevik.mbank.psbc.view.R;

import app.util.SecurePrefs;

public class MerchantInfotGestureGuideDialog extends AlertDialog implements View.OnTouchListener {
    private Context context;
    private View touchArea;
    /**
     * Stays 0 unless setGuideType is called, and then no swipe dismisses the overlay.
     */
    private int guideType = 0;
    private GestureDetector gestureDetector;

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // GestureDetector only reports a fling if the down event was accepted, so this must
            // return true.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A qualifying swipe moves more than 120 pixels to the right at a horizontal speed
            // above 200 px/s. For example, x 50 to x 400 at 300 px/s passes, while 50 to 150 fails
            // because it covers only 100 pixels.
            if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200 && guideType == 1) {
                SecurePrefs.putSecureString("MERCHANTINFO_GO_FIRST_ENTER", "001");
                dismiss();
            }

            if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200 && guideType == 2) {
                SecurePrefs.putSecureString("MERCHANTINFO_FIRST_ENTER", "001");
                dismiss();
            }

            // The fling is consumed whether or not it dismissed the overlay.
            return true;
        }
    };

    public MerchantInfotGestureGuideDialog(Context context) {
        super(context, R.style.psbc_view_Custom_Dialog);
        this.context = context;
        // Requires an Activity context; any other context makes this cast throw.
        setOwnerActivity((Activity) context);
    }

    public void setGuideType(int type) {
        this.guideType = type;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.psbc_view_guide_specialmerchant_info);
        touchArea = findViewById(R.id.vMerchantInfoTouchArea);
        gestureDetector = new GestureDetector(context, gestureListener);
        // Touch events on the area are routed to the gesture detector, which decides whether they
        // are consumed.
        touchArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        WindowManager m = getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Sizing the window to the full display dimensions makes the overlay cover the whole
        // screen.
        p.width = d.getWidth();
        p.height = d.getHeight();
        getWindow().setAttributes(p);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void show() {
        super.show();
    }
}
