/*
 * Shows a five-page swipeable guide with dot indicators and switches between a skip control and a
 * try control depending on the page. initView inflates the layout into this view, builds the pages
 * from drawable resources, and registers page callbacks. Those callbacks show vTry only on the
 * last page and vSkip on all other pages. setData must be called after construction to attach the
 * caller's click listener to both controls; until then neither has a listener.
 */
package com.brinevik.mbank.psbc.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.brinevik.mbank.psbc.creditcard.data.entity.GuideBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.adapter.GuideAdapter;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.widget.IndicatorViewPager2;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 * {@link #setData(View.OnClickListener)}需要一个点击事件，尝试和跳过对应的点击事件
 */
public class GuideView extends ConstraintLayout implements DataView<View.OnClickListener> {

    private SkipView vSkip;
    private View vTry;

    public GuideView(Context context) {
        super(context);
        initView(context);
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // attachToRoot true makes the inflated views children of this ConstraintLayout, which is
        // why the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.psbc_view_guide, this, true);
        IndicatorViewPager2 ivp2 = findViewById(R.id.ivp2);
        vSkip = findViewById(R.id.v_skip);
        vTry = findViewById(R.id.v_try);

        GuideBean guide1 = new GuideBean();
        guide1.setResId(R.drawable.psbc_view_guide_01);
        GuideBean guide2 = new GuideBean();
        guide2.setResId(R.drawable.psbc_view_guide_02);
        GuideBean guide3 = new GuideBean();
        guide3.setResId(R.drawable.psbc_view_guide_03);
        GuideBean guide4 = new GuideBean();
        guide4.setResId(R.drawable.psbc_view_guide_04);
        GuideBean guide5 = new GuideBean();
        guide5.setResId(R.drawable.psbc_view_guide_05);

        // Page order follows list order, and beans.size() - 1 is the index the callbacks treat as
        // the last page; with five beans that is 4.
        List<GuideBean> beans = new ArrayList<>();
        beans.add(guide1);
        beans.add(guide2);
        beans.add(guide3);
        beans.add(guide4);
        beans.add(guide5);

        ivp2.setIndicatorRes(R.drawable.psbc_view_indicator_dot, R.dimen.basic_8dp, R.dimen.basic_8dp);
        ivp2.setData(new GuideAdapter(beans), beans);
        ivp2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Example: swiping to page index 4 shows vTry and hides vSkip; going back to index
                // 3 reverses both.
                if (position == beans.size() - 1) {
                    vTry.setVisibility(View.VISIBLE);
                    vSkip.setVisibility(View.GONE);
                } else {
                    vTry.setVisibility(View.GONE);
                    vSkip.setVisibility(View.VISIBLE);
                }
            }
        });
        // A second callback applies the same last-page test to vTry only; both callbacks run on
        // every page change.
        ivp2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position == beans.size() - 1) {
                    vTry.setVisibility(View.VISIBLE);
                } else {
                    vTry.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void setData(View.OnClickListener data) {
        // vSkip is given 0L and true before the listener is attached; the same listener is then
        // shared by both controls.
        vSkip.setTime(0L, true);
        vSkip.setOnClickListener(data);
        vTry.setOnClickListener(data);
    }
}
