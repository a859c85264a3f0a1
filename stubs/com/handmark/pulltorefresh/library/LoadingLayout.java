// Stand-in for the pull-to-refresh library (not served by the registry): the header / footer indicator.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Icon and text shown in the space opened by a pull. The text follows the pull state.
 */
class LoadingLayout extends FrameLayout implements ILoadingLayout {
    private final ImageView imageView;
    private final TextView textView;
    private CharSequence pullLabel;
    private CharSequence refreshingLabel;
    private CharSequence releaseLabel;
    /** Which label shows: 0 pull, 1 release, 2 refreshing. */
    private int state;

    LoadingLayout(Context context, CharSequence pullLabel, CharSequence releaseLabel, CharSequence refreshingLabel) {
        super(context);
        this.pullLabel = pullLabel;
        this.releaseLabel = releaseLabel;
        this.refreshingLabel = refreshingLabel;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        // The icon stays hidden until setLoadingDrawable gives one, unlike the library, which
        // shows its default indicator image and animates it while pulling and refreshing.
        imageView.setVisibility(View.GONE);
        textView = new TextView(context);
        content.addView(imageView);
        content.addView(textView);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, getContentSize(), Gravity.CENTER));
        pullToRefresh();
    }

    /** The pull distance that starts a refresh, and the height kept while refreshing. */
    int getContentSize() {
        // A fixed 60 dp here (120 px at density 2.0), unlike the library, which returns the
        // measured height of its inner layout.
        return (int) (60 * getResources().getDisplayMetrics().density);
    }

    void pullToRefresh() {
        state = 0;
        textView.setText(pullLabel);
    }

    void releaseToRefresh() {
        state = 1;
        textView.setText(releaseLabel);
    }

    void refreshing() {
        state = 2;
        textView.setText(refreshingLabel);
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
        imageView.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        this.pullLabel = pullLabel;
        if (state == 0) {
            textView.setText(pullLabel);
        }
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
        if (state == 2) {
            textView.setText(refreshingLabel);
        }
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        this.releaseLabel = releaseLabel;
        if (state == 1) {
            textView.setText(releaseLabel);
        }
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        textView.setTypeface(tf);
    }
}
