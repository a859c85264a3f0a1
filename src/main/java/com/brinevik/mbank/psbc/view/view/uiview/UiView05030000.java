/*
 * Two equal-width tappable images, like UiView05010000, with 14dp gaps at the left edge, between
 * the images and at the right edge. The parent's fields, setData and tap behaviour are reused, and
 * only initView is overridden. The parent's constructors call initView, so this version runs in
 * place of the parent's one rather than after it, and it rebuilds the images and listeners.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;

import app.util.AppUtils;

public class UiView05030000 extends UiView05010000 {

    public UiView05030000(Context context) {
        super(context);
    }

    public UiView05030000(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView(Context context) {
        int margin = AppUtils.getDimensionPixels(R.dimen.basic_14dp);
        // The height is ten times the margin; for example, a 14dp margin that resolves to 42px
        // gives a 420px row.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, margin*10));
        setOrientation(HORIZONTAL);

        sdv0 = new ImageView(context);
        sdv0.setScaleType(ImageView.ScaleType.FIT_XY);
        // Each image gets its own LayoutParams here, because their margins differ.
        LayoutParams layoutParams0 = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams0.weight = 1.0f;
        layoutParams0.leftMargin = margin;
        sdv0.setLayoutParams(layoutParams0);

        sdv1 = new ImageView(context);
        sdv1.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams layoutParams1 = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams1.weight = 1.0f;
        layoutParams1.leftMargin = margin;
        // Only the second image has a right margin, so the left edge, the middle and the right
        // edge each get one margin.
        layoutParams1.rightMargin = margin;
        sdv1.setLayoutParams(layoutParams1);

        addView(sdv0);
        addView(sdv1);

        // The listeners are recreated here because the parent's initView, which normally adds
        // them, does not run.
        sdv0.setOnClickListener(v -> {
            if (subModuleList!=null && subModuleList.size() > 0 && subModuleList.get(0)!=null) {
                RedirectManager redirectManager = RedirectManager.getInstance();
                redirectManager.init(context);
                redirectManager.redirectBySubModule(subModuleList.get(0));
            }
        });
        sdv1.setOnClickListener(v-> {
            if (subModuleList!=null && subModuleList.size() > 1 && subModuleList.get(1)!=null) {
                RedirectManager redirectManager = RedirectManager.getInstance();
                redirectManager.init(context);
                redirectManager.redirectBySubModule(subModuleList.get(1));
            }
        });
    }
}
