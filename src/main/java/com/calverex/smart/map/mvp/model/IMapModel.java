/*
 * Defines what a map backend must provide. It is generic over the type V of the map view it
 * exposes. The contract covers lifecycle hooks that take a Bundle for saved state, camera and
 * style control, creating and looking up markers and shapes from option objects, converting screen
 * points to coordinates, and distance and location queries.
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

import java.util.List;

/**
 * 地图模块统一模型契约。
 */
public interface IMapModel<V> {

    /**
     * Nullable, so callers must check for a missing view.
     */
    @Nullable
    V getMapView();

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onDestroy();

    void onLowMemory();

    boolean applyConfig(MapInitConfig config);

    void setInfoWindow(IInfoWindowView infoWindow);

    void animateZoom(float zoomLevel, boolean isNotify);

    void moveCamera(ThingMapLocation location, boolean isNotify);

    void setMapStyle(String styleId);

    void setMapType(int mapType);

    IThingMapMarker addMarker2(ThingMapMarkerOptions options);

    List<IThingMapMarker> getMarkers();

    IThingMapMarker getMarkerById(String id);

    void clearOverlays();

    void refresh();

    /**
     * Nullable, so callers must check the result before using it.
     */
    @Nullable
    ThingLatLonPoint fromScreenLocation(@NonNull Point point);

    LocationInfo getLocationInfo();

    IThingMapPolygon addPolygon(ThingMapPolygonOptions polygonOptions);

    IThingMapPolyline addPolyline(ThingMapPolylineOptions polylineOptions);

    IThingMapCircle addCircle(ThingMapCircleOptions circleOptions);

    double calculateDistance(@NonNull ThingLatLonPoint latlng1, @NonNull ThingLatLonPoint latlng2);

    boolean isLoaded();

    void showAddress(ThingLatLonAddress address);

    /**
     * Returns null by default, so implementations without moving markers need not override it.
     */
    @Nullable
    default IThingMovingMarker addMovingMarker(ThingMapMovingMarkerOptions options) {
        return null;
    }

    /**
     * Does nothing by default, so a backend without rotation gesture control may leave it out.
     */
    default void setRotateGesturesEnabled(boolean enable) {

    }
}
