/*
 * Lets the user choose a place on a Baidu map and returns it to the caller as a LatLng plus an
 * address string. A selection comes from one of two paths. Tapping the map triggers a reverse
 * geocode that fills the address and adds a marker. Searching a keyword in the current city adds
 * suggestion markers, and tapping one of those selects its title and position. The searchMode flag
 * decides what the button does: true searches, false confirms and finishes with RESULT_OK. Each
 * location fix replaces city, which suggestion search needs.
 */
package com.brinevik.mbank.psbc.creditcard.map;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.view.base.PSBCActivity;

import app.config.AppContext;
import app.util.AppUtils;
import app.common.util.location.LocationClientHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MapSelectActivity extends PSBCActivity implements View.OnClickListener {

    private MapView mapView;
    private BaiduMap baiduMap;

    private EditText searchEdit;
    private TextView searchButton;


    /**
     * One icon shared by every marker placed on this map.
     */
    private final BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.psbc_view_use_city_bg);

    private GeoCoder geoCoder;
    private SuggestionSearch suggestionSearch;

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

    /**
     * Clicking the text field returns to search mode. When the button is pressed in confirm mode,
     * selectedLatLng is always set, because both paths that clear searchMode assign it first.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.et_search) {
            searchMode = true;
            searchButton.setText("搜索");
        } else if (viewId == R.id.tv_search) {
            String editText = searchEdit.getText().toString();
            if (searchMode) {   //搜索模式
                // A blank keyword returns before the keyboard is hidden.
                if (TextUtils.isEmpty(editText.trim())) {
                    return;
                }
                // city becomes null or empty only through a location fix without a city name.
                // Search is then refused with a toast.
                if (!TextUtils.isEmpty(city)) {
                    suggestionSearch.requestSuggestion(new SuggestionSearchOption().city(city).keyword(editText));
                } else {
                    Toast.makeText(activity, "当前网络不可用", Toast.LENGTH_SHORT).show();
                }
            } else {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("LatLng", selectedLatLng);
                bundle.putString("address", editText);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
            // Runs after a search request and after the result is set and finish is called.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); // 隐藏软键盘
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKInitializer.initialize(AppContext.application);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams layoutParams1;
        //根布局
        LinearLayout rootView = new LinearLayout(this);
        rootView.setLayoutParams(layoutParams);
        rootView.setOrientation(LinearLayout.VERTICAL);
        //地图菜单
        layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.gravity = Gravity.TOP;
        // When attachToRoot is true, inflate adds the menu to rootView and returns rootView.
        // Lookups through mapMenu therefore search the whole root.
        View mapMenu = LayoutInflater.from(this).inflate(R.layout.psbc_view_title_menu_search, rootView, true);
        mapMenu.setLayoutParams(layoutParams1);
        //返回图标
        View iv_left = mapMenu.findViewById(R.id.iv_left);
        iv_left.setOnClickListener(v -> onBackPressed());
        AppUtils.setRippleBackground(iv_left);
        //地图区域，需要铺满
        layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The MapView is created in code, so SDKInitializer.initialize above must run first.
        mapView = new MapView(this);
        mapView.setLayoutParams(layoutParams1);
        rootView.addView(mapView);

        //设置页面内容
        setContentView(rootView);

        searchEdit = mapMenu.findViewById(R.id.et_search);
        searchButton = mapMenu.findViewById(R.id.tv_search);
        searchEdit.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        //初始化地图
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        // 定位初始化

        MyLocationConfiguration configuration = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL,
                true, null);
        baiduMap.setMyLocationConfigeration(configuration);
        // A tap is ignored without a network connection. Otherwise, all overlays are cleared and
        // the marker is prepared but not yet added. searchMode stays true until the
        // reverse-geocode result adds the marker and switches to confirm.
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (AppUtils.isNetworkConnected()) {    //先判断当前网络数否连通
                    baiduMap.clear();
                    pendingMarkerOptions = new MarkerOptions()
                            .position(latLng)//定义marker
                            .icon(markerIcon);
                    selectedLatLng = latLng;
                    searchMode = true;
                    searchButton.setText("搜索");
                    geoCoder.reverseGeoCode(
                            new ReverseGeoCodeOption().location(latLng));
                }
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
            }
        });
        // Copies the marker's title and position into the selection and switches the button to
        // confirm. Returning false does not consume the click.
        baiduMap.setOnMarkerClickListener(marker -> {
            // 选中标注点
            searchEdit.setText(marker.getTitle());
            searchButton.setText("确定");
            selectedLatLng = marker.getPosition();
            searchMode = false;
            return false;
        });


        //检索地址
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(geoCodeListener);
        //注册sug检索监听
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(suggestionListener);
        // 动态权限版本适配
        if (Build.VERSION.SDK_INT >= 23) { // android 版本小于6.0 自动授权
            // Request code 35. If permission is denied, locating never starts and city keeps its
            // default.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ArrayList<String> permissions = new ArrayList<>();
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                requestPermissions(permissions, 35, (type, grantResult, permissions1, results) -> {
                    if (16 == grantResult) { //成功
                        startLocation();
                    }
                });
                return;
            }
        }
        startLocation();
    }


    @Override
    public void onDestroy() {
        LocationClientHelper.getInstance().stopLocate();
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        // The search objects are released after the MapView. Both were created in onCreate.
        geoCoder.destroy();
        suggestionSearch.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The MapView receives the activity's pause and resume so the map follows the screen's
        // lifecycle.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    //联想检索结果回调
    private OnGetSuggestionResultListener suggestionListener = result -> {
        if (result == null || result.getAllSuggestions() == null || result.getAllSuggestions().size() <= 0) {
            Toast.makeText(AppContext.application, "没有检索到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        List<SuggestionResult.SuggestionInfo> searchInfoList = result.getAllSuggestions();
        baiduMap.clear();
        boolean found = false;
        SuggestionResult.SuggestionInfo info;
        for (int i = 0; i < searchInfoList.size(); i++) {
            info = searchInfoList.get(i);
            if (info.pt != null) {
                MarkerOptions ooA = new MarkerOptions()
                        .position(info.pt)
                        .icon(markerIcon)
                        .title(info.key);
                baiduMap.addOverlay(ooA);
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(info.pt).zoom(12.0f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                found = true;
            }
        }
        if (found) {
            return;
        }
        Toast.makeText(AppContext.application, "没有检索到结果", Toast.LENGTH_SHORT).show();
    };

    /**
     * true makes the button search, and false makes it confirm the current selection.
     */
    private boolean searchMode = true; // 默认为搜索模式
    private LatLng selectedLatLng;
    /**
     * Set by a map tap and added to the map only when the reverse-geocode result arrives.
     */
    private MarkerOptions pendingMarkerOptions;

    private OnGetGeoCoderResultListener geoCodeListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // On failure, no marker is added and searchMode stays true, so the selection cannot be
            // confirmed.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                //没有检测到结果
                Toast.makeText(AppContext.application, "意外错误", Toast.LENGTH_SHORT).show();
                return;
            }
            //获取地址描述信息
            String address = result.getAddress();
            searchEdit.setText(address);
            // With the address as its title, a later tap on this marker copies the address back
            // into the field.
            pendingMarkerOptions.title(address);
            baiduMap.addOverlay(pendingMarkerOptions);
            searchButton.setText("确定");
            searchMode = false;
        }
    };

    /**
     * Replaced on every location fix. It may become null if the fix has no city.
     */
    private String city = "北京"; //默认北京
    private boolean firstLocate = true;

    /**
     * Follows the same weak-reference, continuous pattern as the route screen. Each fix updates
     * city and the location dot, and only the first fix moves the camera, to zoom 18.
     */
    private void startLocation() {
        BaiduMap baiduMap = this.baiduMap;
        final WeakReference<BaiduMap> baiduMapWeakReference = new WeakReference<>(baiduMap);
        WeakReference<MapSelectActivity> activityWeakReference = new WeakReference<>(this);
        LocationClientHelper locationClientUtils = LocationClientHelper.getInstance();
        locationClientUtils.setSingleLocate(false);
        locationClientUtils.startLocate(location -> {
            if (location == null || baiduMapWeakReference.get() == null || activityWeakReference.get() == null) {
                return;
            }
            activityWeakReference.get().city = location.getCity(); //更新当前城市
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            baiduMapWeakReference.get().setMyLocationData(locData);
            if (activityWeakReference.get().firstLocate) {  //首次定位、移动到当前位置
                activityWeakReference.get().firstLocate = false;
                com.baidu.mapapi.model.LatLng ll = new com.baidu.mapapi.model.LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                baiduMapWeakReference.get().animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        });
    }
}
