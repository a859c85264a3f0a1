/*
 * Shows one picture on the left third of a horizontal row and a grid of items on the right two
 * thirds. initView builds both children and then calls the overridable setRecyclerView, which
 * picks the grid layout and the value of listSize. setData sends the first sub-module's picture to
 * the image and the next listSize - 1 sub-modules to the adapter.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.adapter.ui.Adapter06010000;
import com.brinevik.mbank.psbc.view.base.DataView;

import app.net.PathManager;
import app.util.AppUtils;

import java.util.List;

public class UiView06010000 extends LinearLayout implements DataView<SubModulesBean> {

    protected RecyclerView recyclerView;
    private Adapter06010000 adapter06010000;
    /**
     * Number of sub-modules setData needs and uses. This initializer is overwritten when the
     * constructor's initView calls setRecyclerView, so the value in effect is the one set there.
     */
    protected int listSize = 3;
    private ImageView sdv0;

    public UiView06010000(Context context) {
        super(context);
        initView(context);
    }

    public UiView06010000(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UiView06010000(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getDimensionPixels(R.dimen.basic_100dp)));
        setOrientation(LinearLayout.HORIZONTAL);

        sdv0 = new ImageView(context);
        // Weights 1 and 2 on zero-width children split the row 1:2, so the image gets one third of
        // the width.
        LayoutParams lp0 = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp0.weight = 1;
        sdv0.setLayoutParams(lp0);
        addView(sdv0);

        recyclerView = new RecyclerView(context);
        LayoutParams lp1 = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp1.weight = 2;
        recyclerView.setLayoutParams(lp1);
        adapter06010000 = new Adapter06010000(null);
        recyclerView.setAdapter(adapter06010000);
        // Runs from the constructor, so an override runs before any field initializers of its own
        // subclass.
        setRecyclerView();
        addView(recyclerView);
    }

    /**
     * 设置数据
     */
    @Override
    public void setData(SubModulesBean data) {
        List<SubModulesBean> dataList = data.getSub_modules();

        // A null or too short list leaves the view unchanged, including the picture and items from
        // an earlier call.
        if (dataList == null || dataList.size() < listSize) {
            return;
        }
        GlideProvider.withView(this)
                .load(PathManager.resolveDataPath(dataList.get(0).getData_module_pic()))
                .into(sdv0);
        // Example with listSize 5 and seven sub-modules: entry 0 goes to the image, subList(1, 5)
        // passes entries 1 to 4 to the two-column grid as two rows, and entries 5 and 6 are
        // dropped.
        dataList = dataList.subList(1, listSize);
        //设置列表
        adapter06010000.setItems(dataList);
    }

    protected void setRecyclerView() {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        listSize = 5;    //手动规定列表长度
    }
}
