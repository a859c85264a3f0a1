/*
 * Shows a city block, one banner and three smaller images, all fetched per city from the layout
 * data repository and laid out from an inflated XML layout. EventBus city and refresh events lead
 * to onCityChanged, which requests the sub-modules, keeps them in a static list and calls setup.
 * Entry 0 goes to the city block, entry 1 to the banner, and the first three children of entry 2
 * to the three images; taps follow the same mapping. setData ignores its bean and redraws from the
 * stored list when the stored city still matches, otherwise it asks for a refresh.
 */
package com.brinevik.mbank.psbc.view.view.uiview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.brinevik.android.glide.GlideProvider;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;
import com.brinevik.mbank.psbc.creditcard.data.event.ChooseCityEvent;
import com.brinevik.mbank.psbc.creditcard.data.event.ChooseCityEvents;
import com.brinevik.mbank.psbc.creditcard.data.event.RefreshEvent;
import com.brinevik.mbank.psbc.view.LayoutDataRepository;
import com.brinevik.mbank.psbc.view.R;
import com.brinevik.mbank.psbc.view.base.DataView;
import com.brinevik.mbank.psbc.view.redirect.RedirectManager;

import app.net.PathManager;
import app.util.AppUtils;
import app.util.LogUtil;
import app.util.SecurePrefs;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 命令区域展示码：20000002
 * 描述：城市模块 + 1个banner位 + 3个子模块图片，内容按所选城市加载
 */
public class UiView20000002 extends LinearLayout implements DataView<SubModulesBean> {

    /**
     * Static, so all instances share the last response any of them received.
     */
    public static List<SubModulesBean> subModuleList;
    private UiView07010000 view07010000;
    private ImageView sdv0;
    private ImageView sdv1;
    private ImageView sdv2;
    private ImageView sdv3;

    private Disposable requestCardListDisposable;
    /**
     * Compared with the stored city preference in setData to choose between redrawing from the
     * list and refreshing.
     */
    private String cityName;

    public UiView20000002(Context context) {
        super(context);
        initView(context);
    }

    public UiView20000002(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UiView20000002(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // initView already registered the view, so the first attach skips this block; only an
        // attach after onDetachedFromWindow unregistered it re-registers and refreshes.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            // Picks up a city chosen while detached; the same city makes no request.
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.eventType = 1;
            onEvent(refreshEvent);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering here is what lets onAttachedToWindow re-register and refresh on the next
        // attach.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public void initView(final Context context) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Fixed 299dp height for the whole inflated block.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.getDimensionPixels(R.dimen.basic_299dp)));

        // The layout must be inflated into this view before the findViewById calls below, which
        // look the ids up inside it.
        LayoutInflater.from(context).inflate(R.layout.psbc_view_view_ui_20000002, this, true);

        view07010000 = findViewById(R.id.ui_view_07010000);

        sdv0 = findViewById(R.id.iv_0);
        sdv1 = findViewById(R.id.iv_1);
        sdv2 = findViewById(R.id.iv_2);
        sdv3 = findViewById(R.id.iv_3);

        // Tapping the banner opens entry 1; a null list or missing entry is caught and logged, so
        // a tap before data arrives does nothing else.
        sdv0.setOnClickListener(v -> {
            try {
                RedirectManager redirectManager =  RedirectManager.getInstance();
                redirectManager.init(context);
                redirectManager.redirectBySubModule(subModuleList.get(1));
            } catch (Exception e) {
                LogUtil.logDebug("UiView20000002",e.getMessage());
            }
        });
        sdv1.setOnClickListener(v -> {
            try {
                RedirectManager redirectManager =  RedirectManager.getInstance();
                redirectManager.init(context);
                // The three small images open children 0, 1 and 2 of entry 2, not top-level
                // entries.
                redirectManager.redirectBySubModule(subModuleList.get(2).getSub_modules().get(0));
            } catch (Exception e) {
                LogUtil.logDebug("UiView20000002",e.getMessage());
            }
        });
        sdv2.setOnClickListener(v -> {
            try {
                RedirectManager redirectManager =  RedirectManager.getInstance();
                redirectManager.init(context);
                redirectManager.redirectBySubModule(subModuleList.get(2).getSub_modules().get(1));
            } catch (Exception e) {
                LogUtil.logDebug("UiView20000002",e.getMessage());
            }
        });

        sdv3.setOnClickListener(v -> {
            try {
                RedirectManager redirectManager =  RedirectManager.getInstance();
                redirectManager.init(context);
                redirectManager.redirectBySubModule(subModuleList.get(2).getSub_modules().get(2));
            } catch (Exception e) {
                LogUtil.logDebug("UiView20000002",e.getMessage());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChooseCityEvent event) {
        if (event != null && event.choosedCityname != null) {
            onCityChanged(event.choosedCityname);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChooseCityEvents event) {
        if (event != null && event.choosedCityname != null) {
            onCityChanged(event.choosedCityname);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        // Type 1 resolves the city and refreshes, then falls into default, which only breaks;
        // other types are ignored.
        switch (event.eventType) {
            case 1:
                //优先使用已选城市，否则使用定位城市，默认北京市
                String cityName = SecurePrefs.getSecureStringOrDefault("SP_SELECED_CITY", "");
                // Uses the selected city when it is non-empty; otherwise the "city" preference, or
                // 北京市 when that is absent.
                onCityChanged(!TextUtils.isEmpty(cityName) ? cityName
                        : SecurePrefs.getSecureStringOrDefault("city", "北京市"));
            default:
                break;
        }
    }

    @Override
    public void setData(SubModulesBean data) {
        String cityName = SecurePrefs.getSecureStringOrDefault("SP_SELECED_CITY", "");
        if (TextUtils.isEmpty(cityName)) cityName = SecurePrefs.getSecureStringOrDefault("city", "北京市");

        // A null list means no response yet, so it refreshes; with a request already pending for
        // the same city, onCityChanged returns early and that response draws the view.
        if (subModuleList == null || cityName == null || !cityName.equals(this.cityName)) {
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.eventType = 1;
            onEvent(refreshEvent);
        } else {

            setup(subModuleList);
        }
    }

    private void onCityChanged(String cityName) {
        // cityName is set before the response arrives. Duplicate events for that city are skipped
        // until the city changes; a failed request clears it so a later refresh can retry.
        if (cityName == null || cityName.equals(this.cityName)) {
            return;
        }

        this.cityName = cityName;
        // Cancels the previous city's request so its answer cannot replace the new city's content.
        if (requestCardListDisposable != null) {
            requestCardListDisposable.dispose();
        }
        // Both callbacks call dispose() on the stored handle.
        requestCardListDisposable = LayoutDataRepository.getInstance().getSubModules(this.cityName, "95582")
                .subscribe(subModuleBeans -> {
                    // Written before setup, so setData and taps on any instance see this response.
                    subModuleList = subModuleBeans;
                    setup(subModuleList);
                    requestCardListDisposable.dispose();
                }, e -> {
                    LogUtil.logDebug("UiView20000002", e.getMessage());
                    this.cityName = null;
                    requestCardListDisposable.dispose();
                });
    }

    private void setup(List<SubModulesBean> subModuleList) {
        // Each part loads in its own try, so one missing entry, for example entry 2 having only
        // two children, leaves just that image empty (sdv3 here) while the rest still draw.
        try {
            view07010000.setData(subModuleList.get(0));
        } catch (Exception e) {
            LogUtil.logDebug("UiView20000002",e.getMessage());
        }

        try {
            // Only the banner gets the 5dp rounding; the three smaller images load unrounded.
            GlideProvider.withView(this)
                    .load(PathManager.resolveDataPath(subModuleList.get(1).getData_module_pic()))
                    .applyRadius5dp().into(sdv0);
        } catch (Exception e) {
            LogUtil.logDebug("UiView20000002",e.getMessage());
        }

        try {
            GlideProvider.withView(this).load(PathManager.resolveDataPath(subModuleList.get(2).getSub_modules().get(0).getData_module_pic()))
                    .into(sdv1);
        } catch (Exception e) {
            LogUtil.logDebug("UiView20000002",e.getMessage());
        }

        try {
            GlideProvider.withView(this).load(PathManager.resolveDataPath(subModuleList.get(2).getSub_modules().get(1).getData_module_pic()))
                    .into(sdv2);
        } catch (Exception e) {
            LogUtil.logDebug("UiView20000002",e.getMessage());
        }

        try {
            GlideProvider.withView(this).load(PathManager.resolveDataPath(subModuleList.get(2).getSub_modules().get(2).getData_module_pic()))
                    .into(sdv3);
        } catch (Exception e) {
            LogUtil.logDebug("UiView20000002",e.getMessage());
        }
    }
}
