/*
 * Checks NetworkUtils against Robolectric shadows: the app version from the manifest, the Android
 * ID as the device id, and the network type from the active connection and the http.proxyHost
 * property. Emulator and root detection are checked against the Build fingerprint and tags.
 * setActiveNetwork installs one NetworkInfo as the active network, and http.proxyHost is cleared
 * after each test.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.config.AppContext;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkUtilsTest {

    private Application app;

    @Before
    public void useThisTestsApplication() {
        app = RuntimeEnvironment.getApplication();
        AppContext.application = app;
    }

    @After
    public void clearProxy() {
        // The proxy set for the WAP case would otherwise stay in the JVM's properties for later
        // tests.
        System.clearProperty("http.proxyHost");
    }

    @Test
    public void appVersionIsTheManifestsVersionName() {
        // 1.0 is the versionName in the manifest this test runs with.
        assertEquals("1.0", NetworkUtils.getAppVersion());
    }

    @Test
    public void deviceIdIsTheAndroidId() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("9774d56d682e549c", NetworkUtils.getDeviceId());
    }

    @Test
    public void networkTypeIsWifiWapOrNoneAsTheConnectionIs() {
        // A connected Wi-Fi network gives WIFI; a connected mobile network with http.proxyHost set
        // gives WAP; a disconnected one gives null.
        setActiveNetwork(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        assertEquals("WIFI", NetworkUtils.getNetworkType());
        assertTrue(NetworkUtils.isWifi());

        setActiveNetwork(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
        System.setProperty("http.proxyHost", "localhost");
        assertEquals("WAP", NetworkUtils.getNetworkType());
        assertFalse(NetworkUtils.isWifi());

        setActiveNetwork(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
        assertNull(NetworkUtils.getNetworkType());
    }

    @Test
    public void emulatorAndRootAreToldByTheBuild() {
        assertFalse(NetworkUtils.isEmulator());
        // A fingerprint starting with generic marks an emulator; test-keys in the tags mark a
        // rooted device and release-keys do not.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
        assertTrue(NetworkUtils.isEmulator());

        ShadowBuild.setTags("release-keys");
        assertFalse(NetworkUtils.isRooted());
        ShadowBuild.setTags("test-keys");
        assertTrue(NetworkUtils.isRooted());
    }

    private void setActiveNetwork(int type, NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The last argument, the state, decides whether the network counts as connected; the
        // subtype is LTE in every case.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type,
                TelephonyManager.NETWORK_TYPE_LTE, true, state);
        Shadows.shadowOf(cm).setActiveNetworkInfo(info);
    }
}
