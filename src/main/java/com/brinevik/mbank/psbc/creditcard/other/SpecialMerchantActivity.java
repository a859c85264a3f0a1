/*
 * Runs the special-merchant district screen: a banner carousel, a Baidu map that follows the
 * device location, and a pull-to-refresh merchant list narrowed by category and range drop-downs.
 * loadMerchants builds each list request from the stored city, the stored coordinates and the text
 * currently shown in the two filter labels. On success it appends the page to merchantList,
 * refreshes the adapter and redraws that page's markers on the map. Banners flow from
 * loadAdvertisements through cacheBanners into loadBanners, with Handler posts for retry and
 * polling that stop doing work once onDestroy nulls mapView. LocationReceiver keeps the latest
 * fix, which marker clicks use for route planning and the relocate button uses to recenter the
 * map.
 */
package com.brinevik.mbank.psbc.creditcard.other;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.entity.DynamicBannersList;
import com.brinevik.mbank.psbc.creditcard.data.entity.DynamicBannersVo;
import com.brinevik.mbank.psbc.creditcard.data.event.ChooseCityEvent;
import com.brinevik.mbank.psbc.creditcard.data.request.ServiceRequest;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.PreMerBean;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.PreMerResult;
import com.brinevik.mbank.psbc.creditcard.map.ChooseCityActivity;
import com.brinevik.mbank.psbc.creditcard.map.MerchantMarkerOverlay;
import com.brinevik.mbank.psbc.view.adapter.BannerAdapter;
import com.brinevik.mbank.psbc.view.adapter.PreMerchantAdapter;
import com.brinevik.mbank.psbc.view.base.PSBCActivity;
import com.brinevik.mbank.psbc.view.dialog.MerchantGoGuideDialog;
import com.brinevik.mbank.psbc.view.dialog.callback.PermissionResultCallback;
import com.brinevik.mbank.psbc.view.widget.CoveredView;
import com.brinevik.mbank.psbc.view.widget.viewflow.CircleFlowIndicator;
import com.brinevik.mbank.psbc.view.widget.viewflow.ViewFlow;
import com.brinevik.mbank.util.security.CryptoUtil;

import app.config.AppContext;
import app.net.PathManager;
import app.net.api.HttpClientManager;
import app.net.api.JsonResponseCallback;
import app.util.AppUtils;
import app.util.SecurePrefs;
import app.common.util.location.LocationClientHelper;
import app.widget.adapter.BaseViewHolderAdapter;
import app.widget.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 特色商圈
 */
public class SpecialMerchantActivity extends PSBCActivity implements MerchantMarkerOverlay.MerchantClickListener,
        BaiduMap.OnMapClickListener, View.OnClickListener, CoveredView.CoveredViewState {

    /**
     * Assigned in initMap and set to null in onDestroy; both banner runnables and LocationReceiver
     * test it for null, so callbacks that arrive after destruction do nothing.
     */
    private MapView mapView;
    private BaiduMap baiduMap;
    private LocationClient locationClient;
    /**
     * Latest fix from LocationReceiver; it stays null until the first fix, and onMerchantClick and
     * the relocate button do nothing while it is null.
     */
    private BDLocation currentLocation;
    private PlanNode startNode;
    private ImageView noResultImage;
    private double currentLatitude;
    private double currentLongitude;
    /**
     * currentLatLng and targetLatLng hold the two route endpoints last handed to the route
     * planner; currentLatLng is also rewritten on every location fix.
     */
    private LatLng currentLatLng;
    private LatLng targetLatLng;

    /* initPopupWindows */
    private PopupWindow lifeServicePopup;
    private PopupWindow allCityPopup;
    private PopupWindow distancePopup;
    /**
     * Layout with a hideable top view; the back key and the title back image first restore a
     * hidden top view before leaving the screen.
     */
    private CoveredView coveredView;
    private ImageView locateBackImage;
    private ImageView locateRelocateImage;
    /**
     * Bound to coveredView as its top bar in initGui; holds the locate-back and relocate buttons.
     */
    private RelativeLayout titleLocateLayout;
    /**
     * Shown only by the no-network branch of loadMerchants and hidden again on the next connected
     * request.
     */
    private LinearLayout noResultLayout;

    // 标题
    private ImageView titleBackImage;
    private ImageView cityIcon;
    private ImageView searchIcon;
    /**
     * The category filter's state is this label's text: loadMerchants reads it back and maps it to
     * SALE_CLASS_MODE, so its text must equal an entry of typeNames exactly.
     */
    private TextView selectedTypeText;
    /**
     * The range filter's state is this label's text, which loadMerchants maps to the RANGE
     * parameter.
     */
    private TextView selectedRangeText;
    private LinearLayout addressCityLayout;
    private TextView userCityText;
    /**
     * Re-read from SecurePrefs on every loadMerchants call, so a city stored elsewhere takes
     * effect on the next reload without being passed in.
     */
    private String selectedCity;
    private LinearLayout searchLayout;

    // viewFlow
    private ViewFlow viewFlow;
    /**
     * Created lazily by whichever of loadBanners or showBanners runs first, then reused for every
     * later banner list.
     */
    private BannerAdapter bannerAdapter;

    // 左部
    private RelativeLayout lifeServiceLayout;
    private RelativeLayout allCityLayout;
    private RelativeLayout closestLayout;
    private CircleFlowIndicator flowIndicator;
    private ImageView lifeServiceArrow;
    private ImageView allCityArrow;
    private ImageView closestArrow;

    /* 商户列表VIEW */
    private PullToRefreshListView merchantListView;
    private PreMerchantAdapter merchantAdapter;

    /*在特色商圈界面第一次进入时的提示弹窗*/
    private MerchantGoGuideDialog guideDialog = null;

    /* 数据 */
    // 商户数据
    private List<PreMerBean> merchantList = new ArrayList<>();
    /**
     * Used as PAGE_SIZE, as the multiplier for the PAGE_START offset and as the divisor for the
     * total page count.
     */
    private int pageSize = 10; // 分页大小，默认10条
    /**
     * Count of pages loaded successfully since the last reset; pull-up passes it as the next page
     * number. It is zeroed by loadMerchants(0) and incremented only on success, so a failed page
     * is requested again.
     */
    private int pageIndex = 0; // 当前页
    /**
     * Parsed from the TOTAL field of each successful list response.
     */
    private int totalCount = 0; // 总条数

    /**
     * Backing lists for the three filter popups; filled in initData before initPopupWindows wraps
     * them in adapters.
     */
    private List<String> typeNames = new ArrayList<>();
    private List<String> areaNames = new ArrayList<>();
    private List<String> distanceNames = new ArrayList<>();
    //定位的监听器
    private LocationReceiver locationReceiver = new LocationReceiver();
    /**
     * Created on the first showMerchantMarkers call, then cleared and refilled on each later
     * response.
     */
    private MerchantMarkerOverlay mapOverlay = null;

    // 百度地图-是否第一次打开地图
    private boolean firstLocate = true;
    /**
     * Cache of banners filled by cacheBanners. getBannersByCode returns this same list, not a
     * copy, so callers share it.
     */
    private List<DynamicBannersVo> bannerList = new ArrayList<>();
    /**
     * Built with the looper of the thread that constructs the activity; both banner runnables are
     * posted here, and onDestroy removes every pending post.
     */
    private final Handler bannerHandler = new Handler();
    /**
     * Re-runs loadBanners from the cache without a network call; loadBanners schedules it again
     * every 2 seconds for as long as the cache stays empty.
     */
    private final Runnable bannerPollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mapView != null) {
                loadBanners();
            }
        }
    };
    /**
     * Re-issues the banner network request after a failure; the mapView check turns it into a
     * no-op once the activity is destroyed.
     */
    private final Runnable bannerRetryRunnable = new Runnable() {
        @Override
        public void run() {
            if (mapView != null) {
                loadAdvertisements();
            }
        }
    };

    /**
     * 是否全部数据已加载完毕
     */
    private boolean allLoaded = false;

    /**
     * 设置刷新Label
     */
    private void setLoadingLabels(ILoadingLayout loadingLayoutProxy, boolean allLoaded) {
        // With everything loaded, all three footer labels show the same text and the spinner
        // drawable is removed, so a pull-up only shows that message.
        if (allLoaded) {
            loadingLayoutProxy.setLoadingDrawable(null);
            loadingLayoutProxy.setPullLabel("已加载全部数据");
            loadingLayoutProxy.setRefreshingLabel("已加载全部数据");
            loadingLayoutProxy.setReleaseLabel("已加载全部数据");
        } else {
            // Restores the rotating drawable and the pull-to-load-more labels after a filter
            // change or refresh resets allLoaded.
            Drawable drawable = getResources().getDrawable(R.drawable.default_ptr_rotate);
            loadingLayoutProxy.setLoadingDrawable(drawable);
            loadingLayoutProxy.setPullLabel("上拉加载更多...");
            loadingLayoutProxy.setRefreshingLabel("正在载入...");
            loadingLayoutProxy.setReleaseLabel("放开以刷新...");
        }
        loadingLayoutProxy.setTextTypeface(Typeface.DEFAULT);
    }

    /**
     * 根据分类与排序条件加载商家列表
     *
     * * 首次获取pageNo为0
     */
    private void loadMerchants(int pageNo) {

        // Resetting here means a successful first page bumps pageIndex to 1, so the next pull-up
        // asks for page 1.
        if (pageNo == 0) {
            pageIndex = 0;// 记录当前的页数
        }
        // Offline path: completes the refresh, empties the list and shows the no-network layout,
        // without advancing pageIndex and without touching the markers.
        if (!AppUtils.isNetworkConnected()){
            merchantListView.onRefreshComplete();// 必须先调用此方法完成刷新，否则不能再拉动
            merchantList.clear();// 必须先清空
            merchantAdapter.updateItems(merchantList);// 必须更新adapter
            noResultLayout.setVisibility(View.VISIBLE);
            return;
        } else {
            noResultLayout.setVisibility(View.GONE);
        }
        // 其他参数与获取优惠商户列表相同
        selectedCity = SecurePrefs.getSecureString("SP_SELECED_CITY");
        // City fallback order: the chosen city, then the stored located city, then a fixed default
        // name.
        if (TextUtils.isEmpty(selectedCity)) {
            selectedCity = SecurePrefs.getSecureStringOrDefault("city", "北京市");
        }
        // List endpoint; the parameters below are sorting and filtering inputs.
        ServiceRequest sr = new ServiceRequest("specialMerchService/queryMerchList");
        /* 排序参数 */
        String longitude = SecurePrefs.getSecureStringOrDefault("longitude", "116.297147");
        String latitude = SecurePrefs.getSecureStringOrDefault("latitude", "39.831622");
        // X_LINE carries longitude and Y_LINE latitude, the same pairing onMerchantClick uses when
        // it reads merchant coordinates back. The values come from SecurePrefs, with fixed
        // defaults, not from currentLocation.
        sr.addParameter("X_LINE", longitude);
        sr.addParameter("Y_LINE", latitude);
        sr.addParameter("PAGE_SIZE", pageSize + "");
        sr.addParameter("CITY_NAME", selectedCity + "");// 根据当前选择的城市去查询，
        // PAGE_START is an item offset, not a page number: pageNo 2 with pageSize 10 sends 20.
        sr.addParameter("PAGE_START", pageNo * pageSize + "");
        // Category text maps to codes 1 to 7; "全部类型" or any unmatched text sends no
        // SALE_CLASS_MODE, so all categories are returned.
        final String saleClassData = selectedTypeText.getText().toString();
        if (!TextUtils.isEmpty(saleClassData)) {
            switch (saleClassData) {
                case "全部类型":
                    //参数不传
                    break;
                case "餐饮美食":
                    sr.addParameter("SALE_CLASS_MODE", "1");
                    break;
                case "时尚购物":
                    sr.addParameter("SALE_CLASS_MODE", "2");
                    break;
                case "休闲娱乐":
                    sr.addParameter("SALE_CLASS_MODE", "3");
                    break;
                case "生活服务":
                    sr.addParameter("SALE_CLASS_MODE", "4");
                    break;
                case "酒店公寓":
                    sr.addParameter("SALE_CLASS_MODE", "5");
                    break;
                case "汽车服务":
                    sr.addParameter("SALE_CLASS_MODE", "6");
                    break;
                case "分期特惠":
                    sr.addParameter("SALE_CLASS_MODE", "7");
                    break;
            }
        }
        // "全城" or any unmatched text sends no RANGE; "500m" and "1000m" send the metre count.
        final String rangeData = selectedRangeText.getText().toString();
        if (!TextUtils.isEmpty(rangeData)) {
            switch (rangeData) {
                case "全城":
                    break;
                case "500m":
                    sr.addParameter("RANGE", "500");
                    break;
                case "1000m":
                    sr.addParameter("RANGE", "1000");
                    break;
            }
        }
        // The same random tag is given to the callback and to the send call so they match each
        // other.
        String tag = CryptoUtil.generateRandomKey();
        HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), sr, new JsonResponseCallback<PreMerResult>(PreMerResult.class, tag) {

            @Override
            public void onFailure(int statusCode, String responseString) {
                // Failure does not advance pageIndex, so the next pull-up asks for the same page
                // again.
                merchantListView.onRefreshComplete();// 必须先调用此方法完成刷新，否则不能再拉动
                // An empty list shows the no-result image; otherwise the loaded items stay and
                // only a toast is shown.
                if (merchantList == null || merchantList.size() == 0) {
                    noResultImage.setVisibility(View.VISIBLE);// 显示无搜索结果图片
                } else {
                    Toast.makeText(AppContext.application, "请求失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(PreMerResult response) {
                merchantListView.onRefreshComplete();// 必须先调用此方法完成刷新，否则不能再拉动

                // Worked example: TOTAL "23" gives totalPage 3, from 23 / 10 = 2 plus 1 for the
                // remainder 3. Requesting pageNo 2 gives 3 <= 3, so the footer switches to all
                // loaded. TOTAL "0" gives totalPage 0, so even the first page marks everything
                // loaded.
                totalCount = Integer.parseInt(response.getTOTAL());
                // 计算商户总页数
                int totalPage = (totalCount % pageSize == 0 ? totalCount / pageSize : totalCount / pageSize + 1);
                // Once the requested page is the last page or past it, the footer switches to the
                // "all loaded" labels, and later pull-ups only end the refresh.
                if (totalPage <= pageNo + 1) {
                    // 如果当前获取的页数大于等于总页数，不再加载数据
                    setAllLoaded(true);// 刷新加载完成label修改
                }
                // After loadMerchants(0) succeeds this becomes 1, so the next pull-up requests
                // offset 10.
                pageIndex++;// 记录当录的页数

                // The old items are cleared only when the first page arrives, so they stay visible
                // while a refresh is in flight.
                if (pageNo == 0) {
                    merchantList.clear();
                }

                // The no-result image appears only when both this page and the accumulated list
                // are empty.
                if (response.getLIST().size() == 0 && merchantList.size() == 0) {
                    noResultImage.setVisibility(View.VISIBLE);// 显示无搜索结果图片
                } else {
                    noResultImage.setVisibility(View.GONE);// 显示没有图片
                }
                // Pages are appended in arrival order; merchantList is the single list the adapter
                // is refreshed from.
                merchantList.addAll(response.getLIST());

                // The adapter is given the shared merchantList itself after each change.
                merchantAdapter.updateItems(merchantList);// 必须更新adapter
                // 显示商家位置标注
                showMerchantMarkers(response);
            }
        }, tag);
    }

    /*
     * 百度地图-初始化地图
     */
    private void initMap() {
        // Called from initAction; baiduMap is null until this runs, and showMerchantMarkers skips
        // drawing while it is null.
        mapView = (MapView) findViewById(R.id.merMapView);
        baiduMap = mapView.getMap();
        // Turns on the location layer that setMyLocationData in LocationReceiver draws into.
        baiduMap.setMyLocationEnabled(true);// 地图上定位新功能
        // 版本号为23或以上需要申请动态权限
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 无权限
            ArrayList<String> permissionList = new ArrayList<>();
            // Only fine location is requested; on API levels below 23, or when it is already
            // granted, location starts at once.
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            // 申请权限
            requestPermissions(permissionList, 35, new PermissionResultCallback() {
                @Override
                public void onPermissionsResult(int requestCode, int requestInfo, String[] permissions, int[] grantResults) {
                    // Location starts only when the callback reports requestInfo 16; in any other
                    // case currentLocation stays null, so route planning and relocating do
                    // nothing.
                    if (16 == requestInfo) {
                        startLocation();// 开始定位
                    }
                }
            });
        } else {// 版本号低于23或已有权限
            // Same start path as after a grant.
            startLocation();// 开始定位
        }

    }

    /**
     * Each call builds a new LocationClient, registers the shared locationReceiver and starts
     * updates; it also installs the map click listener, so map clicks are handled only once
     * location has started.
     */
    private void startLocation() {

        locationClient = new LocationClient(activity);
        locationClient.registerLocationListener(locationReceiver);
        // 设置相关参数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 设置开启gps----------------------------
        option.setOpenGps(true);
        // bd09ll makes the fixes use the same coordinate system as the LatLng values given to the
        // map and the route planner.
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
        // 创建MyLocationConfiguration，配置定位图层显示方式和图标
        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null);
        // NORMAL mode does not move the map on fixes; true enables direction and null keeps the
        // SDK's default icon.
        baiduMap.setMyLocationConfigeration(config);
        baiduMap.setOnMapClickListener(this);// 设置监听事件
        // A 60000 ms span yields a new fix about once a minute, each delivered to
        // LocationReceiver.
        option.setScanSpan(60000);// 设置扫描间隔 单位毫秒
        locationClient.setLocOption(option);
        // 开启定位
        locationClient.start();
    }

    /**
     * 初始化PopWindows
     */
    private void initPopupWindows() {
        // 生活服务
        View view = LayoutInflater.from(this).inflate(R.layout.psbc_app_thsh_drop_down, null);
        // Every popup is built the same way: the shared drop-down shell, with the area list layout
        // inserted into its container.
        ViewGroup popView = (ViewGroup) view.findViewById(R.id.thsp_drop_down_con);
        View popLayout = LayoutInflater.from(this).inflate(R.layout.psbc_app_thsh_sch_area, null);
        popView.addView(popLayout);
        // The popup fills the screen and is focusable; with the background drawable set below, it
        // can be dismissed by the back key.
        lifeServicePopup = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);
        // 恢复右边图片
        lifeServicePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Each popup restores its own down arrow when dismissed, whatever way it was
                // closed.
                lifeServiceArrow.setImageResource(R.drawable.psbc_view_icon_arrow_down_dark);
            }
        });

        // 设置背景
        lifeServicePopup.setBackgroundDrawable(new BitmapDrawable());

        // Because the popup covers the whole screen, this background view acts as the outside
        // area; tapping it dismisses the popup.
        view.findViewById(R.id.thsp_pop_area_bk).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lifeServicePopup.dismiss();
            }
        });

        // 添加数据
        ListView listView = (ListView) view.findViewById(R.id.thsp_pop_area_lv);

        // FilterAdapter starts with selectedIndex 0, so the first entry is marked before any
        // choice is made.
        final FilterAdapter adapter = new FilterAdapter(this, typeNames);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label must be set before loadMerchants, because the request reads the filter
                // from this text.
                selectedTypeText.setText(typeNames.get(position));
                lifeServicePopup.dismiss();

                // Marks the chosen row so it is highlighted the next time the list is drawn.
                adapter.setSelectedIndex(position);
                // Clears allLoaded and restores the load-more labels before reloading from page 0.
                setAllLoaded(false);// 刷新加载完成label修改
                loadMerchants(0);// 获取 0 页的商户列表，即第一页
            }
        });

        /*******************************************************************************/

        // 全城
        view = LayoutInflater.from(this).inflate(R.layout.psbc_app_thsh_drop_down, null);
        popView = (ViewGroup) view.findViewById(R.id.thsp_drop_down_con);
        popLayout = LayoutInflater.from(this).inflate(R.layout.psbc_app_thsh_sch_area, null);
        popView.addView(popLayout);
        // Range popup, built like the category popup.
        allCityPopup = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);

        // 设置背景
        allCityPopup.setBackgroundDrawable(new BitmapDrawable());
        // 设置弹窗消失监听
        allCityPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                allCityArrow.setImageResource(R.drawable.psbc_view_icon_arrow_down_dark);
            }
        });

        view.findViewById(R.id.thsp_pop_area_bk).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                allCityPopup.dismiss();
                allCityArrow.setImageResource(R.drawable.psbc_view_icon_arrow_down_dark);
            }
        });

        // 添加数据
        listView = (ListView) view.findViewById(R.id.thsp_pop_area_lv);

        // Range entries come from areaNames, whose texts are the strings loadMerchants maps to
        // RANGE.
        final FilterAdapter adapter2 = new FilterAdapter(this, areaNames);

        listView.setAdapter(adapter2);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen text becomes the RANGE source for the reload just below.
                selectedRangeText.setText(areaNames.get(position));
                allCityPopup.dismiss();

                adapter2.setSelectedIndex(position);
                setAllLoaded(false);// 刷新加载完成label修改
                loadMerchants(0);// 获取 0 页的商户列表，即第一页
            }
        });

        /*******************************************************************************/
        // 离我最近
        view = LayoutInflater.from(this).inflate(R.layout.psbc_app_thsh_drop_down, null);
        popView = (ViewGroup) view.findViewById(R.id.thsp_drop_down_con);
        popLayout = LayoutInflater.from(this).inflate(R.layout.psbc_app_thsh_sch_area, null);
        popView.addView(popLayout);
        // Distance popup, built like the other two.
        distancePopup = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);

        // 设置背景
        distancePopup.setBackgroundDrawable(new BitmapDrawable());
        // 设置弹窗消失监听
        distancePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                closestArrow.setImageResource(R.drawable.psbc_view_icon_arrow_down_dark);
            }
        });

        view.findViewById(R.id.thsp_pop_area_bk).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                distancePopup.dismiss();
            }
        });

        // 添加数据
        listView = (ListView) view.findViewById(R.id.thsp_pop_area_lv);

        // distanceNames has a single entry, so position is always 0 here.
        final FilterAdapter adapter3 = new FilterAdapter(this, distanceNames);

        listView.setAdapter(adapter3);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the other two popups, no label text is changed here; the reload uses
                // whatever category and range labels are currently shown.
                distancePopup.dismiss();

                adapter3.setSelectedIndex(position);
                setAllLoaded(false);// 刷新加载完成label修改
                loadMerchants(0);// 获取 0 页的商户列表，即第一页
            }
        });

    }

    /**
     * 初始化加载提示
     */
    private void initPullLabels() {
        // 初始下拉
        ILoadingLayout loadingLayoutProxy = merchantListView.getLoadingLayoutProxy(
                true, false);
        // Sets only the header (pull-down) labels; the footer labels are managed by
        // setLoadingLabels through setAllLoaded.
        loadingLayoutProxy.setPullLabel("下拉刷新...");
        loadingLayoutProxy.setRefreshingLabel("正在载入...");
        loadingLayoutProxy.setReleaseLabel("释放立即刷新...");
        loadingLayoutProxy.setTextTypeface(Typeface.DEFAULT);
    }

    /**
     * Displays banners from the cache only. An empty cache shows one placeholder with auto-scroll
     * off and schedules another cache read in 2 seconds, repeating until loadAdvertisements fills
     * the cache; a non-empty cache goes to showBanners.
     */
    private void loadBanners() {
        // This local shadows the field but receives that same list from getBannersByCode.
        List<DynamicBannersVo> bannerList = getBannersByCode("04");
        if (bannerList == null || bannerList.size() <= 0) {
            List<DynamicBannersVo> advertisementList = new ArrayList<>();
            // An empty DynamicBannersVo serves as the placeholder entry; BannerAdapter decides how
            // it is drawn.
            DynamicBannersVo defaultBanner = new DynamicBannersVo();
            advertisementList.add(defaultBanner);
            //默认图展示
            if (bannerAdapter == null) {
                bannerAdapter = new BannerAdapter(activity);
            }
            bannerAdapter.setItems(advertisementList);
            viewFlow.setAdapter(bannerAdapter);
            viewFlow.setFlowIndicator(flowIndicator);
            // 只有一张图片默认图时候不滚动
            if (advertisementList.size() == 1) {
                viewFlow.setAutoFlow(false);
            } else {
                viewFlow.setAutoFlow(true);
            }

            // 轮训获取广告资源
            bannerHandler.removeCallbacks(bannerPollRunnable);
            // Removing first keeps at most one poll pending, even when loadBanners runs again from
            // a network response.
            bannerHandler.postDelayed(bannerPollRunnable, 2000);
        } else {
            // 大于0显示图片轮播
            showBanners(bannerList);
        }
    }

    /**
     * Replaces the cache with the entries whose TRANS_CODE is "04", keeping their response order.
     */
    private void cacheBanners(List<DynamicBannersVo> list) {
        bannerList.clear();
        for (DynamicBannersVo banner : list) {
            String tradeCode = banner.getTRANS_CODE();
            if (tradeCode.equals("04")) {
                // 04: 特色商圈
                this.bannerList.add(banner);
            }
        }
    }

    /**
     * Marker-click callback from the overlay; it needs a fix. The merchant's Y_LINE becomes
     * latitude and X_LINE longitude, and Double.parseDouble throws on non-numeric text. It then
     * opens a driving route from the current fix to the merchant, with the SDK's web route option
     * enabled.
     */
    @Override
    public void onMerchantClick(PreMerBean merchant) {
        if (currentLocation == null) {
            return;
        }
        RouteParaOption routeParaOption = new RouteParaOption();
        routeParaOption.startName("我");
        routeParaOption.endName(merchant.getMERCH_NAME());
        currentLocation.getLatitude();
        currentLatitude = currentLocation.getLatitude();
        currentLongitude = currentLocation.getLongitude();
        currentLatLng = new LatLng(currentLatitude, currentLongitude);
        // LatLng takes latitude first, so Y_LINE goes before X_LINE, matching the request
        // parameters in loadMerchants.
        targetLatLng = new LatLng(Double.parseDouble(merchant.getY_LINE()), Double.parseDouble(merchant.getX_LINE()));
        routeParaOption.startPoint(currentLatLng);
        routeParaOption.endPoint(targetLatLng);
        routeParaOption.busStrategyType(RouteParaOption.EBusStrategyType.bus_recommend_way);
        BaiduMapRoutePlan.setSupportWebRoute(true);
        //打开百度地图
        BaiduMapRoutePlan.openBaiduMapDrivingRoute(routeParaOption, activity);
    }

    /**
     * 如果顶层View隐藏则显示
     */

    public void showTopViewIfHidden() {
        // Shows the top view only when it is hidden, so it can be called without checking first.
        if (!coveredView.isTopViewShow()) {
            coveredView.showTopView();
        }
    }

    /**
     * 根据广告类型获取Banners
     */
    public List<DynamicBannersVo> getBannersByCode(String code) {
        // Only code "04" has a cache; any other code yields null, which loadBanners treats the
        // same as an empty list.
        if (code.equals("04")) {
            return bannerList;
        }
        return null;
    }

    /******
     * 添加商家标识物到地图上
     */
    public void showMerchantMarkers(PreMerResult body) {

        // Skips markers until initMap has run.
        if (baiduMap == null) {
            return;
        }

        // The first call creates the overlay and sets the activity as its click listener.
        if (mapOverlay == null) {
            mapOverlay = new MerchantMarkerOverlay(activity, baiduMap);// 新建商家位置地图标识
            mapOverlay.setClickListener(this);// 设置标识点击时间监听
        } else {
            // Clearing means the map shows only the markers of the latest response page, not of
            // every page loaded so far.
            mapOverlay.clear();
        }
        // 重新绑定地图标识
        baiduMap.setOnMarkerClickListener(mapOverlay);
        // Animated markers; the click listener is rebound above on every call.
        mapOverlay.setAnimate(true);
        // A null body or list still draws an empty overlay and zooms to it.
        if (body != null && body.getLIST() != null) {
            List<PreMerBean> merchants = body.getLIST();
            for (PreMerBean merchant : merchants) {
                // 将商户信息转换成标识覆盖物增加到管理列表中
                mapOverlay.addMerchant(merchant);
            }
        }
        // 添加到地图
        mapOverlay.draw();
        // 调整范围
        mapOverlay.zoomToSpan();
    }

    @Override
    protected int getContentLayout() {
        // Layout supplying every view id looked up in initGui and onResume.
        return R.layout.psbc_app_activity_special_merchant;
    }

    @Override
    protected void initAction() {
        // Starts the map and location first, then wires the title, filter and locate buttons to
        // onClick.
        initMap();
        // 点击 标题 栏相关事件
        titleBackImage.setOnClickListener(this);
        addressCityLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);

        // 点击 左 栏相关
        lifeServiceLayout.setOnClickListener(this);
        allCityLayout.setOnClickListener(this);
        closestLayout.setOnClickListener(this);

        locateRelocateImage.setOnClickListener(this);
        locateBackImage.setOnClickListener(this);

        merchantListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 of the pull-to-refresh list is the header, so the adapter index is
                // one less: tapping position 3 opens item 2.
                final PreMerBean merchant = (PreMerBean) merchantAdapter.getItem(position - 1);//-1责减去下拉刷新view快占用的位置

                Intent intent = new Intent(activity, MerchantInfoActivity.class);
                // The whole PreMerBean goes in as an extra, with a flag and its distance.
                intent.putExtra("merchant", merchant);
                intent.putExtra("FROM_SPECIAMERCHANT", true);
                intent.putExtra("DISTANCE", merchant.getDISTANCE());
                startActivity(intent);

            }
        });
        // BOTH enables pull-down refresh of page 0 and pull-up loading of the next page.
        merchantListView.setMode(PullToRefreshBase.Mode.BOTH);// 刷新模式
        merchantListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载更多
                if (!allLoaded) {
                    // pageIndex is the next page to fetch, for example 2 after two successful
                    // pages.
                    loadMerchants(pageIndex);
                } else {
                    // Ends the pull-up gesture at once, with the all-loaded labels already
                    // showing.
                    merchantListView.onRefreshComplete();
                }
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // 下拉刷新
                loadMerchants(0);
                // Clears allLoaded so pull-up can continue after a refresh of a list that had
                // reached its end.
                setAllLoaded(false);// 刷新加载完成label修改
            }
        });

    }

    @Override
    protected void initData() {
        // 加载广告
        loadAdvertisements();
        // 读取城市
        selectedCity = SecurePrefs.getSecureString("SP_SELECED_CITY");
        // Fallback order matches loadMerchants, which reads the city again on each request anyway.
        if (TextUtils.isEmpty(selectedCity)) {
            selectedCity = SecurePrefs.getSecureStringOrDefault("city", "北京市");
        }
        // 向下的三角，三个
        lifeServiceArrow.setImageResource(R.drawable.psbc_view_icon_arrow_down_dark);
        allCityArrow.setImageResource(R.drawable.psbc_view_icon_arrow_down_dark);
        closestArrow.setImageResource(R.drawable.psbc_view_icon_arrow_down_dark);
        // Highlights the category tab at start; every setFilterSelection call in this file sets
        // exactly one tab.
        setFilterSelection(true, false, false);
        // 商户列表
        merchantAdapter = new PreMerchantAdapter(activity);
        // Starts empty until the first page arrives.
        merchantAdapter.setItems(null);
        merchantListView.setAdapter(merchantAdapter);

        // 过滤弹框数据
        typeNames.clear();
        // These texts must equal the case labels in loadMerchants; that text equality is the only
        // link from the chosen row to SALE_CLASS_MODE.
        typeNames.add("全部类型");
        typeNames.add("餐饮美食");
        typeNames.add("时尚购物");
        typeNames.add("休闲娱乐");
        typeNames.add("生活服务");
        typeNames.add("酒店公寓");
        typeNames.add("汽车服务");
        typeNames.add("分期特惠");

        areaNames.clear();
        // Must equal the RANGE case labels in loadMerchants.
        areaNames.add("全城");
        areaNames.add("500m");
        areaNames.add("1000m");

        distanceNames.clear();
        // Filled before initPopupWindows builds the adapters over these lists; the first page
        // request follows it.
        distanceNames.add("离我最近");

        // 初始化PopWindow
        initPopupWindows();
        // 加载商户
        loadMerchants(0);// 获取 0 页的商户列表，即第一页
    }

    @Override
    protected void initGui() {
        // Finds every view field; initPullLabels is called last because it needs merchantListView.
        flowIndicator = (CircleFlowIndicator) findViewById(R.id.viewFlowSPIndic);
        // 标题
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        TextView title = (TextView) findViewById(R.id.title_main_txt_title);
        TextView titleSearch = (TextView) findViewById(R.id.tv_title_search);
        // Category label read by loadMerchants.
        selectedTypeText = (TextView) findViewById(R.id.preferential_go_merchant_info_tv);
        // Range label read by loadMerchants.
        selectedRangeText = (TextView) findViewById(R.id.tv_info2);

        searchIcon = (ImageView) findViewById(R.id.iv_search_icon);// 搜索“放大镜”
        // Title search and city icons get their backgrounds here.
        searchIcon.setBackgroundResource(R.drawable.psbc_view_search_bg);
        cityIcon = (ImageView) findViewById(R.id.iv_city_icon);// 搜索“地标”
        cityIcon.setBackgroundResource(R.drawable.psbc_view_use_city_bg);

        titleBackImage = (ImageView) findViewById(R.id.title_back_iv);
        addressCityLayout = (LinearLayout) findViewById(R.id.address_city_lay);
        userCityText = (TextView) findViewById(R.id.tv_user_city);
        searchLayout = (LinearLayout) findViewById(R.id.search_lay);
        /*viewFlow*/
        viewFlow = (ViewFlow) findViewById(R.id.viewFlow);
        /*左边栏视图控件*/
        // 生活服务
        lifeServiceLayout = (RelativeLayout) findViewById(R.id.rl_life_server);
        allCityLayout = (RelativeLayout) findViewById(R.id.rl_all_city);
        closestLayout = (RelativeLayout) findViewById(R.id.rl_closest);
        /*商户列表控件*/
        merchantListView = (PullToRefreshListView) findViewById(R.id.content_lv_left);

        /*箭头*/
        lifeServiceArrow = (ImageView) findViewById(R.id.iv_selected);
        allCityArrow = (ImageView) findViewById(R.id.iv_selected2);
        closestArrow = (ImageView) findViewById(R.id.iv_selected3);
        /*设置无结果警页面*/
        noResultImage = (ImageView) findViewById(R.id.noListResult);
        noResultLayout = (LinearLayout) findViewById(R.id.special_ll_nointenr);
        //顶层View
        coveredView = (CoveredView) findViewById(R.id.activity_merchant_coveredview);
        // The activity registers itself as a CoveredViewState listener.
        coveredView.setTouchEnable(true);
        coveredView.addCoveredViewState(this);
        //定位View
        TextView locateTitle = (TextView) findViewById(R.id.tvTitleLocateTitle);
        locateBackImage = (ImageView) findViewById(R.id.ivTitleLocateBack);
        locateRelocateImage = (ImageView) findViewById(R.id.ivTitleLocateReloacate);
        titleLocateLayout = (RelativeLayout) findViewById(R.id.titleLocate);
        // Ties the locate title bar to the covered view's top-view state.
        coveredView.bindTopBar(titleLocateLayout);
        initPullLabels();
    }

    /**
     * 顶层View是否隐藏
     */
    public boolean isTopViewHidden() {
        // Inverse of the covered view's top-view state; used by both back paths.
        return !coveredView.isTopViewShow();
    }

    /**
     * 加载广告
     */
    public void loadAdvertisements() {
        // Banner request with the chosen city from SecurePrefs, which may be empty.
        ServiceRequest sr = new ServiceRequest("commonService/getAdvList");
        sr.addParameter("TRANS_CODE", "'04'");
        sr.addParameter("ADV_TYPE", "3");
        sr.addParameter("CITY", SecurePrefs.getSecureString("SP_SELECED_CITY"));
        String tag = CryptoUtil.generateRandomKey();
        HttpClientManager.sendRequestAsync(PathManager.getBaseRootPath(), sr, new JsonResponseCallback<DynamicBannersList>(DynamicBannersList.class, tag) {
            @Override
            public void onFailure(int statusCode, String responseString) {
                // 异常请求5s后重新获取轮播图
                bannerHandler.removeCallbacks(bannerRetryRunnable);
                // Each failure schedules one retry in 5 seconds, removing any earlier pending
                // retry first, so retries continue while the activity lives.
                bannerHandler.postDelayed(bannerRetryRunnable, 5000);
            }

            @Override
            public void onSuccess(DynamicBannersList response) {
                // Caches the "04" entries first, then displays from the cache, which stops the
                // placeholder polling once the cache has entries.
                cacheBanners(response.getLIST());//注意本地缓存数据
                loadBanners();
            }
        }, tag);
    }

    public void showBanners(List<DynamicBannersVo> advertisementList) {
        // Adds a placeholder to the list passed in when it is empty, changing the caller's list.
        if (advertisementList.size() == 0) {
            DynamicBannersVo defaultBanner = new DynamicBannersVo();
            advertisementList.add(defaultBanner);
        }
        if (bannerAdapter == null) {
            bannerAdapter = new BannerAdapter(activity);
        }
        bannerAdapter.setItems(advertisementList);
        // The indicator is set before the adapter; auto-scroll is then settled by the list size
        // below.
        viewFlow.setFlowIndicator(flowIndicator);
        viewFlow.setAutoFlow(true);
        viewFlow.setAdapter(bannerAdapter);

        // 只有一张图片不滚动
        if (advertisementList.size() == 1) {
            viewFlow.setAutoFlow(false);
        } else {
            viewFlow.setAutoFlow(true);
        }
    }

    /**
     * 显示定位城市
     */
    public void showCityName(TextView textView) {
        // City label priority: the chosen city, then the helper's located city, then the stored
        // "city", then a fixed default.
        if (textView == null) {
            return;
        }
        String city = SecurePrefs.getSecureString("SP_SELECED_CITY");
        if (!TextUtils.isEmpty(city)) {
            textView.setText(SecurePrefs.getSecureString("SP_SELECED_CITY"));
            return;
        }
        // Located city from the shared location helper, which is separate from this screen's
        // LocationClient.
        String cityName = LocationClientHelper.getInstance().getCity();

        if (!TextUtils.isEmpty(cityName)) {
            textView.setText(LocationClientHelper.getInstance().getCity());
        } else {
            city = SecurePrefs.getSecureStringOrDefault("city", "北京市");
            textView.setText(city);
        }

    }

    @Override
    public void onBackPressed() {
        // 如果顶层View隐藏，则显示顶层View
        if (isTopViewHidden()) {
            // Back first restores a hidden top view; only when it is already shown does the
            // activity close.
            showTopViewIfHidden();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the search and city-selection cases set an intent; the others act inline.
        Intent intent = null;
        int id = v.getId();

        /*
         * 跳转按钮
		 */
        switch (id) {
            // The search screen gets the same flag that merchant detail receives from this screen.
            case R.id.search_lay:// 【搜索框】
                intent = new Intent(activity, MerchantSearchActivity.class);
                intent.putExtra("FROM_SPECIAMERCHANT", true);
                break;
            case R.id.title_back_iv:// 【后退】
                // Same two-step behaviour as the back key.
                if (isTopViewHidden()) {
                    showTopViewIfHidden();
                } else {
                    finish();
                }
                break;
            case R.id.address_city_lay:
                // The chosen city comes back through onEvent when a ChooseCityEvent arrives, and
                // through the label refresh in onResume.
                intent = new Intent(activity, ChooseCityActivity.class);
                break;
            case R.id.ivTitleLocateBack:
                coveredView.showTopView();
                break;
            case R.id.ivTitleLocateReloacate:
                // Recenters at zoom 13 on the latest fix; nothing happens before the first fix.
                if (currentLocation != null) {
                    LatLng cenpt = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(cenpt).zoom(13);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory
                            .newMapStatus(builder.build()));
                }
                break;
            case R.id.rl_all_city:
                // The arrow shows open when the popup was closed before this click; the popup's
                // dismiss listener turns it back down.
                setFilterSelection(false, true, false);
                if (allCityPopup.isShowing()) {
                    allCityArrow.setImageResource(R.drawable.psbc_view_icon_arrow_down_dark);
                } else {
                    allCityArrow.setImageResource(R.drawable.psbc_app_open);
                }
                allCityPopup.showAsDropDown(v);

                if (!allCityLayout.isSelected()) {
                    Toast.makeText(AppContext.application, "全城", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.rl_closest:
                setFilterSelection(false, false, true);
                if (distancePopup.isShowing()) {
                    closestArrow.setImageResource(R.drawable.psbc_view_icon_arrow_down_dark);
                } else {
                    closestArrow.setImageResource(R.drawable.psbc_app_open);
                }
                distancePopup.showAsDropDown(v);
                if (!closestLayout.isSelected()) {
                    Toast.makeText(AppContext.application, "离我最近", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_life_server:
                // Category tab: highlight, arrow, then show the popup.
                setFilterSelection(true, false, false);
                if (lifeServicePopup.isShowing()) {
                    lifeServiceArrow.setImageResource(R.drawable.psbc_view_icon_arrow_down_dark);
                } else {
                    lifeServiceArrow.setImageResource(R.drawable.psbc_app_open);
                }
                if (!lifeServiceLayout.isSelected()) {
                    Toast.makeText(AppContext.application, "生活服务", Toast.LENGTH_SHORT).show();
                }
                lifeServicePopup.showAsDropDown(v);
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        // Closes the guide dialog, stops location updates, destroys the map view and nulls it so
        // pending runnables and late fixes return early, then removes all posts from
        // bannerHandler.
        if (guideDialog != null && guideDialog.isShowing()) {
            guideDialog.dismiss();
        }
        if (locationClient != null) {
            locationClient.stop();
        }
        // Turns off the location layer before the map view is destroyed.
        baiduMap.setMyLocationEnabled(false);// 关闭定位图层
        mapView.onDestroy();
        mapView = null;
        bannerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // 选取城市后，重新加载商户列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChooseCityEvent event) {
        // 重新加载优惠商户列表
        setAllLoaded(false);// 刷新加载完成label修改
        // Like the filter paths, this resets the footer before reloading page 0 with the newly
        // stored city.
        loadMerchants(0);// 获取 0 页的商户列表，即第一页
    }

    @Override
    public void onMapClick(LatLng point) {
        // Any tap on the map closes an open info window.
        baiduMap.hideInfoWindow();// 隐藏信息窗
    }

    @Override
    public void onMapPoiClick(MapPoi poi) {
    }

    @Override
    public void onResume() {
        // Each resume refreshes the city label, looks up the title views again, may show the guide
        // dialog and re-requests banners.
        super.onResume();
        // 返回 城市名称
        showCityName(userCityText);
        // 标题
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        TextView title = (TextView) findViewById(R.id.title_main_txt_title);
        TextView titleSearch = (TextView) findViewById(R.id.tv_title_search);
        searchIcon = (ImageView) findViewById(R.id.iv_search_icon);
        cityIcon = (ImageView) findViewById(R.id.iv_city_icon);
        titleBackImage = (ImageView) findViewById(R.id.title_back_iv);
        addressCityLayout = (LinearLayout) findViewById(R.id.address_city_lay);
        userCityText = (TextView) findViewById(R.id.tv_user_city);
        searchLayout = (LinearLayout) findViewById(R.id.search_lay);

        // 特色商圈引导页显示
        final String first_enterTemp = SecurePrefs.getSecureString("SPECIALMERCHANT_FIRST_ENTER");
        // This reduces to showing the guide unless the stored value is exactly "001": an empty
        // value shows it, "001" skips it, and any other value shows it.
        if ((!TextUtils.isEmpty(first_enterTemp) && !first_enterTemp.equals("001"))
                || TextUtils.isEmpty(first_enterTemp)) {

            // A single dialog is reused across resumes, and it is not shown twice while already
            // open.
            if (guideDialog == null) {
                guideDialog = new MerchantGoGuideDialog(activity);
            }

            if (!guideDialog.isShowing()) {
                // Guide type 2, not cancelable, so only the dialog's own controls close it.
                guideDialog.setGuideType(2);
                guideDialog.setCancelable(false);
                guideDialog.show();
            }
        }
        String textview_string = userCityText.getText().toString();// 获取当前城市所在的名称
        // A fresh banner request on every resume; on success it replaces the cache.
        loadAdvertisements();

    }

    /**
     * Stores the flag read by pull-up and rewrites only the footer (end) labels to match.
     */
    public void setAllLoaded(boolean allLoaded) {
        this.allLoaded = allLoaded;
        setLoadingLabels(merchantListView.getLoadingLayoutProxy(false, true), allLoaded);

    }

    /**
     * Sets each tab's selected state independently.
     */
    public void setFilterSelection(boolean service, boolean city, boolean distance) {
        lifeServiceLayout.setSelected(service);
        allCityLayout.setSelected(city);
        closestLayout.setSelected(distance);
    }

    /**
     * 筛选适配器，用于选择"生活服务"、"全城"、"离我最近"的筛选选择
     */
    private class FilterAdapter extends BaseViewHolderAdapter<String> {

        /**
         * Row index drawn with the mark and tint; changed only through setSelectedIndex.
         */
        private int selectedIndex = 0;

        public FilterAdapter(Context context, List<String> data) {
            super(context, data);
        }

        @Override
        public int[] getChildIds(int position) {
            return new int[]{
                    R.id.sch_are_tv,
                    R.id.sch_iv_mark
            };
        }

        @Override
        public int getLayoutRes(int position) {
            return R.layout.psbc_app_item_sch_ares;
        }

        @Override
        public void bindItemView(View convertView, int position, ViewHolder holder) {
            // Each row's text comes from the list passed to the constructor.
            String name = (String) getItemAt(position);
            TextView nameTextView = (TextView) holder.findView(R.id.sch_are_tv);
            nameTextView.setText(name);
            ImageView markView = (ImageView) holder.findView(R.id.sch_iv_mark);
            String colorStr = "";

            // Only the selected row shows the mark.
            if (position == selectedIndex) {
                markView.setVisibility(View.VISIBLE);
                // Eight hex digits, which Color.parseColor reads as alpha then RGB, so the
                // selected row gets a faint tint and other rows plain white.
                colorStr = "#0A0A0A0A";
            } else {
                markView.setVisibility(View.GONE);
                colorStr = "#FFFFFF";
            }
            // The background is set on every bind, so recycled rows never keep an old highlight.
            convertView.setBackgroundColor(Color.parseColor(colorStr));
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Delegates unchanged to the base adapter.
            return super.getView(position, convertView, parent);
        }

    }

    /**
     * Receives each fix from the LocationClient. It stores it as currentLocation, draws it on the
     * map's location layer and refreshes the current coordinates. Only the first fix animates the
     * camera.
     */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix, or one arriving after onDestroy has nulled mapView, is ignored.
            if (location == null || mapView == null) {
                return;
            }
            currentLocation = location;// 纪录当前位置
            // The dot uses the fix's accuracy radius as its circle, with a fixed direction of 100.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            baiduMap.setMyLocationData(locData);

            currentLatitude = location.getLatitude();// 更新当前位置的latitude
            currentLongitude = location.getLongitude();// 更新当前位置的longitude
            currentLatLng = new LatLng(currentLatitude, currentLongitude);// 纪录当前位置
            // The route start node is rebuilt from each new fix.
            startNode = PlanNode.withLocation(currentLatLng);
            // Clearing the flag before animating means later fixes never move the camera.
            if (firstLocate) {
                firstLocate = false;// 只有设置第一次有值
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(17.0f);
                // 修改地图状态和参数的方法
                baiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newMapStatus(builder.build()));
            }
        }

    }

}
