// Stand-in for the map/location SDK (a renderer, a device and map servers, which can't run here).
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
