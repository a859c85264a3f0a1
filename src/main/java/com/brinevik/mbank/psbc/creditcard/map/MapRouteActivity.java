/*
 * Shows the merchants passed in the launching intent as markers on a Baidu map, fills the detail
 * panel from the first merchant, and follows the device location. In onCreate, the PreMerResult
 * extra is read and each PreMerBean is added to a MerchantMarkerOverlay, which is drawn and zoomed
 * to fit. Location fixes from LocationClientHelper are stored in myLocation. Marker clicks, routed
 * to routeListener, and the re-center button both need that fix and do nothing until one arrives.
 * The navigation button lets the user pick an installed map app and opens it with a route URI.
 */
package com.brinevik.mbank.psbc.creditcard.map;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.PreMerBean;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.PreMerResult;
import com.brinevik.mbank.psbc.view.base.PSBCActivity;
import com.brinevik.mbank.psbc.view.dialog.BottomListDialog;

import app.config.AppContext;
import app.util.AppUtils;
import app.common.util.location.LocationClientHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MapRouteActivity extends PSBCActivity {

    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Stays true until the first location fix, so the camera jumps to the user only once and later
     * fixes do not undo the user's panning.
     */
    private boolean firstLocate = true;
    /**
     * Latest location fix, null until the first callback runs. routeListener and the re-center
     * button both return early while it is null.
     */
    private BDLocation myLocation;

    /**
     * Called only for the first merchant in the list. Each call overwrites the panel text and
     * replaces the navigation and call listeners, so the buttons always act on the merchant last
     * bound.
     */
    private void bindMerchantInfo(final PreMerBean merchantInfo) {
        ((TextView) findViewById(R.id.tv_item_name)).setText(merchantInfo.getMERCH_NAME());
        ((TextView) findViewById(R.id.tv_far_away)).setText(merchantInfo.getDISTANCE());
        ((TextView) findViewById(R.id.tv_address)).setText(merchantInfo.getMERCH_ADDRESS());
        ((TextView) findViewById(R.id.tv_hd)).setText(merchantInfo.getMERCH_DISC_INFO());
        ((TextView) findViewById(R.id.tv_end_time)).setText("优惠券截止日期：" + merchantInfo.getSALE_END_DATE());
        ((TextView) findViewById(R.id.tv_phone)).setText(merchantInfo.getMERCH_PHONE());
        ((TextView) findViewById(R.id.tv_open_time)).setText(merchantInfo.getBIZ_HOURS());

        findViewById(R.id.btn_navigation).setOnClickListener(view -> navigateTo(merchantInfo));
        findViewById(R.id.iv_call_phone).setOnClickListener(view -> {
            // On API 23 and above, CALL_PHONE is a runtime permission. If it is missing, it is
            // requested and the call is placed from the result callback instead.
            if (Build.VERSION.SDK_INT >= 23) { // android 版本小于6.0 自动授权
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ArrayList<String> permissions = new ArrayList<>();
                    permissions.add(Manifest.permission.CALL_PHONE);
                    // Request code 34. A grantResult of 16 places the call, 18 shows a toast, and
                    // any other value does nothing.
                    requestPermissions(permissions, 34, (type, grantResult, permissions1, results) -> {
                        if (16 == grantResult) { //成功
                            AppUtils.makePhoneCall(this, merchantInfo.getMERCH_PHONE());
                        } else if (18 == grantResult) { //禁止
                            Toast.makeText(AppContext.application, "需要打开相应权限", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Returning here stops the dialing below from running before the permission
                    // result arrives.
                    return;
                }
            }
            AppUtils.makePhoneCall(this, merchantInfo.getMERCH_PHONE());
        });
    }

    /**
     * Starts continuous locating, since single-locate is off. The callback holds the map and the
     * activity only through weak references, so it does not keep them reachable by itself. Any fix
     * that arrives after either has been collected, or any null fix, is dropped.
     */
    private void startLocation() {
        BaiduMap baiduMap = this.baiduMap;
        final WeakReference<BaiduMap> baiduMapWeakReference = new WeakReference<>(baiduMap);
        WeakReference<MapRouteActivity> activityWeakReference = new WeakReference<>(this);
        LocationClientHelper locationClientUtils = LocationClientHelper.getInstance();
        locationClientUtils.setSingleLocate(false);
        locationClientUtils.startLocate(location -> {
            if (location == null || baiduMapWeakReference.get() == null || activityWeakReference.get() == null) {
                return;
            }
            // Stores the fix for routeListener and the re-center button.
            activityWeakReference.get().myLocation = location;
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            baiduMapWeakReference.get().setMyLocationData(locData);
            // These mirror the latest fix. routeListener also recomputes them from myLocation
            // before use.
            activityWeakReference.get().myLatitude = location.getLatitude();
            activityWeakReference.get().myLongitude = location.getLongitude();
            activityWeakReference.get().myLatLng = new com.baidu.mapapi.model.LatLng(location.getLatitude(), location.getLongitude());
            // Example: the first fix at (39.9, 116.4) animates the map there at zoom 18 and clears
            // the flag. Later fixes only move the location dot.
            if (activityWeakReference.get().firstLocate) {  //首次定位、移动到当前位置
                activityWeakReference.get().firstLocate = false;
                com.baidu.mapapi.model.LatLng ll = new com.baidu.mapapi.model.LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                baiduMapWeakReference.get().animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        });
    }

    private double myLatitude;
    private double myLongitude;
    private com.baidu.mapapi.model.LatLng myLatLng;

    /**
     * Only apps found installed are offered. If neither is installed, a toast is shown and no
     * dialog opens. The click handler checks installation again before launching. Both URIs use
     * Y_LINE as latitude and X_LINE as longitude.
     */
    public void navigateTo(final PreMerBean merchantInfo) {
        final List<String> mapList = new ArrayList<>();
        if (AppUtils.isAppInstalled("com.baidu.BaiduMap")) {
            mapList.add("百度地图");
        }
        if (AppUtils.isAppInstalled("com.autonavi.minimap")) {
            mapList.add("高德地图");
        }
        if (mapList.size() == 0) {
            Toast.makeText(AppContext.application, "请您先安装百度地图或高德地图APP", Toast.LENGTH_SHORT).show();
            return;
        }
        final BottomListDialog dialog = new BottomListDialog(activity, mapList);
        dialog.setItemClickListener((position, data) -> {
            if ("百度地图".equals(data)) {
                if (AppUtils.isAppInstalled("com.baidu.BaiduMap")) {
                    Toast.makeText(AppContext.application, "即将用百度地图打开导航", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    // The Baidu URI takes the destination as "lat,lon" in bd09ll coordinates. For
                    // example, Y_LINE "39.9" and X_LINE "116.4" give destination=39.9,116.4.
                    String uri = String.format(
                            "baidumap://map/direction?destination=%s,%s&coord_type=bd09ll&mode=driving&src=com.brinevik.mbank.psbc.creditcard",
                            merchantInfo.getY_LINE(), merchantInfo.getX_LINE());
                    startActivity(intent.setData(Uri.parse(uri)));
                } else {
                    Toast.makeText(AppContext.application, "请安装百度地图方可导航", Toast.LENGTH_SHORT).show();
                }
                // The Baidu branch cancels the dialog and returns. The Amap branch falls through
                // to the cancel after the if-chain.
                dialog.cancel();
                return;
            } else if ("高德地图".equals(data)) {
                if (AppUtils.isAppInstalled("com.autonavi.minimap")) {
                    Toast.makeText(AppContext.application, "即将用高德地图打开导航", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    // The merchant name is passed through Uri.encode so that spaces or '&' in it
                    // do not split the query string.
                    String uri = String.format(
                            "amapuri://route/plan/?sourceApplication=%s&dlat=%s&dlon=%s&dname=%s&dev=0&t=0",
                            "com.brinevik.mbank.psbc.creditcard",
                            merchantInfo.getY_LINE(),
                            merchantInfo.getX_LINE(),
                            Uri.encode(merchantInfo.getMERCH_NAME()) //dname destination name
                    );
                    startActivity(intent.setData(Uri.parse(uri)));
                } else {
                    Toast.makeText(AppContext.application, "请安装高德地图方可导航", Toast.LENGTH_SHORT).show();
                }
            }
            dialog.cancel();
        });
        dialog.show();
    }

    /**
     * The layout is set with setContentView in onCreate, not through this value.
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

    /**
     * When a merchant marker is clicked, opens a Baidu Map driving route from the current fix to
     * that merchant. Before the first fix it does nothing. The merchant's Y_LINE and X_LINE must
     * parse as doubles, or Double.parseDouble throws.
     */
    private final MerchantMarkerOverlay.MerchantClickListener routeListener = merchantBean -> {
        if (myLocation == null) {
            return;
        }
        RouteParaOption option = new RouteParaOption();
        option.startName("我");
        option.endName(merchantBean.getMERCH_NAME());
        myLocation.getLatitude();

        myLatitude = myLocation.getLatitude();
        myLongitude = myLocation.getLongitude();
        myLatLng = new com.baidu.mapapi.model.LatLng(myLatitude, myLongitude);
        // Latitude comes from Y_LINE and longitude from X_LINE, matching the navigation URIs.
        com.baidu.mapapi.model.LatLng merLatLng = new com.baidu.mapapi.model.LatLng(Double.parseDouble(merchantBean.getY_LINE()), Double.parseDouble(merchantBean.getX_LINE()));
        option.startPoint(myLatLng);
        option.endPoint(merLatLng);

        option.busStrategyType(RouteParaOption.EBusStrategyType.bus_recommend_way);
        BaiduMapRoutePlan.setSupportWebRoute(true);
        BaiduMapRoutePlan.openBaiduMapDrivingRoute(option, activity);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialized before setContentView, because the layout inflated next contains
        // the MapView.
        SDKInitializer.initialize(AppContext.application);
        setContentView(R.layout.psbc_app_activity_route);
        mapView = findViewById(R.id.map_view);
        //获取地图控件引用
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);

        // 定位初始化

        MyLocationConfiguration configuration = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL,
                true,
                null);
        baiduMap.setMyLocationConfigeration(configuration);
        // Tapping the map closes any open info window. POI taps are ignored.
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                baiduMap.hideInfoWindow();
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
            }
        });

        // 地址信息显示与隐藏切换
        View rl_address_layout = findViewById(R.id.rl_address_layout);
        ImageView iv_v_gone = findViewById(R.id.iv_v_gone);
        // GONE switches to VISIBLE with the down arrow. Any other state, including INVISIBLE,
        // switches to GONE with the up arrow.
        iv_v_gone.setOnClickListener(v -> {
            int resId;
            if (rl_address_layout.getVisibility() == View.GONE) {
                rl_address_layout.setVisibility(View.VISIBLE);
                resId = R.drawable.psbc_app_ic_arrow_down;
            } else {
                rl_address_layout.setVisibility(View.GONE);
                resId = R.drawable.psbc_app_ic_arrow_up;
            }
            iv_v_gone.setImageResource(resId);
        });

        View iv_left = findViewById(R.id.iv_left);
        iv_left.setOnClickListener(v -> onBackPressed());
        AppUtils.setRippleBackground(iv_left);

        ImageView iv_right = findViewById(R.id.iv_right);
        iv_right.setImageResource(R.drawable.psbc_app_my_location);
        // Re-centers on the latest fix at the same zoom 18 used for the first fix. Before any fix,
        // the tap does nothing.
        iv_right.setOnClickListener(v -> {
            if (myLocation != null) {
                com.baidu.mapapi.model.LatLng ll = new com.baidu.mapapi.model.LatLng(
                        myLocation.getLatitude(), myLocation.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        });

        PreMerResult merchantResult = null;
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is absent, merchantResult stays null. Then no markers are added, but
            // draw and zoomToSpan still run on the empty overlay.
            merchantResult = (PreMerResult) intent.getSerializableExtra("MERCHANT_BEAN");
        }
        MerchantMarkerOverlay markerOverlay = new MerchantMarkerOverlay(activity, baiduMap);
        // The overlay receives the map's marker clicks and passes the clicked merchant to
        // routeListener.
        markerOverlay.setClickListener(routeListener);
        baiduMap.setOnMarkerClickListener(markerOverlay);

        markerOverlay.setAnimate(true);
        if (merchantResult != null && merchantResult.getLIST() != null) {
            for (int i = 0; i < merchantResult.getLIST().size(); i++) {
                PreMerBean merchantBean = merchantResult.getLIST().get(i);
                markerOverlay.addMerchant(merchantBean);
                if (i == 0) { //取第一个
                    bindMerchantInfo(merchantBean);
                }
            }
        }
        markerOverlay.draw();
        markerOverlay.zoomToSpan();
        // 动态权限版本适配
        if (Build.VERSION.SDK_INT >= 23) { // android 版本小于6.0 自动授权
            // Request code 35. Locating starts only if the request succeeds. If permission is
            // denied, myLocation stays null, which leaves route opening and re-centering inert.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ArrayList<String> permissions = new ArrayList<>();
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                requestPermissions(permissions, 35, (type, grantResult, permissions1, results) -> {
                    if (16 == grantResult) { //成功
                        startLocation();
                    }
                });
                // Returning here keeps startLocation from running before permission is granted.
                return;
            }
        }
        startLocation();
    }

    @Override
    public void onDestroy() {
        // Stops the continuous locating, then turns off the location layer before the MapView is
        // destroyed.
        LocationClientHelper.getInstance().stopLocate();
        baiduMap.setMyLocationEnabled(false);
        // The reference is cleared after destroy, so any later use fails fast instead of touching
        // a destroyed view.
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }

}
