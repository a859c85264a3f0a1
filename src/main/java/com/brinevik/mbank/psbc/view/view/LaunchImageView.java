/*
 * Shows a full-screen launch screen with a background banner, a bundled logo and a skip control.
 * On screens at least twice as tall as wide, it also shrinks the image area and shows a bottom
 * bar. setData loads the banner from a resolved data path and reports the load result to the
 * caller's Glide listener. setTime shows the skip control and returns SkipView's countdown
 * Observable. The skip setters forward to that same control. Every constructor runs initView, so
 * all child views exist before any setter is called.
 */
package com.brinevik.mbank.psbc.view.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.creditcard.data.entity.DynamicBannersVo;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;

import app.config.AppContext;
import app.net.PathManager;
import app.util.LogUtil;

import io.reactivex.rxjava3.core.Observable;

public class LaunchImageView extends LinearLayout implements DataView<Pair<DynamicBannersVo,RequestListener<Drawable>>> {
    private ImageView ivBg;
    private SkipView skipView;

    public LaunchImageView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public LaunchImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LaunchImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Called by each constructor; inflates into this view and caches the background image and skip
     * view that the later setters use.
     */
    public void initView(Context context) {
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutInflater.from(context).inflate(R.layout.psbc_view_view_launch_image, this, true);
        ivBg = findViewById(R.id.iv_bg);
        skipView = findViewById(R.id.v_skip);
        FrameLayout container = findViewById(R.id.fl_container);
        ImageView ivLogo = findViewById(R.id.iv_logo);
        GlideProvider.withView(this)
                .loadResourceId(R.drawable.psbc_view_psbc_logo)
                .into(ivLogo);
        try {
            Point point = new Point();
            WindowManager windowManager = (WindowManager)AppContext.application
                    .getSystemService(Context.WINDOW_SERVICE);
            // getRealSize measures the whole display, system bars included, so the ratio below
            // uses the physical screen height.
            windowManager.getDefaultDisplay().getRealSize(point);
            int width = point.x;
            int height = point.y;
            // Worked example: 1080x2340 gives 2.17 and takes the tall-screen branch; 1080x1920
            // gives 1.78 and returns early. Because the test is a negation, a NaN ratio from 0/0
            // also returns early.
            float rate = height*1.0f/width;
            // Only tall screens shrink the image area and show the bottom bar
            if (!(rate>=2)){
                return;
            }


            // The container takes 84% of the real height, truncated to an int: 2340 * 0.84 =
            // 1965.6, which becomes 1965 px.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    (int)(height*0.84));
            container.setLayoutParams(layoutParams);
            findViewById(R.id.ll_bottom).setVisibility(VISIBLE);

        }catch (Exception e){
            LogUtil.logDebug("LaunchImageView",e.getMessage());
        }
    }

    @Override
    public void setData(Pair<DynamicBannersVo, RequestListener<Drawable>> pair) {
        // Both the banner and the listener are required; otherwise nothing loads and the caller's
        // listener never fires.
        if (pair==null||pair.first==null||pair.second==null){
            return;
        }
        GlideProvider.withView(this)
                .applyDefaultOptions(new RequestOptions().priority(Priority.IMMEDIATE))
                .load(PathManager.resolveDataPath(pair.first.getADV_PATH()))
                .listener(pair.second)
                .into(ivBg);
    }

    public void setSkipOnClickListener(OnClickListener listener) {
        if (skipView==null)return;
        skipView.setOnClickListener(listener);
    }

    public void setSkipViewVisibility(int visibility) {
        if (skipView==null)return;
        skipView.setVisibility(visibility);
    }

    /**
     * Returns null when the skip view is absent, so callers must check for null before
     * subscribing.
     */
    public Observable<Long> setTime(long second) {
        if (skipView==null)return null;
        setSkipViewVisibility(VISIBLE);
        return skipView.setTime(second,true);
    }
}
