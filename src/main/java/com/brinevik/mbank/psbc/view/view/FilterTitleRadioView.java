/*
 * Header label with a small arrow icon to the right of its text, built in code. setType switches
 * between three looks: 1 is blue text with a blue down arrow, 2 is blue text with the arrow turned
 * 180 degrees, and 3 is gray text with a gray down arrow. showType records the last type passed
 * in. It starts at 3, but initView does not apply it, so the text keeps the default color until
 * setType is first called.
 */
package com.brinevik.mbank.psbc.view.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevik.mbank.psbc.view.R;

import app.util.AppUtils;

public class FilterTitleRadioView extends RelativeLayout {
    public static final int DEFAULT_ON_FOCUS = 1;
    public static final int OFF_CHECKED = 3;

    public static final int ON_CHECKED = 2;
    private ImageView imageView2;
    private TextView textView1;
    /**
     * The starting value 3 equals OFF_CHECKED. It is public, so callers can read the current state
     * directly.
     */
    public int showType = 3;

    public FilterTitleRadioView(Context context) {
        super(context);
        initView(context);
    }

    public FilterTitleRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
        this.textView1 = new TextView(context);
        LayoutParams textViewParams = new LayoutParams(-2, -2);
        // The id lets the arrow's RIGHT_OF rule place it beside the text.
        this.textView1.setId(R.id.psbc_view_tv_filter_title_radio_name);
        // -1 is RelativeLayout.TRUE, which centers the text vertically.
        textViewParams.addRule(CENTER_VERTICAL, -1);
        this.textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.getDimensionPixels(R.dimen.basic_13dp));
        this.textView1.setLayoutParams(textViewParams);
        addView(this.textView1);
        this.imageView2 = new ImageView(context);
        LayoutParams imageViewParams = new LayoutParams(AppUtils.getDimensionPixels(R.dimen.basic_8dp), AppUtils.getDimensionPixels(R.dimen.basic_5dp));
        imageViewParams.addRule(CENTER_VERTICAL, -1);
        imageViewParams.leftMargin = AppUtils.getDimensionPixels(R.dimen.basic_4dp);
        imageViewParams.addRule(RIGHT_OF, R.id.psbc_view_tv_filter_title_radio_name);
        this.imageView2.setImageResource(R.drawable.psbc_view_ic_arrow_down_blue);
        this.imageView2.setLayoutParams(imageViewParams);
        addView(this.imageView2);
        setLayoutParams(layoutParams);
    }

    public void setTextView(CharSequence string) {
        this.textView1.setText(string);
    }

    /**
     * Any type other than 1, 2 or 3 is still stored in showType but leaves the look unchanged.
     */
    public void setType(int type) {
        this.showType = type;
        if (type == 1) {
            this.textView1.setTextColor(Color.parseColor("#359DF7"));
            this.imageView2.setImageResource(R.drawable.psbc_view_ic_arrow_down_blue);
            this.imageView2.setRotation(0.0f);
        } else if (type == 2) {
            this.textView1.setTextColor(Color.parseColor("#359DF7"));
            this.imageView2.setImageResource(R.drawable.psbc_view_ic_arrow_down_blue);
            // Rotating the same blue down arrow by 180 degrees turns it into an up arrow for the
            // checked state.
            this.imageView2.setRotation(180.0f);
        } else if (type == 3) {
            // The gray state swaps in a separate gray drawable rather than tinting the blue one,
            // and resets rotation so the arrow points down again.
            this.imageView2.setImageResource(R.drawable.psbc_view_ic_arrow_down_gray);
            this.textView1.setTextColor(Color.parseColor("#777777"));
            this.imageView2.setRotation(0.0f);
        }
    }
}
