/*
 * Shows the user's added menus in a grid and every available menu in a vertical list, and lets the
 * user switch the grid between viewing and editing. The grid is backed by the shared
 * LayoutDataRepository.subModules list. The list is backed by this activity's own subModules,
 * which is filled from a local "ALL_MENUS" copy and from getEditIcons, and each network result is
 * written back to "ALL_MENUS". Other screens report menu edits through UserMenusChangeEvent, and
 * that flag decides whether saveUserMenus writes the repository list under "USER_SAVE_MENUS".
 * Saving happens when editing ends and on back.
 */
package com.brinevik.mbank.psbc.creditcard.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.entity.MenuAddedBroadEvent;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.AllDataBean;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.LayoutDataBean;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.UserMenusChangeEvent;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.UserSaveMenus;
import com.brinevik.mbank.psbc.view.adapter.AddedMenuAdapter;
import com.brinevik.mbank.psbc.view.adapter.ui.UiAdapter;
import com.brinevik.mbank.psbc.view.base.PSBCActivity;
import com.brinevik.mbank.psbc.view.LayoutDataRepository;

import app.util.AppUtils;
import app.util.LogUtil;
import app.util.SecurePrefs;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//全部按钮界面
public class AllMenuActivity extends PSBCActivity {

    private GridView menuGrid;
    /**
     * Menus for the vertical list. It stays null until the first refreshSubModules call, and the
     * local-load filter in onCreate relies on that.
     */
    private List<SubModulesBean> subModules;
    private UiAdapter uiAdapter;
    private AddedMenuAdapter addedMenusAdapter;
    private TextView editMenusView;

    /**
     * onCreate sets the layout itself with setContentView, so this returns 0.
     */
    @Override
    protected int getContentLayout() {
        return 0;
    }

    @Override
    protected void initGui() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {

    }
    //判断菜单是否已改变
    private boolean menusChanged = false;
    @Override
    public void onBackPressed() {
        // Edit mode is switched off before leaving, and MenuAddedBroadEvent 3 is posted, so
        // listeners do not keep an editing state after this screen closes.
        LayoutDataRepository.getInstance().loaded = false;
        EventBus.getDefault().post(new MenuAddedBroadEvent(3));
        //保存用户的全部按钮
        saveUserMenus();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sceneCode = null, title = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            sceneCode = bundle.getString("sceneCode");
            title = bundle.getString("title");
        }
        setContentView(R.layout.psbc_app_activity_all_menus);
        ImageView backView = findViewById(R.id.iv_left);
        TextView titleView = findViewById(R.id.tv_title);
        // Falls back to "全部" when the "title" extra is missing or empty.
        titleView.setText(TextUtils.isEmpty(title) ? "全部" : title);
        menuGrid = findViewById(R.id.agv_added_menus_edited);

        //初始化UI数据
        LayoutDataRepository.getInstance().loaded=false;
        // Creates the shared list if it is absent, so the grid adapter and saveUserMenus work on
        // the same non-null instance.
        if (LayoutDataRepository.getInstance().subModules == null){
            LayoutDataRepository.getInstance().subModules = new ArrayList<>();
        }
        addedMenusAdapter = new AddedMenuAdapter(LayoutDataRepository.getInstance().subModules);
        menuGrid.setAdapter(addedMenusAdapter);
        editMenusView = findViewById(R.id.tv_edit_menus);

        backView.setOnClickListener(view -> onBackPressed());
        AppUtils.setRippleBackground(backView);

        //点击编辑
        editMenusView.setOnClickListener(view -> {
            // Flips edit mode. From false to true it posts event 1, sets 5 columns and shows "完成".
            // From true to false it posts event 2, sets 9 columns, saves the menus and shows "编辑".
            LayoutDataRepository.getInstance().loaded = !LayoutDataRepository.getInstance().loaded;
            EventBus.getDefault().post(new MenuAddedBroadEvent(LayoutDataRepository.getInstance().loaded?1:2));
            menuGrid.setNumColumns(LayoutDataRepository.getInstance().loaded?5:9);
            //缓存用户新菜单
            if (!LayoutDataRepository.getInstance().loaded){
                saveUserMenus();
            }
            editMenusView.setText(LayoutDataRepository.getInstance().loaded ? "完成" : "编辑");
            addedMenusAdapter.notifyDataSetChanged();
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // subModules is still null here, and refreshSubModules later gives the adapter the filled
        // list through setItems.
        uiAdapter = new UiAdapter(subModules, true);
        recyclerView.setAdapter(uiAdapter);

        AllMenuActivity activity = this;
        // Reads "ALL_MENUS" on an io thread and uses an empty bean if nothing parses. The result
        // is dropped if subModules was already set, so a network result that arrives first is not
        // overwritten by the local copy. The refresh runs on the main thread.
        Disposable getAllMenusLocalDisposable = Observable.just("ALL_MENUS")
                        .map(key -> {
                            AllDataBean dataBean = AppUtils.fromJsonOrAsset(key, AllDataBean.class);
                            return dataBean == null ? new AllDataBean() : dataBean;
                        })
                        .filter(layoutData -> subModules==null)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(layoutData ->{
                            activity.refreshSubModules(layoutData);
                        },throwable->{
                            LogUtil.logDebug("getAllMenusLocalDisposable",throwable.getMessage());
                        });
        compositeDisposable.add(getAllMenusLocalDisposable);

        // The doOnNext refresh comes before observeOn, so it runs on the thread getEditIcons emits
        // on. Only the write to SecurePrefs moves to io.
        Disposable getAllMenusNetWorkDisposable = LayoutDataRepository.getInstance().getEditIcons()
                .doOnNext(allDataBean->{
                    activity.refreshSubModules(allDataBean);
                })
                .observeOn(Schedulers.io())
                .subscribe(allDataBean->{
                    // Stores only beans that carry a sub-module list, so an empty or partial
                    // response does not replace the local copy.
                    if (allDataBean!=null&&allDataBean.getLayout_data()!=null&&allDataBean.getLayout_data().getSub_modules()!=null){
                        Gson gson = new Gson();
                        SecurePrefs.putSecureString("ALL_MENUS",gson.toJson(allDataBean));
                    }
                },throwable->{
                    LogUtil.logDebug("getAllMenusNetWorkDisposable",throwable.getMessage());
                });
        compositeDisposable.add(getAllMenusNetWorkDisposable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserMenusChangeEvent event){
        // Marks the menus as changed so the next saveUserMenus call writes them. The grid is
        // refreshed because it shows the shared list that the sender edits.
        menusChanged = true;
        //列表数据更新
        if (addedMenusAdapter == null){
            // The event can arrive before onCreate has built the adapter.
            return;
        }
        addedMenusAdapter.notifyDataSetChanged();
    }

    /**
     * Clears and refills the same list instance in place. A null bean, or one without layout data
     * or sub-modules, leaves the list empty.
     */
    private void refreshSubModules(AllDataBean layoutData){
        if (subModules == null){
            subModules = new ArrayList<>();
        }
        subModules.clear();
        if (layoutData!=null){
            LayoutDataBean layoutDataBean = layoutData.getLayout_data();
            if (layoutDataBean!=null&&layoutDataBean.getSub_modules()!=null){
                subModules.addAll(layoutDataBean.getSub_modules());
            }
        }
        uiAdapter.setItems(subModules);
    }

    //缓存用户的菜单变化
    private void saveUserMenus(){
        // Takes the value of menusChanged at the time of the call, and nothing is posted or stored
        // when it is false. Because of subscribeOn, the event post and the JSON write of the
        // repository list run on an io thread.
        Disposable saveMenusDisposable = Observable.just(menusChanged)
                .filter(changed -> changed==true)
                .doOnNext(changed->{
                    //派发事件,缓存用户菜单
                    EventBus.getDefault().post(new UserSaveMenus());
                    Gson gson = new Gson();
                    SecurePrefs.putSecureString("USER_SAVE_MENUS",gson.toJson(LayoutDataRepository.getInstance().subModules));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tags -> {
                },throwable -> {
                    LogUtil.logDebug("cacheMenus",throwable.getMessage());
                });
        compositeDisposable.add(saveMenusDisposable);
    }
}
