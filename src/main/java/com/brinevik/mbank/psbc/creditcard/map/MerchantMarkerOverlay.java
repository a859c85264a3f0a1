/*
 * Places one marker per merchant on a Baidu map and shows a merchant info window when a marker is
 * tapped. addMerchant turns each bean's coordinate strings into a MarkerOptions and appends it
 * together with the bean. The inherited draw() then puts those options on the map through
 * getOverlays(). The two lists grow in step, and each marker's z-index records its list position,
 * which onMarkerClick uses to find the bean. clear() empties the map, the info window and both
 * lists, so the positions restart at zero.
 */
package com.brinevik.mbank.psbc.creditcard.map;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.PreMerBean;

import app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MerchantMarkerOverlay extends BaseMapOverlay {
    private Context context;
    /**
     * Null until the first addMerchant call; draw() tolerates the null return.
     */
    private List<OverlayOptions> overlays2;
    private List<PreMerBean> merchants;
    private MerchantClickListener clickListener;

    public MerchantMarkerOverlay(Context context, BaiduMap map) {
        super(map);
        this.context = context;
    }

    private void fillInfoWindow(View view, PreMerBean pmb) {
        // Both name and address must be present, otherwise the inflated layout is shown unfilled.
        if (view == null || pmb == null || pmb.getMERCH_NAME() == null || pmb.getMERCH_ADDRESS() == null) {
            return;
        }
        TextView title = view.findViewById(R.id.loaction_title_tv);
        if (title != null) {
            title.setText(pmb.getMERCH_NAME());
        }
        TextView numberTv = view.findViewById(R.id.loaction_info_tv);
        if (numberTv != null) {
            numberTv.setText(pmb.getMERCH_ADDRESS());
        }
    }

    @Override
    public List<OverlayOptions> getOverlays() {
        return overlays2;
    }

    public void clear() {
        clearOverlays();
        map.hideInfoWindow();
        if (overlays2 != null) {
            overlays2.clear();
        }
        if (merchants != null) {
            merchants.clear();
        }
    }

    /**
     * 添加数据
     */
    public void addMerchant(PreMerBean bean) {
        if (overlays2 == null) {
            overlays2 = new ArrayList<>();
        }
        if (merchants == null) {
            merchants = new ArrayList<>();
        }
        // Entries without both coordinates are skipped and added to neither list, keeping the two
        // lists aligned.
        if (TextUtils.isEmpty(bean.getY_LINE()) || TextUtils.isEmpty(bean.getX_LINE())) {
            //没有经纬度
            return;
        }
        try {
            //经纬度
            LatLng latlng = new LatLng(Double.parseDouble(bean.getY_LINE()), Double.parseDouble(bean.getX_LINE()));
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.psbc_view_use_city_bg);
            MarkerOptions options = new MarkerOptions().position(latlng)
                    .icon(bitmap).zIndex(overlays2.size());
            overlays2.add(options);
            merchants.add(bean);
        } catch (Exception e) {
            LogUtil.logDebug("setMerchantData", e.getMessage());
        }
    }

    public void setClickListener(MerchantClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (context == null) {
            return false;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.psbc_app_merchant_location_info, null);
        // The z-index set in addMerchant doubles as the lookup key into merchants.
        PreMerBean bean = merchants.get(marker.getZIndex());
        fillInfoWindow(view, bean);
        // The filled view is rendered into a bitmap and shown with a y offset of -47 from the
        // marker point. Tapping the window reports the bean to the listener, if one is set.
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(view);
        LatLng point = marker.getPosition();
        InfoWindow infoWindow = new InfoWindow(descriptor, point, -47, () -> {
            if (clickListener != null) {
                clickListener.onMerchantClick(bean);
            }
        });
        map.showInfoWindow(infoWindow);
        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }

    public interface MerchantClickListener {
        void onMerchantClick(PreMerBean bean);
    }
}
