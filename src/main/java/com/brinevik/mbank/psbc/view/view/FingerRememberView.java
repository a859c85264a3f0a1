/*
 * A centered text view that shows a drawable above its text, styled from app resources, and takes
 * its text through the DataView setData call.
 */
package com.brinevik.mbank.psbc.view.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;

import app.util.AppUtils;

public class FingerRememberView extends AppCompatTextView implements DataView<String> {

    public FingerRememberView(Context context) {
        super(context);
        initView(context);
    }

    public FingerRememberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        Drawable drawable = AppUtils.getDrawableCompat(R.drawable.psbc_view_ic_finger_normal);
        // Bounds 1.2 times the intrinsic size enlarge the icon, for example a 50x50 px drawable is
        // drawn at 60x60. setCompoundDrawables uses these bounds as given.
        drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * 1.2), (int) (drawable.getIntrinsicHeight() * 1.2));
        this.setCompoundDrawables(null, drawable, null, null);
        this.setTextColor(AppUtils.getColorCompat(R.color.basic_cancel_color));
        // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps the size from being scaled
        // a second time.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.getDimensionPixels(R.dimen.basic_15sp));
        this.setCompoundDrawablePadding(AppUtils.getDimensionPixels(R.dimen.basic_20dp));
        this.setGravity(Gravity.CENTER);
        // This later color call replaces the one set above, so the tip color is what shows.
        setTextColor(AppUtils.getColorCompat(R.color.basic_tip_color));
    }

    @Override
    public void setData(String text) {
        this.setText(text);
    }

}
