/*
 * Keeps one batch of Baidu map overlays for a subclass. draw() removes whatever this object last
 * placed, asks the subclass for fresh OverlayOptions through getOverlays(), adds each one to the
 * map and keeps the Overlay handle returned for it. clearOverlays() and zoomToSpan() work on those
 * kept handles, so zooming reflects only the most recent draw. A null map turns draw, clear and
 * zoom into no-ops.
 */
package com.brinevik.mbank.psbc.creditcard.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMapOverlay implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {

    protected BaiduMap map;
    private List<OverlayOptions> options;
    private List<Overlay> overlays;
    private boolean animate = false;

    public BaseMapOverlay(BaiduMap map) {

        this.map = map;
        if (options == null) {
            options = new ArrayList<>();
        }
        if (overlays == null) {
            overlays = new ArrayList<>();
        }
    }

    public final void draw() {
        if (map == null) {
            return;
        }
        // Clearing first lets draw be called again without stacking duplicates. Only this class's
        // own options list is emptied, not the subclass list, so the next draw rebuilds from the
        // subclass list.
        clearOverlays();
        if (getOverlays() != null) {
            options.addAll(getOverlays());
        }
        for (OverlayOptions option : options) {
            // The drop animation is set on the option object itself before it is added.
            if (animate && option instanceof MarkerOptions) {
                ((MarkerOptions)option).animateType(MarkerOptions.MarkerAnimateType.drop);
            }
            // Keeping the returned handle is what makes later removal and zooming possible.
            overlays.add(map.addOverlay(option));
        }
    }

    /**
     * 设置覆盖物集合
     */
    public abstract List<OverlayOptions> getOverlays();

    /**
     * 清除覆盖物
     */
    public final void clearOverlays() {
        if (map == null) {
            return;
        }
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        options.clear();
        overlays.clear();
    }

    /**
     * 设置是否需要覆盖动画
     */
    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    /**
     * 缩放地图，使所有Overlay都在合适的视野内
     */
    public void zoomToSpan() {
        if (map == null) {
            return;
        }
        if (overlays.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Overlay overlay : overlays) {
                // Only markers contribute positions; other overlay kinds are ignored when fitting
                // the view.
                if (overlay instanceof Marker) {
                    builder.include(((Marker) overlay).getPosition());
                }
            }
            MapStatusUpdate update;
            // Any exception while building the bounds or applying the update is logged, and the
            // view stays as it was.
            try {
                update = MapStatusUpdateFactory.newLatLngBounds(builder.build());
                map.setMapStatus(update);
            } catch (Exception e) {
                LogUtil.logDebug("zoomToSpan", e.getMessage());
            }
        }
    }
}
