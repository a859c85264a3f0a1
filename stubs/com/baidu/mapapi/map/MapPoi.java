// Stand-in for the map/location SDK (a renderer, a device and map servers, which can't run here).
package com.baidu.mapapi.map;

/** A point of interest the renderer draws; the stand-in draws none. */
public final class MapPoi {
}
