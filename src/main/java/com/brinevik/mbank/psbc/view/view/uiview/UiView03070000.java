/*
 * Shows up to ten shortcut entries in a five-column grid. The entries merge the user-saved menus
 * held by LayoutDataRepository with the module's default sub-modules. setData stores the defaults
 * and pushes the merged list to Adapter03040000. A UserSaveMenus event, delivered on the main
 * thread, rebuilds the merged list from the stored defaults. The view registers with EventBus in
 * initView and in onAttachedToWindow and unregisters on detach, so it only receives events while
 * attached.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.UserSaveMenus;
import com.brinevik.mbank.psbc.view.LayoutDataRepository;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.adapter.ui.Adapter03040000;
import com.brinevik.mbank.psbc.view.base.DataView;

import app.util.AppUtils;
import app.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 常用功能
 */

public class UiView03070000 extends RecyclerView implements DataView<SubModulesBean> {

    private Adapter03040000 adapter03040000;

    /**
     * The module's default sub-modules from the last setData call; null until then, in which case
     * getItems returns it unchanged.
     */
    private List<SubModulesBean> subModulesBeanList;

    public UiView03070000(Context context) {
        super(context);
        initView(context);
    }

    public UiView03070000(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    // 合并用户保存的菜单与默认菜单，满10个时第10个换成编辑菜单入口
    private List<SubModulesBean> getItems(List<SubModulesBean> subModulesBeans2, List<SubModulesBean> subModulesBeans) {
        if (ListUtil.isNullOrEmpty(subModulesBeans)) {
            return subModulesBeans;
        }
        List<SubModulesBean>  mSubModulesBeans = new ArrayList<>();
        if (!ListUtil.isNullOrEmpty(subModulesBeans2)) {
            mSubModulesBeans.addAll(subModulesBeans2);
                for (SubModulesBean subModulesBean : subModulesBeans) {
                    boolean isSame = false;
                    for (int i = 0; i < subModulesBeans2.size(); i++) {
                        if (subModulesBeans2.get(i).getData_module_name().equals(subModulesBean.getData_module_name())) {
                            isSame = true;
                        }
                    }

                    if (!isSame) {
                        mSubModulesBeans.add(subModulesBean);
                        if (mSubModulesBeans.size() == 10) {
                            break;
                        }
                    }
                }

        } else {
            // With no saved menus the merged list is the default list object itself, so the later
            // set(9, ...) writes into the defaults.
            mSubModulesBeans = subModulesBeans;
        }
        if (mSubModulesBeans.size() >= 9 && subModulesBeans.size() >= 10) {
            // moreMenu changes the default bean in place, so defaults[9] keeps the edit-menu
            // routing on later rebuilds as well.
            mSubModulesBeans.set(9, moreMenu(subModulesBeans.get(9)));
            return mSubModulesBeans.subList(0, 10);
        } else {
            return subModulesBeans;
        }
    }

    private SubModulesBean moreMenu(SubModulesBean subModulesBean) {
        // Overwrites the bean's parameter data with a fixed JSON that routes a tap to the native
        // "editMenu" link; the bean passed in is changed and returned.
        subModulesBean.setData_module_param_data("{\"linkType\":\"native\",\"class\":\"A\",\"needLogin\":\"N\",\"version\":\"1.0.0\",\"link\":\"editMenu\"}");
        return subModulesBean;
    }
    public void initView(Context context) {
        // The isRegistered guard is needed because onAttachedToWindow also registers, and
        // registering twice would fail.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A fixed 144dp height, unlike the views that take their height from the module in
        // setData.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getDimensionPixels(R.dimen.basic_144dp)));
        adapter03040000 = new Adapter03040000(null);
        // Five columns, so a full list of ten entries fills two rows.
        setLayoutManager(new GridLayoutManager(getContext(), 5));
        setAdapter(adapter03040000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This is true only after a detach has unregistered the view; the forced refresh then
        // picks up saved-menu changes missed while it was unregistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            onEvent(new UserSaveMenus());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserSaveMenus event) {
        // The event's contents are ignored; the saved menus are re-read from the repository and
        // merged with the stored defaults.
        adapter03040000.setItems(getItems(LayoutDataRepository.getInstance().subModules,subModulesBeanList));
    }
    @Override
    public void setData(SubModulesBean module) {
        // Kept so that later UserSaveMenus events can rebuild the merged list without a new
        // module.
        this.subModulesBeanList = module.getSub_modules();
        adapter03040000.setItems(getItems(LayoutDataRepository.getInstance().subModules,subModulesBeanList));
    }
}
