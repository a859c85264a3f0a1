/*
 * A vertical 80dp tile holding one centred 50 by 60dp image that switches between a normal and a
 * pressed picture, and redirects through RedirectManager on tap. setData resolves both picture
 * paths and downloads them with Glide on the io scheduler. It zips the two results into a
 * StateListDrawable and sets it as the image background on the main thread. The bound data is kept
 * so that a view detached mid-download can restart it when reattached. setData, attach and detach
 * all check and cancel the shared handle loadImageDisposable.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;
import com.bumptech.glide.Glide;

import app.net.PathManager;
import app.util.AppUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class InnerView02000000 extends LinearLayout implements DataView<SubModulesBean> {
    /**
     * Handle for the image download. It is null when no download has started or when detach
     * cancelled an unfinished one.
     */
    private Disposable loadImageDisposable;
    private ImageView imageView;
    private SubModulesBean boundData;

    public InnerView02000000(Context context) {
        super(context);
        initView(context);
    }

    public InnerView02000000(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    /**
     * Glide's submit().get() blocks until the drawable is ready, so this must run off the main
     * thread; the subscribeOn in setData provides that. A failed load reaches the stream as an
     * error.
     */
    private Observable<Drawable> downLoadImg(String url) {
        return Observable.just(url).map(s -> Glide.with(InnerView02000000.this.getContext())
                .asDrawable()
                .load(url)
                .submit()
                .get());
    }

    public void initView(Context context) {
        ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getDimensionPixels(R.dimen.basic_80dp));
        setLayoutParams(layoutParams1);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView);

        int width = AppUtils.getDimensionPixels(R.dimen.basic_50dp);
        int height = AppUtils.getDimensionPixels(R.dimen.basic_60dp);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(width, height);
        imageView.setLayoutParams(layoutParams);
    }

    @Override
    public void setData(SubModulesBean data) {
        String picUrl = PathManager.resolveDataPath(data.getData_module_pic());
        String clickPicUrl = PathManager.resolveDataPath(data.getData_module_pic_click());
        // Cancels any earlier download so that a quick rebind cannot set the old pictures over the
        // new ones.
        if (loadImageDisposable != null) {
            loadImageDisposable.dispose();
        }
        boundData = data;
        // Combine the normal and pressed images into one state-based background
        loadImageDisposable = Observable.zip(downLoadImg(picUrl), downLoadImg(clickPicUrl), (normal, pressed) -> {
            // StateListDrawable picks the first matching entry, so the pressed state comes first
            // and the empty state set comes last as the catch-all.
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
            stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, normal);
            stateListDrawable.addState(new int[]{android.R.attr.state_focused}, normal);
            stateListDrawable.addState(new int[0], normal);
            return stateListDrawable;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(drawable -> {
            // After success or failure the handle is disposed but stays non-null, so
            // onAttachedToWindow will not load the pictures again.
            imageView.setBackground(drawable);
            loadImageDisposable.dispose();
        }, e -> loadImageDisposable.dispose());
        setOnClickListener(view -> {
            RedirectManager redirectManager = RedirectManager.getInstance();
            redirectManager.init(getContext());
            redirectManager.redirectBySubModule(data);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reloads only when detach cancelled an unfinished download, which nulls the handle, and
        // data was bound before.
        if (loadImageDisposable == null && boundData != null) {
            setData(boundData);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (loadImageDisposable != null && !loadImageDisposable.isDisposed()) {
            loadImageDisposable.dispose();
            loadImageDisposable = null;
        }
        super.onDetachedFromWindow();
    }
}
