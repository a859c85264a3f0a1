/*
 * A padded vertical card with a title of up to two lines above an image that fills the remaining
 * height, redirecting through RedirectManager on tap. initView builds both children in code and
 * adds the title first, so it sits on top. setData fills in the title and loads the module picture
 * into the lower image.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;

import app.net.PathManager;
import app.util.AppUtils;

public class InnerView06080002 extends LinearLayout implements DataView<SubModulesBean> {
    private TextView tvTitle;
    private ImageView imageView;
    private SubModulesBean subModulesBean;

    public InnerView06080002(Context context) {
        super(context);
        initView(context);
    }

    public InnerView06080002(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InnerView06080002(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        // A 9dp padding on all four sides keeps both children away from the card edge.
        int padding = AppUtils.getDimensionPixels(R.dimen.basic_9dp);
        setPadding(padding, padding, padding, padding);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);

        tvTitle = new TextView(context);
        LayoutParams paramsTv = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        paramsTv.topMargin = AppUtils.getDimensionPixels(R.dimen.basic_4dp);
        tvTitle.setLayoutParams(paramsTv);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        // Titles longer than two lines end with an ellipsis instead of pushing the image further
        // down.
        tvTitle.setMaxLines(2);
        tvTitle.setTextColor(Color.parseColor("#222222"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.getDimensionPixels(R.dimen.basic_13sp));

        imageView = new ImageView(context);
        // Height 0 with weight 1 gives the image whatever height the title leaves. For example, a
        // 150dp card with 18dp of vertical padding and a 40dp title block, margin included, leaves
        // the image about 92dp.
        LayoutParams paramsIv = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        paramsIv.weight = 1;
        imageView.setLayoutParams(paramsIv);
        // FIT_END keeps the picture's aspect ratio and aligns it to the bottom-right of that
        // space.
        imageView.setScaleType(ImageView.ScaleType.FIT_END);

        addView(tvTitle);
        addView(imageView);
        setOnClickListener(view -> {
            RedirectManager redirectManager = RedirectManager.getInstance();
            redirectManager.init(context);
            redirectManager.redirectBySubModule(subModulesBean);
        });
    }


    @Override
    public void setData(SubModulesBean d) {
        subModulesBean = d;
        // A null name shows an empty title. d itself must not be null.
        tvTitle.setText(d.getData_module_name());
        GlideProvider.withView(this).load(PathManager.resolveDataPath(d.getData_module_pic())).into(imageView);
    }
}
