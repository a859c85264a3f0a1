package app.common.util.location;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import app.config.AppContext;
import app.util.SecurePrefs;

/**
 * The app's one location helper over the location SDK's LocationClient. Each fix with an address
 * is kept (getCity, success) and stored in the prefs longitude, latitude, province, address, city
 * and last_city that the pages read; the listener gets the fix, or null when locating failed.
 */
public class LocationClientHelper {

    private static final int SCAN_SPAN = 5000;
    private volatile static LocationClientHelper instance;

    private LocationClient locationClient;
    private boolean singleLocate = true;
    private OnLocateListener listener;
    private String city;
    /** Whether the latest fix succeeded. */
    public boolean success = false;

    private LocationClientHelper() {
    }

    public static LocationClientHelper getInstance() {
        if (instance == null) {
            synchronized (LocationClientHelper.class) {
                if (instance == null) {
                    instance = new LocationClientHelper();
                }
            }
        }
        return instance;
    }

    /**
     * true: the next startLocate reports one fix and stops; false: it keeps reporting a fix every
     * few seconds.
     */
    public void setSingleLocate(boolean singleLocate) {
        this.singleLocate = singleLocate;
    }

    /**
     * Starts locating for listener, which replaces the listener (and stops the locating) of an
     * earlier call.
     */
    public void startLocate(OnLocateListener listener) {
        if (locationClient != null) {
            locationClient.stop();
        }
        this.listener = listener;
        locationClient = new LocationClient(AppContext.application);
        locationClient.registerLocationListener(this::onReceiveLocation);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setScanSpan(singleLocate ? 0 : SCAN_SPAN);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * Stops the locating of the last startLocate; its listener gets no more fixes.
     */
    public void stopLocate() {
        if (locationClient != null) {
            locationClient.stop();
        }
        listener = null;
    }

    /**
     * The city of the latest successful fix, null before one.
     */
    public String getCity() {
        return city;
    }

    private void onReceiveLocation(BDLocation location) {
        int type = location.getLocType();
        success = type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation;
        if (success) {
            city = location.getCity();
            SecurePrefs.putSecureString("longitude", String.valueOf(location.getLongitude()));
            SecurePrefs.putSecureString("latitude", String.valueOf(location.getLatitude()));
            SecurePrefs.putSecureString("province", location.getProvince());
            SecurePrefs.putSecureString("address", location.getAddrStr());
            SecurePrefs.putSecureString("city", city);
            SecurePrefs.putSecureString("last_city", city);
        }
        OnLocateListener current = listener;
        if (singleLocate) {
            locationClient.stop();
            listener = null;
        }
        if (current != null) {
            current.onLocate(success ? location : null);
        }
    }

    public interface OnLocateListener {
        void onLocate(BDLocation location);
    }
}
