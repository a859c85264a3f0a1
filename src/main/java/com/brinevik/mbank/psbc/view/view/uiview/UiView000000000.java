/*
 * Reserves blank space for the top inset with a plain full-width View whose height is read from
 * LayoutDataRepository when the view is built. It draws nothing, and setData ignores its data.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.LayoutDataRepository;
import com.brinevik.mbank.psbc.view.base.DataView;

/**
 * 状态栏
 */
public class UiView000000000 extends View implements DataView<SubModulesBean> {
    public UiView000000000(Context context) {
        super(context);
        initView(context);
    }

    public UiView000000000(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UiView000000000(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The four-argument View constructor exists only from API 21, hence the annotation; the other
     * three constructors work on any level.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public UiView000000000(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public void initView(Context context) {
        // The inset is read once here, so a later change in the repository's value does not resize
        // this view.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutDataRepository.getInstance().getTopInset());
        setLayoutParams(layoutParams);
    }

    @Override
    public void setData(SubModulesBean data) {

    }

}
