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

import com.baidu.location.BDLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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

    private final List<BDLocation> fixes = new ArrayList<>();

    @Before
    public void setUp() {
        AppContext.application = RuntimeEnvironment.getApplication();
    }

    private LocationClientHelper locateOnce() {
        LocationClientHelper helper = LocationClientHelper.getInstance();
        helper.setSingleLocate(true);
        helper.startLocate(fixes::add);
        shadowOf(Looper.getMainLooper()).idle();
        return helper;
    }

    @Test
    public void deviceLocationReachesTheCallerAndThePrefsThePagesRead() {
        Location device = new Location(LocationManager.GPS_PROVIDER);
        device.setLatitude(31.23);
        device.setLongitude(121.47);
        device.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) AppContext.application.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(device);

        LocationClientHelper helper = locateOnce();

        assertEquals("上海市", fixes.get(0).getCity());
        assertTrue(helper.success);
        assertEquals("上海市", helper.getCity());
        assertEquals("121.47", SecurePrefs.getSecureString("longitude"));
        assertEquals("31.23", SecurePrefs.getSecureString("latitude"));
        assertEquals("上海市", SecurePrefs.getSecureString("province"));
        assertEquals("上海市", SecurePrefs.getSecureString("last_city"));
        assertFalse(SecurePrefs.getSecureString("address").isEmpty());
    }

    @Test
    public void withoutADeviceLocationTheCallerGetsNullAndThePrefsKeepTheirDefaults() {
        LocationClientHelper helper = locateOnce();

        assertEquals(1, fixes.size());
        assertNull(fixes.get(0));
        assertFalse(helper.success);
        assertEquals("116.297147", SecurePrefs.getSecureStringOrDefault("longitude", "116.297147"));
    }
}
