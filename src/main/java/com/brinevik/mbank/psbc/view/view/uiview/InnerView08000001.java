/*
 * Shows a card entry as a full-width block 105dp tall, with an image, a name and a description
 * inflated from a layout. A tap opens a web view on the card's click URL. initView inflates the
 * layout and caches the three child views; setData then fills them and keeps the card so the click
 * listener can read its URL.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.CardTypeBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.redirect.RedirectIntents;

import app.net.PathManager;
import app.util.AppUtils;

/**
 * 图片 描述
 */
public class InnerView08000001 extends ConstraintLayout implements DataView<CardTypeBean.CardBean> {
    private TextView tvTitle;
    private TextView tvDes;
    private ImageView imageView;
    private CardTypeBean.CardBean cardBean;

    public InnerView08000001(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public InnerView08000001(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InnerView08000001(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        int height = AppUtils.getDimensionPixels(R.dimen.basic_105dp);
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Inside a ConstraintLayout subclass, LayoutParams resolves to
        // ConstraintLayout.LayoutParams, because the superclass's nested class is the one in
        // scope.
        setLayoutParams(new LayoutParams(width, height));
        // Inflating with attachToRoot true makes the layout's children children of this view, so
        // the findViewById calls below work only after this line.
        LayoutInflater.from(context).inflate(R.layout.psbc_view_view_inner_08000001, this, true);
        imageView = findViewById(R.id.sdv);
        tvTitle = findViewById(R.id.tv_title);
        tvDes = findViewById(R.id.tv_des);

        setOnClickListener(v -> {
            // Taps are ignored until setData has supplied a card, and also when that card has no
            // click URL.
            if (null != cardBean && null != cardBean.getCLICK_URL()) {
                context.startActivity(RedirectIntents.buildWebViewIntent(context, cardBean.getCLICK_URL()));
            }

        });
    }

    @Override
    public void setData(CardTypeBean.CardBean data) {
        cardBean = data;
        GlideProvider.withView(this).load(PathManager.resolveDataPath(data.getLAYOUT_PIC1())).into(imageView);
        tvTitle.setText(data.getCARD_NAME());
        tvDes.setText(data.getCARD_DESC());
    }
}
