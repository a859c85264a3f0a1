/*
 * Shows a Baidu map of one place named by the "city" and "address" extras, together with the
 * user's own position as a location dot. onCreate builds a title bar above a MapView that fills
 * the rest of the screen, starts a forward geocode of city and address, and, once fine location
 * permission is held, asks LocationClientHelper for a position through locateMe. The geocode
 * listener clears the map, drops a marker at the result, zooms to level 18 and opens an info
 * window with the place text. The location callback stores the fix in currentLocation, which the
 * right title button uses to zoom back to the user; lifecycle calls are forwarded to the MapView.
 */
package com.brinevik.mbank.psbc.creditcard.map;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.view.base.PSBCActivity;

import app.config.AppContext;
import app.util.AppUtils;
import app.common.util.location.LocationClientHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MapBranchActivity extends PSBCActivity {

    private MapView mapView;
    private BaiduMap baiduMap;
    private GeoCoder geoCoder;
    /**
     * Null until the locateMe callback delivers a fix; the right title button does nothing while
     * it is null.
     */
    private BDLocation currentLocation;//当前所处位置

    //需要查询的地点信息
    private String city, address;

    @Override
    protected int getContentLayout() {
        return 0;
    }

    @Override
    protected void initGui() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initializes the map SDK with the application context before the MapView below is
        // constructed.
        SDKInitializer.initialize(AppContext.application);

        ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(rootParams);

        // With attachToRoot true, inflate returns root itself, so the title views are looked up
        // through parent after the title becomes root's first child.
        View parent = LayoutInflater.from(this).inflate(R.layout.psbc_view_two_icon_title, root, true);

        // Height 0 with weight 1 lets the map take all the height left below the title.
        LinearLayout.LayoutParams mapParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        mapParams.weight = 1.0f;
        mapView = new MapView(this);
        mapView.setLayoutParams(mapParams);
        root.addView(mapView);
        setContentView(root);

        TextView tvTitle = parent.findViewById(R.id.tv_title);
        tvTitle.setText("机构网点");
        View leftView = parent.findViewById(R.id.iv_left);
        leftView.setOnClickListener(v -> {
            onBackPressed();
        });
        AppUtils.setRippleBackground(leftView);
        ImageView rightView = parent.findViewById(R.id.iv_right);
        rightView.setImageResource(R.drawable.psbc_app_my_location);
        rightView.setOnClickListener(v -> {
            if(currentLocation != null){
                LatLng point = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                // Zoom 18, the same level the geocode result uses.
                MapStatus mapStatus = new MapStatus.Builder().target(point).zoom(18).build();
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
            }
        });

        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        //定位模式
        MyLocationConfiguration myLocationConfiguration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
        baiduMap.setMyLocationConfigeration(myLocationConfiguration);

        //获取Geo检索实例
        geoCoder = GeoCoder.newInstance();
        //设置地理编码检索之后的回调事件
        geoCoder.setOnGetGeoCodeResultListener(geoCodeListener);

        Bundle params = getIntent().getExtras();
        if(params != null){
            // Missing keys become empty strings; a geocode that fails only shows a toast.
            city = params.getString("city", "");
            address = params.getString("address", "");
            geoCoder.geocode(new GeoCodeOption().city(city).address(address));
        }

        // Below Android M, or with the permission already granted, locateMe runs at once;
        // otherwise it runs from the request callback (request code 35) only when its flag equals
        // 16, so a refusal leaves the map with no location dot.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            requestPermissions(permissions, 35, (code, flag, successLst, failLst) -> {
                if(16 == flag){
                    locateMe();
                }
            });
        }else{
            locateMe();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {

    }

    private void locateMe(){

        // 以弱引用持有地图与页面
        WeakReference<BaiduMap> baiduMapWR = new WeakReference<>(baiduMap);
        // The helper is a shared instance whose callback can outlive this page; the weak
        // references keep it from holding the map and activity, and nothing is written once either
        // is gone.
        WeakReference<MapBranchActivity> activityWR = new WeakReference<>(this);

        LocationClientHelper locationDelegate = LocationClientHelper.getInstance();
        locationDelegate.setSingleLocate(true);
        locationDelegate.startLocate(bdLocation -> {
            if(bdLocation != null && baiduMapWR.get() != null && activityWR.get() != null){
                activityWR.get().currentLocation = bdLocation;
                // Accuracy comes from the fix radius; direction is fixed at 100.
                MyLocationData locationData = new MyLocationData.Builder().accuracy(bdLocation.getRadius()).latitude(bdLocation.getLatitude()).longitude(bdLocation.getLongitude()).direction(100).build();
                baiduMapWR.get().setMyLocationData(locationData);
            }
        });
    }

    @Override
    protected void onPause() {
        // Pause and resume are forwarded so the MapView follows the activity's lifecycle.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Turns off the location layer and destroys the geocoder before the MapView, then clears
        // the field before super.onDestroy.
        baiduMap.setMyLocationEnabled(false);
        geoCoder.destroy();
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }

    /**
     * Receives the geocode started in onCreate. A null result or any error shows a toast through
     * the application context and leaves the map untouched.
     */
    private final OnGetGeoCoderResultListener geoCodeListener = new OnGetGeoCoderResultListener(){

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {

            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(AppContext.application, "抱歉，未能找到结果", Toast.LENGTH_SHORT).show();
                return;
            }
            // clear removes earlier overlays and info windows, so only this marker stays.
            baiduMap.clear();
            baiduMap.addOverlay(new MarkerOptions().position(result.getLocation()).icon(BitmapDescriptorFactory.fromResource(R.drawable.psbc_view_use_city_bg)));
            MapStatus mapStatus = new MapStatus.Builder().target(result.getLocation()).zoom(18).build();
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));

            // The label is city and address joined with no separator, as padded black text on
            // white, placed above the point by the -80 y offset of the InfoWindow.
            TextView textView = new TextView(MapBranchActivity.this);
            textView.setGravity(Gravity.CENTER);
            ViewGroup.LayoutParams textDrawableParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(textDrawableParams);
            textView.setPadding(AppUtils.getDimensionPixels(R.dimen.basic_10dp), AppUtils.getDimensionPixels(R.dimen.basic_5dp), AppUtils.getDimensionPixels(R.dimen.basic_10dp), AppUtils.getDimensionPixels(R.dimen.basic_5dp));
            textView.setBackgroundResource(android.R.color.white);
            textView.setTextColor(getResources().getColor(android.R.color.black));
            textView.setText(city + address);
            InfoWindow infoWindow = new InfoWindow(textView, result.getLocation(), -80);
            baiduMap.showInfoWindow(infoWindow);
        }


        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        }
    };
}
