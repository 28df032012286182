/*
 * Holds the settings a map is created with, as public fields with defaults: zoom 17, center at
 * 0,0, scrolling, zoom controls, compass and rotation on, indoor and traffic off, and map type -1.
 * create returns a new default instance, and most setters return this so that calls can be
 * chained.
 */
package com.calverex.smart.map.inter;

import android.graphics.Bitmap;

/**
 * 地图创建时的初始化配置。
 */
public class MapInitConfig {

    public boolean indoorEnabled = false;

    public boolean scrollEnabled = true;

    public boolean zoomControlsEnabled = true;

    public boolean compassEnabled = true;

    public float zoomLevel = 17;

    public boolean rotateEnabled = true;

    public double latitude = 0;

    public double longitude = 0;

    public boolean trafficEnabled = false;

    public boolean locationEnabled;

    public Bitmap centerBitmap;

    public int mapType = -1;

    /**
     * 创建默认配置。
     */
    public static MapInitConfig create() {
        return new MapInitConfig();
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public MapInitConfig setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
        return this;
    }

    public MapInitConfig setCenter(double lat, double lon) {
        latitude = lat;
        longitude = lon;
        return this;
    }

    public MapInitConfig setLocationEnabled(boolean locationEnabled) {
        this.locationEnabled = locationEnabled;
        return this;
    }

    /**
     * Unlike the other setters this returns nothing, so it ends a chain.
     */
    public void setMapType(int type) {
        mapType = type;
    }

    public MapInitConfig setZoomLevel(float level) {
        zoomLevel = level;
        return this;
    }

}
