/*
 * Adapts the AMap SDK to the map model interface: a subclass supplies the map through createAMap,
 * and applyConfig must run first to fetch it, set UI options, style the location layer and
 * register this object for camera, click, marker, POI, info-window and load events. Map events,
 * reverse-geocode answers, input-tips answers and location fixes all come back through the
 * listener methods, which update the public position and address fields and pass results to the
 * base model through resultSuccess with a numeric code. Markers added through addMarker2 are kept
 * in a synchronized, insertion-ordered registry keyed by SDK marker id, so click callbacks can
 * find them again. Location starts lazily, in activate when autoLocate is set or in refresh, and
 * onDestroy stops the client and detaches listeners.
 */
package com.calverex.smart.map.amap.model;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.android.mvp.model.BaseModel;
import com.calverex.smart.map.amap.bean.AmapThingMapCircle;
import com.calverex.smart.map.amap.bean.AmapThingMapMarker;
import com.calverex.smart.map.amap.bean.AmapThingMapMovingMarker;
import com.calverex.smart.map.amap.bean.AmapThingMapPolygon;
import com.calverex.smart.map.amap.bean.AmapThingMapPolyline;
import com.calverex.smart.map.amap.utils.AMapUtils;
import com.calverex.smart.map.amap.view.DefaultInfoWindow;
import com.calverex.smart.map.bean.LocationInfo;
import com.calverex.smart.map.bean.ThingLatLonAddress;
import com.calverex.smart.map.bean.ThingLatLonPoint;
import com.calverex.smart.map.bean.ThingMapAddress;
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
import com.calverex.smart.map.mvp.model.IMapModel;
import com.calverex.smart.map.mvp.view.IInfoWindowView;
import com.calverex.smart.uispecs.component.util.Utils;
import com.calverex.smart.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One instance serves as the listener for every SDK callback it implements, so all events funnel
 * into the shared fields below and out through resultSuccess.
 */
public abstract class BaseAMapModel<V> extends BaseModel implements IMapModel<V>, LocationSource, AMap.OnCameraChangeListener,
        GeocodeSearch.OnGeocodeSearchListener, AMapLocationListener, Inputtips.InputtipsListener, AMap.OnMapLoadedListener,
        AMap.OnMarkerClickListener, AMap.OnMapClickListener, AMap.OnPOIClickListener, AMap.OnInfoWindowClickListener,
        AMap.OnMapLongClickListener {
    /**
     * Set from the camera target in onCameraChangeFinish before the reverse geocode is sent, so
     * these can be ahead of the address fields until the answer arrives.
     */
    public double latitude;
    public double longitude;
    public String address;
    /**
     * Start empty so getLocationInfo and the input-tips query in setMapStyle have a value before
     * the first reverse-geocode answer overwrites them.
     */
    public String province = "";
    public String city = "";
    public String district;
    public String township;
    public String neighborhood;
    /**
     * Latest fix from onLocationChanged; centerOnLocation does nothing while it is null, and the
     * click handlers copy its accuracy.
     */
    public AMapLocation lastLocation;
    /**
     * Set once the first fix with non-zero coordinates has centred the camera; refresh clears it
     * so the next fix centres again.
     */
    public boolean locationCentered = false;
    /**
     * Default 17, replaced by the config's zoomLevel in applyConfig; used when centring on a fix
     * and when reporting a fix while map is null.
     */
    public float zoomLevel = 17;
    /**
     * activate starts location only when this is true; applyConfig copies it from the config's
     * isScrollEnabled().
     */
    public boolean autoLocate = false;
    public MapInitConfig config = MapInitConfig.create();
    public AMap map;
    @Nullable
    public GeocodeSearch geocodeSearch;
    /**
     * Holds the last update built by showAddress.
     */
    public CameraUpdate cameraUpdate;
    @Nullable
    public AMapLocationClient locationClient;
    /**
     * Given by the SDK in activate; onLocationChanged forwards fixes to it so the location layer
     * follows the device.
     */
    public LocationSource.OnLocationChangedListener locationListener;

    /**
     * Iterating this map's views requires holding its own monitor, which getMarkers and
     * clearOverlays do.
     */
    public final Map<String, IThingMapMarker> markers = Collections.synchronizedMap(
            new LinkedHashMap<String, IThingMapMarker>());

    /**
     * AMapUtils is initialised with the context before any other work on the model.
     */
    public BaseAMapModel(Context context, SafeHandler handler) {
        super(context, handler);
        AMapUtils.init(context);
    }

    @Override
    public IThingMapCircle addCircle(ThingMapCircleOptions circleOptions) {
        return AmapThingMapCircle.initCircle(map, circleOptions);
    }

    /**
     * Prunes null or removed entries while holding the registry's lock; removing through the
     * key-set iterator deletes them from the map itself, and the caller gets a copy of the
     * remaining values.
     */
    @Override
    public List<IThingMapMarker> getMarkers() {
        Set<String> keys = markers.keySet();
        synchronized (markers) {
            Iterator<String> i = keys.iterator();
            while (i.hasNext()) {
                String k = i.next();
                IThingMapMarker marker = markers.get(k);
                if (marker == null || marker.isRemoved()) {
                    i.remove();
                }
            }
        }
        return new ArrayList<>(markers.values());
    }

    @Override
    public double calculateDistance(@NonNull ThingLatLonPoint start, @NonNull ThingLatLonPoint end) {
        return com.amap.api.maps.AMapUtils.calculateLineDistance(
                new LatLng(start.latitude, start.longitude),
                new LatLng(end.latitude, end.longitude));
    }

    @Override
    public LocationInfo getLocationInfo() {
        LocationInfo info = new LocationInfo();
        info.setProvince(province);
        info.setCity(city);
        info.setDistrict(district);
        info.setTownship(township);
        info.setNeighorhood(neighborhood);
        info.setAddress(address);
        info.setLat(latitude);
        info.setLng(longitude);
        return info;
    }

    @Override
    public void animateZoom(float zoom, boolean animate) {
        CameraUpdate update = CameraUpdateFactory.zoomTo(zoom);
        applyCameraUpdate(update, animate);
    }

    @Override
    public void setMapStyle(String style) {
        if (!TextUtils.isEmpty(style)) {
            InputtipsQuery query = new InputtipsQuery(style, city);
            Inputtips inputTips = new Inputtips(mContext, query);
            inputTips.setInputtipsListener(this);
            inputTips.requestInputtipsAsyn();
        } else {
            resultSuccess(8, new ArrayList<ThingLatLonAddress>());
        }
    }

    @Override
    @Nullable
    public IThingMovingMarker addMovingMarker(ThingMapMovingMarkerOptions options) {
        return AmapThingMapMovingMarker.initMovingMarker(map, options);
    }

    @Override
    public IThingMapPolyline addPolyline(ThingMapPolylineOptions options) {
        AmapThingMapPolyline polyline = new AmapThingMapPolyline();
        return polyline.initPolyline(map, options);
    }

    @Override
    public boolean applyConfig(MapInitConfig configIn) {
        try {
            this.config = configIn;
            MapsInitializer.initialize(mContext);
            map = createAMap();
            if (map == null) {
                return false;
            }
            if (configIn != null) {
                // Must be set before setMyLocationEnabled(true), because activate reads it when
                // the SDK starts the location source.
                autoLocate = configIn.isScrollEnabled();
            }
            map.setLocationSource(this);// 设置定位监听
            map.setMyLocationEnabled(true);// 可触发定位并显示定位层
            UiSettings uiSettings = map.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setMyLocationButtonEnabled(false);
            if (configIn != null) {
                zoomLevel = configIn.zoomLevel;
                uiSettings.setTiltGesturesEnabled(configIn.compassEnabled);
                uiSettings.setRotateGesturesEnabled(configIn.rotateEnabled);
                uiSettings.setScaleControlsEnabled(configIn.isTrafficEnabled());
            }
            // Uses the config's zoom when one was given, otherwise the default 17.
            animateZoomTo(zoomLevel);
            map.setOnCameraChangeListener(this);
            // onCameraChangeFinish skips reverse geocoding while geocodeSearch is null, so it is
            // created during setup.
            initGeocodeSearch();
            map.setOnMapLoadedListener(this);
            map.setOnMarkerClickListener(this);
            map.setOnMapClickListener(this);
            map.setOnPOIClickListener(this);
            map.setOnMapLongClickListener(this);
            map.setOnInfoWindowClickListener(this);
            MyLocationStyle styleMyLocation = new MyLocationStyle();
            // do not display the logic circle
            styleMyLocation.strokeColor(Color.argb(0, 0, 0, 0));
            styleMyLocation.radiusFillColor(Color.argb(0, 0, 0, 0));
            styleMyLocation.myLocationType(5);
            if (configIn != null && configIn.centerBitmap != null) { // 自定义圆点Marker
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.outWidth = Utils.dp2px(mContext, 25);
                options.outHeight = Utils.dp2px(mContext, 29);
                styleMyLocation.myLocationIcon(BitmapDescriptorFactory.fromBitmap(configIn.centerBitmap));
            }
            // The dot is shown when there is no config or indoorEnabled is set; onLocationChanged
            // forwards fixes to the layer under the same condition.
            styleMyLocation.showMyLocation(configIn == null || configIn.indoorEnabled);
            map.setMyLocationStyle(styleMyLocation);
            applyMapConfig(configIn);
            // The initial move happens only when at least one coordinate is non-zero; for example
            // latitude 31.2 with longitude 0 still moves, while (0,0) leaves the camera where it
            // is.
            if (configIn != null && (configIn.latitude != 0 || configIn.longitude != 0)) {
                moveCamera(new ThingMapLocation().setLatitude(configIn.latitude).setLongitude(configIn.longitude), false);
            }
            return true;
        } catch (RemoteException e) {
            return false;
        }
    }

    @Override
    public void clearOverlays() {
        Set<String> keys = markers.keySet();
        synchronized (markers) {
            for (String key : keys) {
                IThingMapMarker item = markers.get(key);
                if (null != item && !item.isRemoved()) {
                    item.remove();
                }
            }
        }
        markers.clear();
    }

    @Override
    public void setInfoWindow(IInfoWindowView windowView) {
        DefaultInfoWindow infoWindow = new DefaultInfoWindow(windowView, this);
        map.setInfoWindowAdapter(infoWindow);
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        locationListener = listener;
        if (!autoLocate) {
            return;
        }
        startLocation();
    }

    @Override
    public void deactivate() {
        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public IThingMapMarker addMarker2(ThingMapMarkerOptions options) {
        AmapThingMapMarker result = new AmapThingMapMarker().addMarker(map, options);
        markers.put(result.getId(), result);
        return result;
    }


    @Override
    @Nullable
    public ThingLatLonPoint fromScreenLocation(@NonNull Point position) {
        if (null != map && null != map.getProjection()) {
            LatLng result = map.getProjection().fromScreenLocation(position);
            if (null != result) {
                return new ThingLatLonPoint(result.latitude, result.longitude);
            }
        }
        return null;
    }

    @Override
    public void showAddress(ThingLatLonAddress address) {
        if (address == null) {
            return;
        }

        if (map == null) {
            return;
        }

        if (address.getLongitude() != 0 && address.getLatitude() != 0) {
            cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(
                    new LatLng(address.getLatitude(), address.getLongitude()), 17, 0, 0));
            map.animateCamera(cameraUpdate);
        }
    }

    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    /**
     * If construction throws, the exception is logged and the field keeps its earlier value, so on
     * a first call it stays null and reverse geocoding is skipped.
     */
    public final void initGeocodeSearch() {
        try {
            geocodeSearch = new GeocodeSearch(mContext);
            geocodeSearch.setOnGeocodeSearchListener(this);
        } catch (AMapException e) {
            L.i("BaseAMapModel", "Create Amap GeocodeSearch exception, " + AMapUtils.getErrorMessage(e));
        }
    }


    /**
     * Creates the client in high-accuracy mode with this object as its listener; if construction
     * throws, the field stays as it was and startLocation does not start anything.
     */
    public final void initLocationClient() {
        try {
            locationClient = new AMapLocationClient(mContext);
            locationClient.setLocationListener(this);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(option);
        } catch (Exception e) {
            L.i("BaseAMapModel", "Create mLocationClient exception: " + e.getLocalizedMessage());
        }
    }


    /**
     * Markers without a title never get an info window; otherwise each call flips its visibility.
     */
    public final void toggleInfoWindow(Marker marker) {
        String title = marker.getTitle();
        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();// 隐藏InfoWindow
        } else {
            marker.showInfoWindow();// 显示InfoWindow
        }
    }

    /**
     * Centres at zoomLevel rather than the current zoom, animating unless a config turns off
     * locationEnabled. With no map it clears locationCentered, which onLocationChanged has just
     * set, so a later fix tries again.
     */
    public final void centerOnLocation() {
        if (lastLocation == null) {
            return;
        }
        if (null == map) {
            locationCentered = false;
            return;
        }
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(
                lastLocation.getLatitude(), lastLocation.getLongitude()), zoomLevel, 0, 0));
        boolean locationMove = config != null ? config.locationEnabled : true;
        if (locationMove) {
            map.animateCamera(update);
        } else {
            map.moveCamera(update);
        }
    }

    /**
     * Creates the client on demand, so location can start after deactivate or onDestroy has
     * dropped it.
     */
    public final void startLocation() {
        if (locationClient == null) {
            initLocationClient();
        }
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }


    /**
     * A mapType of -1 skips applyMapType and leaves the current type, unless
     * fallbackMapTypeEnabled sets SDK type 3.
     */
    public final void applyMapConfig(MapInitConfig config) {
        if (map == null || config == null) {
            return;
        }
        int mapType = config.mapType;
        if (mapType == -1) {
            if (config.fallbackMapTypeEnabled) {
                map.setMapType(3);
            }
            return;
        }
        applyMapType(mapType);
    }

    /**
     * Translates the interface's type to the SDK's: 0 becomes 3, 1 stays 1, and every other value,
     * such as 2 or 5, becomes 2.
     */
    public final void applyMapType(int type) {
        if (map == null) {
            return;
        }
        switch (type) {
            case 0:
                map.setMapType(3);
                break;
            case 1:
                map.setMapType(1);
                break;
            default:
                map.setMapType(2);
                break;
        }
    }

    /**
     * Needs a non-null map; animateZoom and moveCamera both go through here.
     */
    public final void applyCameraUpdate(CameraUpdate update, boolean animate) {
        if (animate) {
            map.animateCamera(update);
        } else {
            map.moveCamera(update);
        }
    }

    @Override
    public void refresh() {
        centerOnLocation();
        locationCentered = false;
        startLocation();
    }

    public void animateZoomTo(float zoom) {
        animateZoom(zoom, true);
    }

    @Override
    public IThingMapPolygon addPolygon(ThingMapPolygonOptions options) {
        return AmapThingMapPolygon.initPolygon(map, options);
    }

    @Override
    public void setMapType(int type) {
        applyMapType(type);
    }

    @Override
    public void setRotateGesturesEnabled(boolean enabled) {
        if (map != null) {
            map.getUiSettings().setRotateGesturesEnabled(enabled);
        }
    }

    @Override
    public void moveCamera(ThingMapLocation location, boolean animate) {
        applyCameraUpdate(CameraUpdateFactory.changeLatLng(new LatLng(location.latitude, location.longitude)), animate);
    }

    @Override
    public IThingMapMarker getMarker(String id) {
        return markers.get(id);
    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        resultSuccess(2, "");
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        LatLonPoint point = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
        //第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        RegeocodeQuery query = new RegeocodeQuery(point, 10000F, GeocodeSearch.AMAP);
        latitude = cameraPosition.target.latitude;
        longitude = cameraPosition.target.longitude;
        if (geocodeSearch != null) {
            geocodeSearch.getFromLocationAsyn(query);
        }
        resultSuccess(10,
                new ThingMapLocation().setLatitude(latitude).setLongitude(longitude).setZoom(cameraPosition.zoom));
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        resultSuccess(15, markers.get(marker.getId()));
    }

    @CallSuper
    @Override
    public void onDestroy() {
        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
        if (null != map) {
            map.removeOnCameraChangeListener(this);
            map.removeOnMapClickListener(this);
            map.removeOnPOIClickListener(this);
            map.removeOnMarkerClickListener(this);
            map.removeOnMapLoadedListener(this);
        }
        markers.clear();
    }

    @CallSuper
    @Override
    public void onLowMemory() {

    }

    @CallSuper
    @Override
    public void onPause() {

    }

    @CallSuper
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @CallSuper
    @Override
    public void onResume() {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int errorCode) {
        String result1 = "";
        if (1000 == errorCode) {
            RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
            String formatAddress = regeocodeAddress.getFormatAddress();
            result1 = formatAddress == null ? "" : formatAddress;
            province = regeocodeAddress.getProvince();
            city = regeocodeAddress.getCity();
            district = regeocodeAddress.getDistrict();
            township = regeocodeAddress.getTownship();
            neighborhood = regeocodeAddress.getNeighborhood();
            address = "";
            if (TextUtils.isEmpty(neighborhood)) {
                address = district + township;
            } else {
                address = township + neighborhood;
            }
            if (TextUtils.isEmpty(address)) {
                address = regeocodeAddress.getCountry();
            }
        } else {
            address = "";
        }
        String subAddress = "";
        // For example, "XProvYCityZDistWTown 1 Main St" with those four names gives "1 Main St".
        if (result1.length() > 0) {
            // strip the administrative parts; without a province the sub address stays empty
            subAddress = province == null ? "" : result1.replace(province, "")
                    .replace(city == null ? "" : city, "")
                    .replace(district == null ? "" : district, "")
                    .replace(township == null ? "" : township, "")
                    ;
        }
        ThingMapAddress addrInfo = new ThingMapAddress(result1, subAddress);
        // Codes 1, 13 and 14 are sent in this order on success and failure alike, with empty
        // strings after a failure.
        resultSuccess(1, address);
        resultSuccess(13, result1);
        resultSuccess(14, addrInfo);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        lastLocation = location;
        if (!locationCentered && location.getLongitude() != 0 && lastLocation.getLatitude() != 0) {
            locationCentered = true;
            centerOnLocation();
        }
        if (null != locationListener && lastLocation != null && (config == null || config.indoorEnabled)) {
            locationListener.onLocationChanged(lastLocation);
        }
        if (lastLocation != null) {
            resultSuccess(9,
                    new ThingMapLocation().setLatitude(lastLocation.getLatitude()).setLongitude(lastLocation.getLongitude())
                            .setZoom(map != null ? map.getCameraPosition().zoom : zoomLevel));
        }
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        if (rCode == 1000) {
            List<ThingLatLonAddress> result = new ArrayList<>();
            for (Tip tip : tipList) {
                ThingLatLonAddress address = new ThingLatLonAddress();
                // 没有经纬度的地址不显示
                if (null != tip.getPoint()) {
                    if (TextUtils.isEmpty(tip.getName())) {
                        continue;
                    }
                    address.setLatitude(tip.getPoint().getLatitude());
                    address.setLongitude(tip.getPoint().getLongitude());
                    address.setAddress(tip.getName());
                    address.setSubAddress(tip.getDistrict() + tip.getAddress());
                    result.add(address);
                }
            }
            resultSuccess(8, result);
        } else {
            ToastUtil.showErrorToast(mContext, rCode);
        }
    }

    @Override
    public void onMapLoaded() {
        resultSuccess(3, null);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        resultSuccess(11, markers.get(marker.getId()));
        toggleInfoWindow(marker);
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        ThingMapLocation location = new ThingMapLocation().setLatitude(latLng.latitude).setLongitude(latLng.longitude)
                .setZoom(map.getCameraPosition().zoom);
        if (lastLocation != null) {
            location.setAccuracy(lastLocation.getAccuracy());
        }
        resultSuccess(12, location);
    }

    @Override
    public void onPOIClick(Poi poi) {
        // Taps without a POI or a coordinate are dropped without a result.
        if (poi == null || poi.getCoordinate() == null) {
            return;
        }
        final LatLng latLng = poi.getCoordinate();
        ThingMapLocation location = new ThingMapLocation().setLatitude(latLng.latitude).setLongitude(latLng.longitude)
                .setZoom(map.getCameraPosition().zoom);
        if (lastLocation != null) {
            location.setAccuracy(lastLocation.getAccuracy());
        }
        resultSuccess(12, location);
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        ThingMapLocation location = new ThingMapLocation().setLatitude(latLng.latitude).setLongitude(latLng.longitude)
                .setZoom(map.getCameraPosition().zoom);
        if (lastLocation != null) {
            location.setAccuracy(lastLocation.getAccuracy());
        }
        resultSuccess(20, location);
    }

    /**
     * Called on each applyConfig; returning null makes applyConfig return false before any
     * listener is registered.
     */
    @Nullable
    public abstract AMap createAMap();

}
