/*
 * Checks LocationClientHelper under Robolectric, with fixes fed through the shadow
 * LocationManager. locateOnce starts a single locate and runs the main looper so the callback has
 * fired before any assertion. With a device location set, the tests check the fix, the city and
 * coordinates the helper stores in SecurePrefs, and the JSON a web page gets back from
 * NativePlugin.getLocationInfo. With no location set, they check that the callback still runs,
 * with null.
 */
package app.common.util.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import android.webkit.WebView;

import com.baidu.location.BDLocation;
import com.brinevik.mbank.psbc.creditcard.map.MapBranchActivity;
import com.brinevik.mbank.psbc.creditcard.web.webview.plugin.NativePlugin;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.config.AppContext;
import app.util.SecurePrefs;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationClientHelperTest {

    /**
     * Every object the locate callback receives, in order; a null entry is what the callback gets
     * when no fix was found.
     */
    private final List<BDLocation> fixes = new ArrayList<>();

    @Before
    public void setUp() {
        // Each test points the app-wide context at its own Robolectric application before any
        // helper or prefs call runs.
        AppContext.application = RuntimeEnvironment.getApplication();
    }

    /**
     * Single-locate mode with fixes::add as the callback; idling the main looper runs whatever the
     * start posted, so fixes is filled when this returns.
     */
    private LocationClientHelper locateOnce() {
        LocationClientHelper helper = LocationClientHelper.getInstance();
        helper.setSingleLocate(true);
        helper.startLocate(fixes::add);
        shadowOf(Looper.getMainLooper()).idle();
        return helper;
    }

    /**
     * The GPS fix carries the current time and goes to the shadow LocationManager, from which the
     * next locate takes it.
     */
    private static void setDeviceLocation(double latitude, double longitude) {
        Location device = new Location(LocationManager.GPS_PROVIDER);
        device.setLatitude(latitude);
        device.setLongitude(longitude);
        device.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) AppContext.application.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(device);
    }

    @Test
    public void deviceLocationReachesTheCallerAndThePrefsThePagesRead() {
        setDeviceLocation(31.23, 121.47);

        LocationClientHelper helper = locateOnce();

        // The fix at 31.23, 121.47 resolves to 上海市 for the callback, the helper and the province,
        // city and last_city prefs, while longitude and latitude are stored as those same decimal
        // strings.
        assertEquals("上海市", fixes.get(0).getCity());
        assertTrue(helper.success);
        assertEquals("上海市", helper.getCity());
        assertEquals("121.47", SecurePrefs.getSecureString("longitude"));
        assertEquals("31.23", SecurePrefs.getSecureString("latitude"));
        assertEquals("上海市", SecurePrefs.getSecureString("province"));
        assertEquals("上海市", SecurePrefs.getSecureString("city"));
        assertEquals("上海市", SecurePrefs.getSecureString("last_city"));
        assertFalse(SecurePrefs.getSecureString("address").isEmpty());
    }

    @Test
    public void aPagesLocationInfoIsTheLocationSetOnTheDevice() throws Exception {
        setDeviceLocation(22.55, 114.06);
        locateOnce();
        MapBranchActivity page = Robolectric.buildActivity(MapBranchActivity.class).setup().get();
        WebView webView = new WebView(page);

        // The callBack value names the JavaScript function; the answer is loaded into the WebView
        // as a URL, which only happens once the main looper is idled.
        new NativePlugin(page, webView, null, null).getLocationInfo("{\"callBack\":\"onLocation\"}");
        shadowOf(Looper.getMainLooper()).idle();

        String url = shadowOf(webView).getLastLoadedUrl();
        // The URL has the form javascript:onLocation('{…}'); cutting the prefix and the closing
        // two characters (quote and bracket) leaves the JSON, in which X_LINE is the longitude and
        // Y_LINE the latitude.
        JSONObject info = new JSONObject(url.substring("javascript:onLocation('".length(), url.length() - 2));
        assertEquals("深圳市", info.getString("CITY_NAME"));
        assertEquals("114.06", info.getString("X_LINE"));
        assertEquals("22.55", info.getString("Y_LINE"));
    }

    @Test
    public void withoutADeviceLocationTheCallerGetsNullAndThePrefsKeepTheirDefaults() {
        LocationClientHelper helper = locateOnce();

        // No simulated location still yields exactly one callback.
        assertEquals(1, fixes.size());
        assertNull(fixes.get(0));
        assertFalse(helper.success);
        // Holds when nothing is stored under longitude or when it already holds 116.297147.
        assertEquals("116.297147", SecurePrefs.getSecureStringOrDefault("longitude", "116.297147"));
    }
}
