/*
 * Lays out a card as a vertical, full-width block 220dp tall with 14dp padding on every side,
 * holding an image, a name and a description from an inflated layout. A tap opens a web view for
 * the card's click URL, but only once setData has stored a card that has one.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.CardTypeBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.redirect.RedirectIntents;

import app.net.PathManager;
import app.util.AppUtils;

/**
 * 图片加描述，点击跳转
 */
public class InnerView10170001 extends LinearLayout implements DataView<CardTypeBean.CardBean> {

    private TextView tvTitle;
    private TextView tvDes;
    private ImageView imageView;
    private CardTypeBean.CardBean cardBean;

    public InnerView10170001(Context context) {
        super(context);
        initView(context);
    }

    public InnerView10170001(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InnerView10170001(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        setOrientation(VERTICAL);
        int height = AppUtils.getDimensionPixels(R.dimen.basic_220dp);
        // LayoutParams here is the inherited LinearLayout.LayoutParams, and the height stays fixed
        // at 220dp regardless of content.
        ViewGroup.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        setLayoutParams(layoutParams);
        // Attaching to this view must happen before the findViewById lookups below, which search
        // this view's children.
        LayoutInflater.from(context).inflate(R.layout.psbc_view_view_inner_10170001, this, true);
        int pading = AppUtils.getDimensionPixels(R.dimen.basic_14dp);
        // The 14dp padding falls inside the 220dp height, leaving the content 28dp less room
        // vertically.
        setPadding(pading, pading, pading, pading);
        imageView = findViewById(R.id.sdv);
        tvTitle = findViewById(R.id.tv_title);
        tvDes = findViewById(R.id.tv_des);

        //点击跳转
        setOnClickListener(v -> {
            if (null != cardBean && null != cardBean.getCLICK_URL()) {
                context.startActivity(RedirectIntents.buildWebViewIntent(context, cardBean.getCLICK_URL()));
            }
        });
    }

    @Override
    public void setData(CardTypeBean.CardBean data) {
        cardBean = data;
        // Glide is scoped to the image view rather than to the whole card, and the picture path is
        // resolved through PathManager first.
        GlideProvider.withView(imageView).load(PathManager.resolveDataPath(data.getLAYOUT_PIC1())).into(imageView);
        tvTitle.setText(data.getCARD_NAME());
        tvDes.setText(data.getCARD_DESC());
    }
}
