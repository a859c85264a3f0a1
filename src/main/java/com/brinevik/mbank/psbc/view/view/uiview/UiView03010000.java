/*
 * Lays out a module's sub-modules in one horizontal row of equally weighted icon-and-label cells,
 * each opening its target through RedirectManager. In edit mode, set from
 * LayoutDataRepository.loaded or by an event, cell clicks do nothing and each cell shows a mark.
 * Tapping the mark adds its module to the repository's shared subModules list, which stays below
 * nine entries and has no duplicate names. The mark images follow membership in that list, and
 * UserMenusChangeEvent updates them. MenuAddedBroadEvent turns edit mode on or off; type 3 also
 * unregisters the view for good, since the detach handler then has nothing to restore.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.creditcard.data.entity.MenuAddedBroadEvent;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.UserMenusChangeEvent;
import com.brinevik.mbank.psbc.view.LayoutDataRepository;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;

import app.net.PathManager;
import app.util.AppUtils;
import app.util.StringUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UiView03010000 extends LinearLayout implements DataView<SubModulesBean> {

    public UiView03010000(Context context) {
        super(context);
        initView(context);
    }

    public UiView03010000(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UiView03010000(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The bound sub-module list. Its order matches the first children, which showMenuMark and
     * checkMenuMark rely on when they call getChildAt(i).
     */
    private List<SubModulesBean> subModules;
    /**
     * True while edit mode is on. It stops cell redirects, and setData compares it with the
     * repository's loaded flag.
     */
    private boolean canEdited = false;
    /**
     * Set only when the view is detached while registered, so onAttachedToWindow knows to restore
     * the registration it removed.
     */
    private boolean registerOnAttach = false;

    /**
     * Registering at construction lets edit-mode events reach the row before it is attached.
     */
    public void initView(Context context) {
        //注册eventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getDimensionPixels(R.dimen.basic_72dp)));
        setGravity(Gravity.NO_GRAVITY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers only if a detach removed the registration, then replays the edit state from
        // the repository: type 1 (marks on) if loaded, otherwise type 2 (marks off). The flag is
        // cleared in every case, so a later attach without a detach does nothing.
        if (registerOnAttach && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            onEvent(new MenuAddedBroadEvent(LayoutDataRepository.getInstance().loaded ? 1 : 2));
        }
        registerOnAttach = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // A view already unregistered by a type 3 event skips this branch, so it stays
        // unregistered after it is attached again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            registerOnAttach = true;
        }
        super.onDetachedFromWindow();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MenuAddedBroadEvent event) {
        if (event == null) {
            return;
        }
        // Type 1 turns edit mode on. Every other type turns it off, and type 3 also stops
        // listening.
        int editOpenType = event.getEditOpenType();
        if (editOpenType == 1) {
            canEdited = true;
            showMenuMark(true);
        } else {
            canEdited = false;
            showMenuMark(false);
            if (editOpenType == 3 && EventBus.getDefault().isRegistered(this)) {
                //注销eventBus
                EventBus.getDefault().unregister(this);
            }
        }
    }

    //判断是否有该子模块
    private boolean isContain(SubModulesBean subModulesBean) {
        // Compares data module names against the repository's shared list. A null or empty list
        // means nothing is contained.
        List<SubModulesBean> menus = LayoutDataRepository.getInstance().subModules;
        if (menus == null || LayoutDataRepository.getInstance().subModules.isEmpty()) {
            return false;
        }
        for (SubModulesBean subItem : LayoutDataRepository.getInstance().subModules) {
            if (subItem.getData_module_name().equals(subModulesBean.getData_module_name())) {
                return true;
            }
        }
        return false;
    }

    private void showMenuMark(boolean isShow) {
        // Without children, that is before setData has run, there is nothing to mark.
        if (getChildCount() <= 0) {
            return;
        }
        canEdited = isShow;
        // Fewer than four entries add a spacer child after them, which has no mark.
        int count = subModules.size();
        // For each cell, hiding just hides the mark. Showing picks the added or can-add image by
        // repository membership and attaches the add handler.
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i).findViewById(R.id.v_menu_mark);
            view.setVisibility(isShow ? VISIBLE : GONE);
            if (!isShow) {
                continue;
            }
            SubModulesBean subModulesBean = subModules.get(i);
            if (canEdited) {
                view.setVisibility(canEdited ? View.VISIBLE : View.GONE);
            } else {
                continue;
            }

            if (!canEdited) {
                continue;
            }
            boolean bContain = isContain(subModulesBean);
            view.setBackgroundResource(bContain ? R.drawable.psbc_view_ic_menu_mark_added : R.drawable.psbc_view_ic_menu_mark_can);
            view.setOnClickListener(v -> {
                // Adds only while the shared list holds fewer than nine entries and the name is
                // not yet in it. With eight entries, one more is accepted; once the list reaches
                // nine, further taps change nothing. After adding, the mark switches to the added
                // image and other views are notified.
                if (LayoutDataRepository.getInstance().subModules.size() < 9 && !isContain(subModulesBean)) {
                    //不能超过当前最大值,并且没有重复值
                    LayoutDataRepository.getInstance().subModules.add(subModulesBean);
                    view.setBackgroundResource(R.drawable.psbc_view_ic_menu_mark_added);
                    //更新
                    EventBus.getDefault().post(new UserMenusChangeEvent());
                }
            });
        }
    }

    //用户添加或删除菜单后，修改自己的菜单状态，主要刷新状态
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserMenusChangeEvent event) {
        // An event without a bean has no name to match, so it is ignored.
        if (event == null || event.bean == null) {
            return;
        }
        checkMenuMark(event.bean, event.isDeleted);
    }

    private void checkMenuMark(SubModulesBean subModulesBean, boolean isDeleted) {
        if (getChildCount() <= 0) {
            return;
        }

        // A blank name cannot identify a cell, so the update is skipped.
        if (subModulesBean == null || StringUtils.isBlank(subModulesBean.getData_module_name())) {
            return;
        }

        // Fewer than four entries add a spacer child after them, which has no mark.
        int count = subModules.size();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i).findViewById(R.id.v_menu_mark);
            SubModulesBean item = subModules.get(i);
            // Every cell whose name matches gets the can-add image on delete and the added image
            // otherwise. The mark's visibility is not changed.
            if (subModulesBean.getData_module_name().equals(item.getData_module_name())) {
                view.setBackgroundResource(isDeleted ? R.drawable.psbc_view_ic_menu_mark_can : R.drawable.psbc_view_ic_menu_mark_added);
            }
        }
    }

    @Override
    public void setData(SubModulesBean dataBean) {
        // Rebuilds only when no list is bound yet, the new list does not equal the bound one, or
        // edit mode differs from the repository's loaded flag. Otherwise the existing cells and
        // listeners are kept.
        if (subModules == null || !subModules.equals(dataBean.getSub_modules()) || canEdited != LayoutDataRepository.getInstance().loaded) {
            // Edit mode is reset from the repository here, replacing whatever an earlier event
            // set.
            canEdited = LayoutDataRepository.getInstance().loaded;
            removeAllViews();
            subModules = dataBean.getSub_modules();
            for (int i = 0; i < subModules.size(); i++) {
                SubModulesBean subModulesBean = subModules.get(i);
                // Inflated without a parent. The weighted LayoutParams passed to addView give each
                // cell an equal share of the width.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.psbc_view_view_inner_03010000, null);
                ImageView imageView = view.findViewById(R.id.item_module_03020000_iv);
                // The picture path is resolved through PathManager before Glide loads it.
                GlideProvider.withView(imageView).load(PathManager.resolveDataPath(subModulesBean.getData_module_pic())).into(imageView);
                TextView tv = view.findViewById(R.id.item_module_03020000_tv);
                if (!TextUtils.isEmpty(subModulesBean.getData_module_name())) {
                    tv.setText(subModulesBean.getData_module_name());
                }
                addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                view.setOnClickListener(v -> {
                    // In edit mode the cell does nothing when tapped; only its mark responds.
                    if (canEdited) {
                        return;
                    }
                    RedirectManager redirectManager = RedirectManager.getInstance();
                    redirectManager.init(getContext());

                    redirectManager.redirectBySubModule(subModulesBean);
                });

                View vMenuMark = view.findViewById(R.id.v_menu_mark);
                vMenuMark.setVisibility(canEdited ? View.VISIBLE : View.GONE);

                if (!canEdited) {
                    continue;
                }
                boolean bContain = isContain(subModulesBean);
                vMenuMark.setBackgroundResource(bContain ? R.drawable.psbc_view_ic_menu_mark_added : R.drawable.psbc_view_ic_menu_mark_can);
                vMenuMark.setOnClickListener(v -> {
                    if (LayoutDataRepository.getInstance().subModules.size() < 9 && !isContain(subModulesBean)) {
                        //不能超过当前最大值,并且没有重复值
                        LayoutDataRepository.getInstance().subModules.add(subModulesBean);
                        //更新
                        EventBus.getDefault().post(new UserMenusChangeEvent());
                        vMenuMark.setBackgroundResource(R.drawable.psbc_view_ic_menu_mark_added);
                    }
                });
            }

            // Pads rows shorter than four with an empty weighted view so each cell keeps a quarter
            // of the width. With 3 entries each cell weighs 1 and the spacer weighs 4 - 3 = 1, so
            // all four take a quarter. With four or more entries there is no spacer and the cells
            // share the width equally.
            if (subModules.size() < 4) {
                View view = new View(getContext());
                view.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 4 - subModules.size()));
                addView(view);
            }
        }
    }
}
