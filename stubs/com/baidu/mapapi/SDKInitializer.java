// Stand-in for the map/location SDK (a renderer, a device and map servers, which can't run here).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    /** The real SDK loads its native renderer and checks the app key here; the stand-in has neither. */
    public static void initialize(Context context) {
    }
}
