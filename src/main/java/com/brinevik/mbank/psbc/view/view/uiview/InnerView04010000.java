/*
 * A full-size banner image that loads an advert picture with IMMEDIATE priority. On tap it starts
 * an activity that RedirectIntents builds from the advert's click URL. The click handler reads the
 * advert stored by setData, so taps before any advert is bound are ignored.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.BannerAdvVo;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.redirect.RedirectIntents;

import app.net.PathManager;

public class InnerView04010000 extends androidx.appcompat.widget.AppCompatImageView implements DataView<BannerAdvVo> {
    private BannerAdvVo data;

    public InnerView04010000(Context context) {
        super(context);
        initView(context);
    }

    public InnerView04010000(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setScaleType(ImageView.ScaleType.FIT_XY);
        setOnClickListener(view -> {
            if (data == null) {
                return;
            }
            // The view's own context starts the activity, and the false flag is passed to
            // buildUrlIntent unchanged.
            context.startActivity(RedirectIntents.buildUrlIntent(context, data.getADV_CLICK_URL(), false));
        });
    }


    @Override
    public void setData(BannerAdvVo d) {
        // Stored first so that the click handler matches the picture being loaded. d must be
        // non-null, since getADV_PATH is called on it.
        data = d;

        GlideProvider.withView(this).applyDefaultOptions(new RequestOptions().priority(Priority.IMMEDIATE)).load(PathManager.resolveDataPath(d.getADV_PATH())).placeholder(R.color.basic_placeholder_color).into(this);
    }
}
