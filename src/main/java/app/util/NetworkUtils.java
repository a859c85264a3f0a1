package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

import app.config.AppContext;

/**
 * The device and network facts that requests, logs and the risk checks send.
 */
public class NetworkUtils {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/su/bin/su", "/system/sd/xbin/su", "/data/local/su", "/data/local/bin/su",
            "/data/local/xbin/su", "/system/app/Superuser.apk"};

    /** versionName of the installed app. */
    public static String getAppVersion() {
        try {
            return AppContext.application.getPackageManager()
                    .getPackageInfo(AppContext.application.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppId() {
        return AppContext.application.getPackageName();
    }

    /** The store (installer package) the app came from; null when installed otherwise. */
    public static String getChannelId() {
        return AppContext.application.getPackageManager().getInstallerPackageName(AppContext.application.getPackageName());
    }

    /** Settings.Secure.ANDROID_ID: the id the server binds this device (client) by. */
    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        return Settings.Secure.getString(AppContext.application.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The device id in UUID form. */
    public static String getAndroidUuid() {
        String id = getDeviceId();
        return UUID.nameUUIDFromBytes((id == null ? "" : id).getBytes(StandardCharsets.UTF_8)).toString();
    }

    @SuppressWarnings("deprecation")
    public static String getDeviceSerial() {
        return Build.SERIAL;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Screen size in pixels, "width*height". */
    public static String getResolution() {
        DisplayMetrics dm = AppContext.application.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * "WIFI"; on a mobile network "WAP" when it goes through a proxy, else the radio type (e.g.
     * "LTE"); null with no connection.
     */
    public static String getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) return null;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "WIFI";
        if (!TextUtils.isEmpty(System.getProperty("http.proxyHost"))) return "WAP";
        return info.getSubtypeName();
    }

    /** The first IPv4 address of an interface that is up, other than loopback; "" if none. */
    public static String getIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) continue;
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) return address.getHostAddress();
                }
            }
        } catch (Exception e) {
            LogUtil.logDebug("getIp", e.getMessage());
        }
        return "";
    }

    @SuppressLint("HardwareIds")
    public static String getMacAddress() {
        return wifiInfo().getMacAddress();
    }

    /** SSID of the connected Wi-Fi, without its quotes. */
    public static String getWifiName() {
        String ssid = wifiInfo().getSSID();
        return ssid == null ? "" : ssid.replace("\"", "");
    }

    /** BSSID (the access point's MAC) of the connected Wi-Fi. */
    public static String getWifiMac() {
        return wifiInfo().getBSSID();
    }

    /** The HTTP proxy set on the device, "host:port"; "" when none. */
    public static String getHttpAgent() {
        String host = System.getProperty("http.proxyHost");
        if (TextUtils.isEmpty(host)) return "";
        return host + ":" + System.getProperty("http.proxyPort", "80");
    }

    /** Name of the VPN interface that is up (tun, ppp, pptp); "" when none. */
    public static String getVpnAgent() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = ni.getName();
                if (ni.isUp() && (name.startsWith("tun") || name.startsWith("ppp") || name.startsWith("pptp"))) {
                    return name;
                }
            }
        } catch (Exception e) {
            LogUtil.logDebug("getVpnAgent", e.getMessage());
        }
        return "";
    }

    /** A test-keys build, or an su binary or Superuser app in one of the usual places. */
    public static boolean isRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) return true;
        for (String path : SU_PATHS) {
            if (new File(path).exists()) return true;
        }
        return false;
    }

    /** The build properties of the SDK emulators, Genymotion and the x86 emulators. */
    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.PRODUCT.contains("sdk_gphone") || "google_sdk".equals(Build.PRODUCT);
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.application.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    private static WifiInfo wifiInfo() {
        WifiManager wm = (WifiManager) AppContext.application.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm.getConnectionInfo();
    }
}
