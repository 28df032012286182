/*
 * Implements every IMapModel method without doing any work. Void methods do nothing, object
 * results are null, applyConfig and isLoaded return false, and calculateDistance returns zero.
 * getMarkers returns an empty list and getLocationInfo returns a new LocationInfo. It can serve
 * where no real map exists, or be extended so that a subclass overrides only the calls it
 * supports.
 */
package com.calverex.smart.map.mvp.model;

import android.graphics.Point;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverex.smart.map.bean.LocationInfo;
import com.calverex.smart.map.bean.ThingLatLonAddress;
import com.calverex.smart.map.bean.ThingLatLonPoint;
import com.calverex.smart.map.inter.IThingMapCircle;
import com.calverex.smart.map.inter.IThingMapMarker;
import com.calverex.smart.map.inter.IThingMapPolygon;
import com.calverex.smart.map.inter.IThingMapPolyline;
import com.calverex.smart.map.inter.IThingMovingMarker;
import com.calverex.smart.map.inter.MapInitConfig;
import com.calverex.smart.map.inter.ThingMapCircleOptions;
import com.calverex.smart.map.inter.ThingMapLocation;
import com.calverex.smart.map.inter.ThingMapMarkerOptions;
import com.calverex.smart.map.inter.ThingMapMovingMarkerOptions;
import com.calverex.smart.map.inter.ThingMapPolygonOptions;
import com.calverex.smart.map.inter.ThingMapPolylineOptions;
import com.calverex.smart.map.mvp.view.IInfoWindowView;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link IMapModel} 的空实现。
 */
public class MapModel<V> implements IMapModel<V> {
    @Override
    public V getMapView() {
        // Always null, so callers must cope with having no view.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public boolean applyConfig(MapInitConfig config) {
        // Returns false without reading the config.
        return false;
    }

    @Override
    public void setInfoWindow(IInfoWindowView infoWindow) {

    }

    @Override
    public void animateZoom(float zoomLevel, boolean isNotify) {

    }

    @Override
    public void moveCamera(ThingMapLocation location, boolean isNotify) {

    }

    @Override
    public void setMapStyle(String styleId) {

    }

    @Override
    public void setMapType(int mapType) {

    }

    @Override
    public IThingMapMarker addMarker2(ThingMapMarkerOptions options) {
        // Returns null, so callers get no marker handle; the polygon, polyline and circle adders
        // also return null.
        return null;
    }

    @Override
    public List<IThingMapMarker> getMarkers() {
        // Returns a new empty ArrayList on each call, so a caller can change it without affecting
        // later calls.
        return new ArrayList<>();
    }

    @Override
    public IThingMapMarker getMarkerById(String id) {
        // Returns null for every id, since no markers are ever stored.
        return null;
    }

    @Override
    public void clearOverlays() {

    }

    @Override
    public void refresh() {

    }

    @Nullable
    @Override
    public ThingLatLonPoint fromScreenLocation(@NonNull Point point) {
        return null;
    }

    @Override
    public LocationInfo getLocationInfo() {
        // Returns a new LocationInfo on each call rather than null, with whatever defaults that
        // class sets.
        return new LocationInfo();
    }

    @Override
    public IThingMapPolygon addPolygon(ThingMapPolygonOptions polygonOptions) {
        return null;
    }

    @Override
    public IThingMapPolyline addPolyline(ThingMapPolylineOptions polylineOptions) {
        return null;
    }

    @Override
    public IThingMapCircle addCircle(ThingMapCircleOptions circleOptions) {
        return null;
    }

    @Override
    public double calculateDistance(@NonNull ThingLatLonPoint latlng1, @NonNull ThingLatLonPoint latlng2) {
        // Returns zero for any pair of points, including distinct ones.
        return 0D;
    }

    @Override
    public boolean isLoaded() {
        // Always false.
        return false;
    }

    @Override
    public void showAddress(ThingLatLonAddress address) {

    }

    /**
     * Overrides the interface default but gives the same null result.
     */
    @Override
    public IThingMovingMarker addMovingMarker(ThingMapMovingMarkerOptions options) {
        return null;
    }
}
