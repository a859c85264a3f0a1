/*
 * Builds a bottom bar of five buttons: four tabs that switch fragments in one container, and a
 * payment button that opens a web page. Constructors only build the buttons. init must then supply
 * the fragment manager, the fragments, the container id and the activity before any tab is tapped,
 * because setSelect uses them. setData can replace the tab icons and labels with cached sub-module
 * data. A tab tap first runs setSelect and then reports its index to OnItemClickListener; the
 * payment button reports 4. The setters return this so calls can be chained.
 */
package com.brinevik.mbank.psbc.view.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.view.LayoutDataRepository;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.PSBCFragment;
import com.brinevik.mbank.psbc.view.redirect.RedirectIntents;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;
import com.brinevik.mbank.psbc.view.widget.statusbar.StatusBarUtil;

import app.net.PathManager;
import app.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class MainBottomView extends LinearLayout {

    public MainBottomView(Context context) {
        super(context);
        initView(context);
    }

    public MainBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MainBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MainBottomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Holds only the four tabs in tab order, leaving out the payment button, so indexes 0 to 3
     * line up with psbcFragments and with setSelect.
     */
    private MainBottomButton[] mViewList;
    private FragmentManager fragmentManager;
    private PSBCFragment[] psbcFragments;
    private int containerId;
    /**
     * Held weakly so the bar does not keep the activity alive; it is checked for null before each
     * status bar call.
     */
    private WeakReference<FragmentActivity> weakActivity;

    /**
     * Stores the collaborators and selects selectIndex at once. It must run before any tab click,
     * because setSelect dereferences fragmentManager and psbcFragments.
     */
    public MainBottomView init(FragmentManager fragmentManager,PSBCFragment[] psbcFragments,
                               int containerId,FragmentActivity activity, int selectIndex) {
        this.fragmentManager = fragmentManager;
        this.psbcFragments = psbcFragments;
        this.containerId = containerId;
        this.weakActivity = new WeakReference<>(activity);

        setSelect(selectIndex);
        return this;
    }

    public void initView(Context context) {

        setBackgroundResource(R.drawable.psbc_view_bottom_bar);
        setOrientation(HORIZONTAL);

        int bottomHeight = AppUtils.getDimensionPixels(R.dimen.basic_60dp);
        // A zero width with weight 1 splits the bar equally. This one LayoutParams object is
        // shared by all five buttons, so setting the weight again to the same value changes
        // nothing.
        LayoutParams layoutParams =
                new LayoutParams(0,
                        bottomHeight);
        MainBottomButton button1 = new MainBottomButton(context);
        layoutParams.weight = 1;
        button1.setLayoutParams(layoutParams);
        button1.setButtonResource(R.drawable.psbc_view_tab1select, R.drawable.psbc_view_tab1, "精选");

        MainBottomButton button2 = new MainBottomButton(context);
        layoutParams.weight = 1;
        button2.setLayoutParams(layoutParams);
        button2.setButtonResource(R.drawable.psbc_view_tab2select, R.drawable.psbc_view_tab2, "生活");

        MainBottomButton button3 = new MainBottomButton(context);
        layoutParams.weight = 1;
        button3.setLayoutParams(layoutParams);
        button3.setButtonResource(R.drawable.psbc_view_tab3select, R.drawable.psbc_view_tab3, "卡管家");

        MainBottomButton button4 = new MainBottomButton(context);
        layoutParams.weight = 1;
        button4.setLayoutParams(layoutParams);
        button4.setButtonResource(R.drawable.psbc_view_tab4select, R.drawable.psbc_view_tab4, "我的");

        MainBottomButton button5 = new MainBottomButton(context);
        layoutParams.weight = 1;
        button5.setLayoutParams(layoutParams);
        button5.setQRImageResource(R.drawable.psbc_view_saoyisao_bottom, "移动支付");

        // The payment button sits in the middle of the bar
        addView(button1);
        addView(button2);
        addView(button5);
        addView(button3);
        addView(button4);

        mViewList = new MainBottomButton[]{button1,button2,button3,button4};

        // Selection is updated before the listener runs, so the listener sees the new tab state.
        button1.setOnClickListener(view -> {
                setSelect(0);
                if (onItemClick!=null)onItemClick.onItemSelected(0);
        });
        button2.setOnClickListener(v -> {
            setSelect(1);
            if (onItemClick!=null)onItemClick.onItemSelected(1);
        });
        button3.setOnClickListener(v -> {
            setSelect(2);
            if (onItemClick!=null)onItemClick.onItemSelected(2);
        });
        button4.setOnClickListener(v -> {
            setSelect(3);
            if (onItemClick!=null)onItemClick.onItemSelected(3);
        });
        // The payment button never calls setSelect, so the current tab stays selected. The index 4
        // it reports lies outside the fragment range.
        button5.setOnClickListener(v -> {
            // The redirect manager is initialised with this context before redirecting with the
            // web view intent built for the base-path page.
            Intent intent = RedirectIntents.buildWebViewIntent(context,
                    PathManager.resolveBasePath("page/cardManager/QRcodePayment/passiveScan/passiveScan.html"));
            RedirectManager redirectManager = RedirectManager.getInstance();
            redirectManager.init(context);
            redirectManager.redirectWithIntent(intent, true,true);
            if (onItemClick!=null)onItemClick.onItemSelected(4);
        });
    }

    /**
     * Stacks a selected icon over an unselected icon in a FrameLayout, with a label below.
     * Selection swaps visibility instead of reloading images, so both icons are loaded up front.
     */
    public static class MainBottomButton extends LinearLayout {

        public MainBottomButton(Context context) {
            super(context);
            initView(context);
        }

        public MainBottomButton(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            initView(context);
        }

        public MainBottomButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initView(context);
        }

        private ImageView selectedIcon;
        private ImageView unselectedIcon;
        private TextView tv;

        private FrameLayout frameLayout;

        public void initView(Context context) {
            setOrientation(VERTICAL);
            setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            // unit is 2dp, so icons are 22dp square; the label gets a 4dp bottom margin and a 2dp
            // top margin.
            int unit = AppUtils.getDimensionPixels(R.dimen.basic_2dp);
            int iconWidth = unit*11;
            LayoutParams frameLayoutParams =
                    new LayoutParams(iconWidth,
                            iconWidth);
            frameLayout = new FrameLayout(context);
            frameLayout.setLayoutParams(frameLayoutParams);
            addView(frameLayout);

            // This single LayoutParams object is shared by both icons, so resizing one icon
            // through getLayoutParams resizes the other too.
            LayoutParams layoutParams =
                    new LayoutParams(iconWidth,
                            iconWidth);
            selectedIcon = new ImageView(context);
            selectedIcon.setLayoutParams(layoutParams);
            unselectedIcon = new ImageView(context);
            unselectedIcon.setLayoutParams(layoutParams);

            frameLayout.addView(selectedIcon);
            frameLayout.addView(unselectedIcon);

            // Each button starts in the unselected state: grey text and the unselected icon
            // visible.
            selectedIcon.setVisibility(INVISIBLE);

            tv = new TextView(context);
            LayoutParams paramsText = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            paramsText.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            paramsText.bottomMargin = unit*2;
            paramsText.topMargin = unit;
            tv.setLayoutParams(paramsText);
            tv.setTextColor(Color.parseColor("#676767"));
            // The size is passed in px from an sp dimension, which AppUtils has already converted
            // to pixels.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.getDimensionPixels(R.dimen.basic_10sp));
            addView(tv);
        }


        public void setButtonResource(int selectIconId, int unSelectIconId, String textStr) {
            GlideProvider.withView(this)
                    .loadResourceId(selectIconId)
                    .withBaseTransition()
                    .into(selectedIcon);
            GlideProvider.withView(this)
                    .loadResourceId(unSelectIconId)
                    .withBaseTransition()
                    .into(unselectedIcon);
            tv.setText(textStr);
        }

        /**
         * Takes server paths rather than resource ids; each path is resolved through PathManager
         * before Glide loads it.
         */
        public void setData(String selectIconId, String unSelectIconId, String textStr) {
            GlideProvider.withView(this)
                    .load(PathManager.resolveDataPath(selectIconId))
                    .withBaseTransition()
                    .into(selectedIcon);
            GlideProvider.withView(this)
                    .load(PathManager.resolveDataPath(unSelectIconId))
                    .withBaseTransition()
                    .into(unselectedIcon);
            tv.setText(textStr);
        }

        /**
         * Used for the payment button, which only ever shows the unselected icon. It enlarges that
         * icon and its frame from 22dp to 32dp and sets the image directly, without Glide. Because
         * the LayoutParams are shared, selectedIcon grows as well.
         */
        public void setQRImageResource(int iconId, String textStr) {
            ViewGroup.LayoutParams params = unselectedIcon.getLayoutParams();
            int iconWidth = AppUtils.getDimensionPixels(R.dimen.basic_32dp);
            params.width = iconWidth;
            params.height = iconWidth;
            unselectedIcon.setLayoutParams(params);

            ViewGroup.LayoutParams params2 = frameLayout.getLayoutParams();
            params2.width = iconWidth;
            params2.height = iconWidth;
            frameLayout.setLayoutParams(params2);
            unselectedIcon.setImageResource(iconId);
            tv.setTextColor(Color.parseColor("#676767"));
            tv.setText(textStr);
        }

        /**
         * Called only through the outer setSelect; it turns the label blue and shows the selected
         * icon.
         */
        public void setSelect() {

            selectedIcon.setVisibility(VISIBLE);
            unselectedIcon.setVisibility(INVISIBLE);
            tv.setTextColor(Color.parseColor("#468ae6"));
        }

        public void setUnSelect() {

            selectedIcon.setVisibility(INVISIBLE);
            unselectedIcon.setVisibility(VISIBLE);
            tv.setTextColor(Color.parseColor("#676767"));
        }
    }

    /**
     * Maps sub-module i to tab i, passing the clicked picture as the selected icon and the plain
     * picture as the unselected icon. More than four entries overflow mViewList with an
     * ArrayIndexOutOfBoundsException. Fewer entries leave the remaining tabs with their bundled
     * resources.
     */
    public MainBottomView setData() {
        List<SubModulesBean> subModules = LayoutDataRepository.getInstance().cachedSubModules;

        if (subModules!=null) {
            for (int i = 0; i < subModules.size(); i++) {
                mViewList[i].setData(subModules.get(i).getData_module_pic_click(),
                        subModules.get(i).getData_module_pic(),
                        subModules.get(i).getData_module_name());
            }
        }
        return this;
    }

    /**
     * Optional; every click handler checks it for null before calling it.
     */
    private OnItemClickListener onItemClick;

    public MainBottomView setOnItemClick(OnItemClickListener onItemClick) {
        this.onItemClick = onItemClick;
        return this;
    }

    public interface OnItemClickListener {
        void onItemSelected(int index);
    }

    /**
     * Runs one transaction over all fragments. It adds any fragment not yet attached to
     * containerId, shows the selected fragment if it is hidden, and hides every other fragment
     * that is visible. Example: on a first call with index 1 and four fragments, all four are
     * added, and fragments 0, 2 and 3 are hidden in the same commit.
     */
    public void setSelect(int selectIndex) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        for (int i=0;i<psbcFragments.length;i++) {
            PSBCFragment fragment = psbcFragments[i];
            if (!fragment.isAdded()){
                transaction.add(containerId, fragment);
            }
            boolean isHidden = fragment.isHidden();
            if (i==selectIndex) {
                if (isHidden)transaction.show(fragment);
            }else{
                if (!isHidden)transaction.hide(fragment);
            }
        }

        // commit runs the transaction asynchronously, and it throws IllegalStateException if it is
        // called after the activity has saved its state.
        transaction.commit();

        // The tab icons update immediately. An index outside 0 to 3, such as 4, leaves every tab
        // unselected and every fragment hidden.
        for (int i=0;i<mViewList.length;i++) {
            if (selectIndex==i) {
                mViewList[i].setSelect();
            } else {
                mViewList[i].setUnSelect();
            }
        }
        if (weakActivity!=null&&weakActivity.get()!=null) {
            // Only the fourth tab gets its own status bar style; every other index switches to
            // light mode.
            if (selectIndex==3) {
                StatusBarUtil.applyMineTabStatusBar(weakActivity.get());
            } else {
                StatusBarUtil.setLightMode(weakActivity.get());
            }
        }
    }
}
