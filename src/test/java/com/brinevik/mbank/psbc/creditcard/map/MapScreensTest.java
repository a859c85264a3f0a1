/*
 * Tests three map screens built on the Baidu map classes. MapSelectActivity returns a tapped point
 * with its address, MapBranchActivity places a branch from its city and address, and
 * MapRouteActivity shows markers for a merchant list. A fourth test checks that MapSelectActivity
 * and MapRouteActivity stop their location updates when destroyed. setUp grants fine location
 * before each test. The coordinates and address asserted are what the map classes return in this
 * test setup.
 */
package com.brinevik.mbank.psbc.creditcard.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brinevik.mbank.psbc.creditcard.AppTestSupport;
import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.brinevik.mbank.psbc.creditcard.R;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.PreMerBean;
import com.brinevik.mbank.psbc.creditcard.data.merchant.entity.PreMerResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import app.config.AppContext;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapScreensTest {

    @Before
    public void setUp() {
        AppContext.application = RuntimeEnvironment.getApplication();
        // The grant lets the screens register for location updates, which
        // leavingAMapScreenStopsItsLocating counts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * The controller is not kept, so screens opened here are never destroyed by the test.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns null when the view tree holds no MapView.
     */
    private static BaiduMap mapOf(View view) {
        MapView map = AppTestSupport.findView(view, MapView.class, v -> true);
        return map == null ? null : map.getMap();
    }

    @Test
    public void mapSelectReturnsTheTappedPointWithItsAddress() {
        MapSelectActivity activity = open(MapSelectActivity.class, new Intent());
        // The tap is made on the map itself, at latitude 31.23, longitude 121.47.
        mapOf(activity.getWindow().getDecorView()).performMapClick(new LatLng(31.23, 121.47));
        shadowOf(Looper.getMainLooper()).idle();

        // tv_search confirms the tapped point and sets the screen's result.
        activity.findViewById(R.id.tv_search).performClick();

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A delta of 0 demands the exact latitude that was tapped.
        assertEquals(31.23, ((LatLng) result.getParcelableExtra("LatLng")).latitude, 0);
        assertEquals("上海市黄浦区人民大道", result.getStringExtra("address"));
    }

    @Test
    public void mapBranchPlacesTheGeocodedBranchWithItsLabel() {
        // The branch is given only as a city and an address; its coordinates have to come from the
        // screen itself.
        Intent intent = new Intent().putExtra("city", "广州市").putExtra("address", "越秀区府前路");
        MapBranchActivity activity = open(MapBranchActivity.class, intent);
        BaiduMap map = mapOf(activity.getWindow().getDecorView());

        // A single marker is placed, and both it and the map's centre sit at the same latitude,
        // 23.1291.
        assertEquals(1, map.getOverlays().size());
        assertEquals(23.1291, ((Marker) map.getOverlays().get(0)).getPosition().latitude, 0);
        assertEquals(23.1291, map.getMapStatus().target.latitude, 0);
        // The label is shown as the map's info window.
        assertNotNull(map.getInfoWindow());
    }

    @Test
    public void leavingAMapScreenStopsItsLocating() {
        LocationManager manager = (LocationManager) AppContext.application.getSystemService(Context.LOCATION_SERVICE);
        for (Class<? extends Activity> screen : Arrays.asList(MapSelectActivity.class, MapRouteActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            // Each screen must have registered a location listener by the time setup returns.
            assertFalse(shadowOf(manager).getLocationUpdateListeners().isEmpty());

            controller.destroy();
            // The screen's name labels the assertion, so a failure shows which screen kept its
            // listener.
            assertTrue(screen.getSimpleName(), shadowOf(manager).getLocationUpdateListeners().isEmpty());
        }
    }

    @Test
    public void mapRouteShowsTheMerchantsAndATappedMarkersDetail() {
        PreMerBean first = new PreMerBean();
        first.setMERCH_NAME("一号店");
        // Coordinates are strings. The second marker's latitude of 39.95 matches this field's
        // value, so Y_LINE is the latitude and X_LINE the longitude.
        first.setY_LINE("39.91");
        first.setX_LINE("116.40");
        PreMerBean second = new PreMerBean();
        second.setMERCH_NAME("二号店");
        second.setY_LINE("39.95");
        second.setX_LINE("116.45");
        PreMerResult merchants = new PreMerResult();
        merchants.setLIST(Arrays.asList(first, second));
        MapRouteActivity activity = open(MapRouteActivity.class, new Intent().putExtra("MERCHANT_BEAN", merchants));
        BaiduMap map = mapOf(activity.getWindow().getDecorView());

        // One marker for each merchant, in list order; the detail panel starts on the first
        // merchant.
        assertEquals(2, map.getOverlays().size());
        assertEquals("一号店", ((TextView) activity.findViewById(R.id.tv_item_name)).getText().toString());
        Marker secondMarker = (Marker) map.getOverlays().get(1);
        // Tapping the second marker moves the info window to its latitude.
        map.performMarkerClick(secondMarker);
        assertEquals(39.95, map.getInfoWindow().getPosition().latitude, 0);
    }
}
