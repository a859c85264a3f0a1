// Stand-in for the map/location SDK (a renderer, a device and map servers, which can't run here).
// Hands the driving route to the map app through its URI scheme, as the SDK does; with no map
// app installed the SDK's web route page needs its servers, so nothing opens here.
package com.baidu.mapapi.utils.route;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapRoutePlan {

    private static boolean supportWebRoute;

    public static void setSupportWebRoute(boolean support) {
        supportWebRoute = support;
    }

    /** False when no installed app opens the route. */
    public static boolean openBaiduMapDrivingRoute(RouteParaOption option, Context context) {
        String uri = "baidumap://map/direction?origin=name:" + Uri.encode(option.startName == null ? "" : option.startName)
                + "|latlng:" + option.startPoint.latitude + "," + option.startPoint.longitude
                + "&destination=name:" + Uri.encode(option.endName == null ? "" : option.endName)
                + "|latlng:" + option.endPoint.latitude + "," + option.endPoint.longitude
                + "&coord_type=bd09ll&mode=driving&src=" + context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
