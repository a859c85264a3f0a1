// Stand-in for the map/location SDK (a renderer, a device and map servers, which can't run here).
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    /**
     * Unlike the SDK's class, this one has no public setters; LocationClient fills these fields.
     */
    int locType = TypeCriteriaException;
    double latitude = 4.9E-324;
    double longitude = 4.9E-324;
    float radius;
    String province;
    String city;
    String addrStr;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
