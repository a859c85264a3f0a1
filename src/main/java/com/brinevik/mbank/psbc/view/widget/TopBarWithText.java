package com.brinevik.mbank.psbc.view.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.mbank.psbc.view.R;

/**
 * Title bar of the web containers over an inflated layout_top_bar: iv_left back button,
 * tvTopTextTitle title and tv_right text button. The page's callbacks for the two buttons are
 * kept here (primary for the left one, secondary for the right one) for the click listeners to
 * read.
 */
public class TopBarWithText {
    private final ImageView leftButton;
    private final TextView titleView;
    private final TextView rightButton;
    private String primaryText;
    private String secondaryText;

    /**
     * Until a left button is set, the back button acts as the system back key of the activity.
     */
    public TopBarWithText(final Activity activity, View topBarLayout) {
        leftButton = topBarLayout.findViewById(R.id.iv_left);
        titleView = topBarLayout.findViewById(R.id.tvTopTextTitle);
        rightButton = topBarLayout.findViewById(R.id.tv_right);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The left button is an image: the text only describes it. show false hides it.
     */
    public void setLeftButton(String text, boolean show, View.OnClickListener listener) {
        leftButton.setContentDescription(text);
        leftButton.setVisibility(show ? View.VISIBLE : View.GONE);
        leftButton.setOnClickListener(listener);
    }

    /**
     * The right button shows only when show is true and it has a text.
     */
    public void setRightAction(String text, boolean show, View.OnClickListener listener) {
        rightButton.setText(text);
        rightButton.setVisibility(show && !TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
        rightButton.setOnClickListener(listener);
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public void setPrimaryText(String primaryText) {
        this.primaryText = primaryText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public void setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
    }
}
