/*
 * Resolves the device location and delivers it, with reverse-geocoded address fields, to a
 * LocationCallback. It also offers static helpers for formatting addresses, geocode lookups
 * through registered map services, listing configured map apps and launching a map app by URI.
 * getLocation stores the callback and request bean in fields. Outside the international region it
 * restarts locationProvider, whose updates arrive through the inner TTTLocationManager, which
 * reads those same fields; in the international region it queries the platform LocationManager
 * directly. Both paths end in notifyLocation or notifyCoordinates, which apply the bean's
 * coordinate type, fill a LocationCB and call callback.b. On the provider path a later getLocation
 * call replaces the callback that pending updates report to.
 */
package com.calverex.smart.plugin.tunilocationmanager.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIContext;
import com.calverex.android.universal.base.TUNIResultUtil;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.listener.ILocation;
import com.calverex.listener.ILocationManager;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.map.AbsAmapService;
import com.calverex.smart.map.AbsGoogleMapService;
import com.calverex.smart.map.AbsHWmapService;
import com.calverex.smart.map.bean.ThingLatLonAddress;
import com.calverex.smart.map.bean.ThingLatLonPoint;
import com.calverex.smart.map.callback.OnThingGeocodeSearchListener;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;
import com.calverex.smart.plugin.tunilocationmanager.bean.LocationBean;
import com.calverex.smart.plugin.tunilocationmanager.bean.LocationCB;
import com.calverex.smart.plugin.tunilocationmanager.bean.OpenMapAppBean;
import com.calverex.smart.plugin.tunilocationmanager.callback.LocationCallback;
import com.calverex.smart.sdk.ThingBaseSdk;
import com.calverex.smart.thingpackconfig.PackConfig;
import com.calverex.smart.utils.ApplicationUtil;
import com.calverex.smart.utils.PositionUtil;
import com.calverex.stencil.location.AmapLocationService;
import com.calverex.stencil.location.LocationService;
import com.calverex.utilscore.config.ThingAppConfig;
import com.calverex.utilscore.config.ThingRegionEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class LocationUtils {
    /**
     * Request bean of the latest getLocation call, read by TTTLocationManager when a provider
     * update arrives.
     */
    public LocationBean locationBean;
    public LocationService locationService = MicroContext.getServiceManager().findServiceByName(LocationService.class.getName());

    /**
     * Set once in the constructor and null when no AmapLocationService is registered, in which
     * case the non-international path of getLocation ends in callback.a().
     */
    public final ILocation locationProvider;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public int retryCount = 0;

    public boolean started = false;

    public long lastUpdateTime = 0;
    /**
     * Set by getLocation and never cleared, so every later provider update is delivered to the
     * most recently stored callback.
     */
    public LocationCallback callback;

    /**
     * Field initializers run before the constructor body, so this is already non-null when
     * initLocationProvider passes it to the service.
     */
    public TTTLocationManager tttLocationManager = new TTTLocationManager();

    /**
     * Set only on the international path of getLocation, together with provider, which holds the
     * name of the chosen platform provider.
     */
    public LocationManager locationManager;
    public String provider;

    /**
     * Uses the application from ThingBaseSdk, not any caller context, to build the provider.
     */
    public LocationUtils() {
        locationProvider = initLocationProvider(ThingBaseSdk.getApplication());
    }

    /**
     * Chooses between the provider path and the platform LocationManager path by region. Results
     * may arrive synchronously (cached fix) or later (provider or listener update), and the same
     * callback may be reached through several routes, including the catch block.
     */
    @RequiresPermission
    public void getLocation(final Context context, final LocationBean bean, final LocationCallback callback) {
        this.callback = callback;
        this.locationBean = bean;
        try {
            // Outside the international region the Amap-based provider reports through TTTLocationManager
            if (!isInternational()) {
                if (locationProvider == null) {
                    L.e("LocationUtils", "TTT LocationUtils getLocation is null");
                    callback.a();
                    return;
                }
                // Stop is called before start on every request, so a repeated call restarts the
                // provider; the result comes later through TTTLocationManager.a, not from this
                // method.
                locationProvider.stop();
                locationProvider.start();
            } else {
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                // getProviders(true) lists only enabled providers, and network is preferred over
                // GPS; with both enabled, network is used.
                List<String> providers = locationManager.getProviders(true);

                if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                    provider = LocationManager.NETWORK_PROVIDER;
                } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                    provider = LocationManager.GPS_PROVIDER;
                } else {
                    // Neither provider is enabled, so the request ends here without asking for
                    // updates.
                    if (callback != null) {
                        callback.a();
                    }
                    return;
                }

                // A cached fix is reported at once, and no update request is made.
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    notifyLocation(context, bean, location, callback);
                } else {
                    // This listener overload needs the calling thread to have a Looper, otherwise
                    // it throws and the catch below runs. The listener removes itself on the
                    // first update, so the callback receives one result.
                    final LocationManager manager = locationManager;
                    locationManager.requestLocationUpdates(provider, 0L, 0.0F, new LocationListener() {
                        @Override
                        public void onLocationChanged(@NonNull Location location) {
                            manager.removeUpdates(this);
                            notifyLocation(context, bean, location, callback);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any exception from the platform calls ends here, such as a SecurityException from
            // getLastKnownLocation when location permission is missing.
            L.e("LocationUtils", "getLocation error=" + e.getMessage());
            e.printStackTrace();
            callback.a();
        }
    }

    /**
     * Non-static inner class, so it reads the enclosing callback and locationBean at delivery time
     * rather than when it was created. The provider supplies only fine coordinates, so delivery
     * goes through notifyCoordinates, which zeroes speed and accuracy.
     */
    public class TTTLocationManager implements ILocationManager {
        @Override
        public void a(com.calverex.stencil.bean.location.LocationBean info) {
            L.i("LocationUtils", "locationManager  onLocation  info=" + info.getLocationComplianceBean().getFineLat() + "," + info.getLocationComplianceBean().getFineLon() + ",mLocationCallback is null=" + (callback == null));
            if (callback != null) {
                notifyCoordinates(ThingBaseSdk.getApplication(), locationBean, info.getLocationComplianceBean().getFineLat(), info.getLocationComplianceBean().getFineLon(), callback);
            }
        }
    }

    /**
     * True only when the configured region is exactly INTERNATION; every other region takes the
     * provider path in getLocation.
     */
    public final boolean isInternational() {
        return ThingRegionEnum.INTERNATION == ThingAppConfig.getRegion();
    }

    /**
     * Returns whatever the service's x2 returns for this context and TTTLocationManager. Without
     * the service, the locally created ClassNotFoundException only yields a printed stack trace
     * and an error log, and the method returns null.
     */
    public final ILocation initLocationProvider(Context context) {
        AmapLocationService mAmapLocationService = MicroServiceManager.getInstance().findServiceByName(AmapLocationService.class.getName());
        if (mAmapLocationService != null) {
            if (tttLocationManager == null) {
                tttLocationManager = new TTTLocationManager();
            }
            return mAmapLocationService.x2(context, tttLocationManager);
        } else {
            try {
                try {
                    throw new ClassNotFoundException("can't acquire amap  class");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    L.e("LocationUtils", "can't acquire  amap   class");
                }
            } catch (Throwable e) {
            }
            return null;
        }
    }

    /**
     * Runs on the calling thread and does a blocking Geocoder lookup before calling callback.b. A
     * null bean keeps the raw coordinates; type "gcj02" uses PositionUtil.b; any other type wraps
     * the raw values in a Gps, whose a() becomes latitude and b() longitude. The geocoder always
     * receives the raw location, not the converted values.
     */
    public final void notifyLocation(Context context, LocationBean bean, Location location, LocationCallback callback) {
        if (callback != null) {
            LocationCB cb = new LocationCB();
            PositionUtil.Gps gps = null;
            if (bean != null) {
                if ("gcj02".equals(bean.type)) {
                    gps = PositionUtil.b(location.getLatitude(), location.getLongitude());
                } else {
                    gps = new PositionUtil.Gps(location.getLatitude(), location.getLongitude());
                }
            }
            // gps stays null only when bean is null.
            if (gps == null) {
                cb.longitude = location.getLongitude();
                cb.latitude = location.getLatitude();
            } else {
                cb.longitude = gps.b();
                cb.latitude = gps.a();
            }
            cb.speed = Double.valueOf(location.getSpeed());
            cb.horizontalAccuracy = Double.valueOf(location.getAccuracy());

            // With a non-null location this never returns null; an empty list skips all address
            // fields, leaving them at their LocationCB defaults.
            List<Address> list = reverseGeocodeLocation(context, location);
            if (list != null && list.size() > 0) {
                Address addressInfo = list.get(0);
                cb.cityName = getCityName(addressInfo);
                // getAddressLine returns null when the index is past the last line, so a one-line
                // address gives a null streetName.
                cb.streetName = addressInfo.getAddressLine(1);
                cb.address = addressInfo.getFeatureName();
                cb.countryName = addressInfo.getCountryName();
                cb.province = addressInfo.getAdminArea();
                cb.district = addressInfo.getSubLocality();
                cb.postalCode = addressInfo.getPostalCode();
                // A max index of -1 means the address has no lines, so formatAddress is left
                // unset.
                if (addressInfo.getMaxAddressLineIndex() >= 0) {
                    cb.formatAddress = addressInfo.getAddressLine(0);
                }
            }
            callback.b(cb);
        }
    }

    /**
     * Same mapping as notifyLocation but from bare coordinates: speed and accuracy are set to 0
     * because no Location object carries them, and reverseGeocode yields an empty list rather than
     * null on failure.
     */
    public final void notifyCoordinates(Context context, LocationBean bean, double latitude, double longitude, LocationCallback callback) {
        if (callback != null) {
            LocationCB cb = new LocationCB();
            PositionUtil.Gps gps = null;
            if (bean != null) {
                if ("gcj02".equals(bean.type)) {
                    gps = PositionUtil.b(latitude, longitude);
                } else {
                    gps = new PositionUtil.Gps(latitude, longitude);
                }
            }
            if (gps == null) {
                cb.longitude = longitude;
                cb.latitude = latitude;
            } else {
                cb.longitude = gps.b();
                cb.latitude = gps.a();
            }
            cb.speed = Double.valueOf(0d);
            cb.horizontalAccuracy = Double.valueOf(0d);

            List<Address> list = reverseGeocode(context, latitude, longitude);
            if (list != null && list.size() > 0) {
                Address addressInfo = list.get(0);
                cb.cityName = getCityName(addressInfo);
                cb.streetName = addressInfo.getAddressLine(1);
                cb.address = addressInfo.getFeatureName();
                cb.countryName = addressInfo.getCountryName();
                cb.province = addressInfo.getAdminArea();
                cb.district = addressInfo.getSubLocality();
                cb.postalCode = addressInfo.getPostalCode();
                if (addressInfo.getMaxAddressLineIndex() >= 0) {
                    cb.formatAddress = addressInfo.getAddressLine(0);
                }
            }
            callback.b(cb);
        }
    }

    public static String formatAddress(Address address) {
        if (address == null) {
            return "";
        }

        // A null country code makes equalsIgnoreCase false, so the non-China format is used.
        boolean isChina = "CN".equalsIgnoreCase(address.getCountryCode());

        String country = address.getCountryName();
        String province = address.getAdminArea();
        String city = address.getLocality();
        String district = address.getSubLocality();
        String poi = address.getFeatureName();

        String result = "";

        if (isChina) {
            result = concatAddressParts(province, city, district, poi);
        } else {
            result = joinAddressParts(poi, city, province, country);
        }

        if (TextUtils.isEmpty(result)) {
            result = address.getAddressLine(0);
        }

        return result != null ? result : "";
    }

    /**
     * Asks the geocoder for at most one address in the default locale; the call is blocking.
     */
    public static List<Address> reverseGeocode(Context context, double latitude, double longitude) {
        Geocoder g = new Geocoder(context, Locale.getDefault());
        List<Address> list = null;
        try {
            list = g.getFromLocation(latitude, longitude, 1);
            // The log line reads list.get(0), so an empty or null result throws into the catch and
            // the method returns a new empty list; a non-empty list is returned as is.
            L.i("location", "current location by lat&lon" + list + "'\nlon:" + list.get(0).getLongitude() + "\nlat:" + list.get(0).getLatitude() + "\ncountry:" + list.get(0).getCountryName() + "\ncity:" + list.get(0).getLocality() + "\nname:" + list.get(0).getAddressLine(1) + "\naddress" + list.get(0).getAddressLine(0));

        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
        return list;
    }

    @Nullable
    public static List<Address> reverseGeocodeLocation(Context context, @Nullable Location location) {
        if (location == null) {
            return null;
        }
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        List<Address> list;
        try {
            list = geocoder.getFromLocation(latitude, longitude, 1);
            L.i("location", "current location" + list + "'\nlon:" + list.get(0).getLongitude() + "\nlat:" + list.get(0).getLatitude() + "\nlat:country:" + list.get(0).getCountryName() + "\ncity:" + list.get(0).getLocality() + "\nname:" + list.get(0).getAddressLine(1) + "\naddress" + list.get(0).getAddressLine(0));
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
        return list;
    }

    /**
     * When the service is not registered nothing happens and the listener is never called.
     */
    public static void geocodeWithGoogle(Activity activity, List<ThingLatLonPoint> latLonPoints, OnThingGeocodeSearchListener listener) {
        AbsGoogleMapService googleMapService = MicroServiceManager.getInstance().findServiceByName(AbsGoogleMapService.class.getName());
        if (googleMapService != null) {
            googleMapService.x2(activity, latLonPoints, listener);
        }
    }

    /**
     * Same pattern as geocodeWithGoogle: with no registered AbsHWmapService the listener is never
     * called.
     */
    public static void geocodeWithHuawei(Activity activity, List<ThingLatLonPoint> latLonPoints, OnThingGeocodeSearchListener listener) {
        AbsHWmapService hWmapService = MicroServiceManager.getInstance().findServiceByName(AbsHWmapService.class.getName());
        if (hWmapService != null) {
            hWmapService.x2(activity, latLonPoints, listener);
        }
    }

    /**
     * Checks four configured package names in a fixed order and adds a type code only when the
     * string resource exists, is non-empty and ApplicationUtil.e accepts it. The codes are the
     * same strings openMapApp switches on.
     */
    public static List<String> getInstalledMapTypes() {
        List<String> mapList = new ArrayList();

        String bdPkg = getConfiguredString("bd_map_pkg");
        if (!TextUtils.isEmpty(bdPkg) && ApplicationUtil.e(bdPkg)) {
            mapList.add("BMK");
        }

        String tmPkg = getConfiguredString("tt_map_pkg");
        if (!TextUtils.isEmpty(tmPkg) && ApplicationUtil.e(tmPkg)) {
            mapList.add("TENCENT");
        }

        String gdPkg = getConfiguredString("gd_map_pkg");
        if (!TextUtils.isEmpty(gdPkg) && ApplicationUtil.e(gdPkg)) {
            mapList.add("MA");
        }

        String gooPkg = getConfiguredString("gmap_pkg");
        if (!TextUtils.isEmpty(gooPkg) && ApplicationUtil.e(gooPkg)) {
            mapList.add("Google");
        }
        return mapList;
    }

    /**
     * Foreign accounts always go to the pack-config selected service, even when absAmapService is
     * found. Otherwise the Amap service is used if registered, and only then the fallback below.
     */
    public static void searchAddress(Activity activity, List<ThingLatLonPoint> latLonPoints, OnThingGeocodeSearchListener listener) {
        AbsAmapService absAmapService = MicroServiceManager.getInstance().findServiceByName(AbsAmapService.class.getName());
        if (ThingBaseSdk.isForeignAccount()) {
            if (PackConfig.getBoolean("is_huawei_pkg", false))
                geocodeWithHuawei(activity, latLonPoints, listener);
            else {
                geocodeWithGoogle(activity, latLonPoints, listener);
            }
        } else if (absAmapService != null) {
            absAmapService.x2(activity, latLonPoints, listener);
        } else {
            // Fallback answers synchronously with a single entry holding empty address strings and
            // the first point's coordinates, or 0.0, 0.0 when the list is null or empty.
            List<ThingLatLonAddress> data = new ArrayList<>();
            ThingLatLonAddress address = new ThingLatLonAddress();
            address.setAddress("");
            address.setSubAddress("");
            if (latLonPoints != null && latLonPoints.size() > 0) {
                address.setLatitude(latLonPoints.get(0).latitude);
                address.setLongitude(latLonPoints.get(0).longitude);
            } else {
                address.setLatitude(0.0);
                address.setLongitude(0.0);
            }
            data.add(address);
            listener.a(data);
        }
    }

    /**
     * Falls back from locality to sub-admin area to admin area, treating null and empty alike;
     * returns "" when all are missing and null only for a null address.
     */
    public static String getCityName(Address addressInfo) {
        if (addressInfo == null) return null;

        String cityName = addressInfo.getLocality();
        if (cityName != null && !cityName.isEmpty()) {
            return cityName;
        }

        cityName = addressInfo.getSubAdminArea();
        if (cityName != null && !cityName.isEmpty()) {
            return cityName;
        }

        cityName = addressInfo.getAdminArea();
        if (cityName != null && !cityName.isEmpty()) {
            return cityName;
        }

        return "";
    }

    /**
     * Skips null, empty and exact (case-sensitive) repeated parts and joins the rest with ", ";
     * for example ("A", "", "B", "A") gives "A, B".
     */
    public static String joinAddressParts(String... parts) {
        StringBuilder builder = new StringBuilder();
        Set<String> seen = new HashSet<>();

        for (String part : parts) {
            if (!TextUtils.isEmpty(part) && !seen.contains(part)) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(part);
                seen.add(part);
            }
        }

        return builder.toString();
    }

    /**
     * Same filtering as joinAddressParts but with no separator; ("Beijing", "Beijing", "Haidian")
     * gives "BeijingHaidian".
     */
    public static String concatAddressParts(String... parts) {
        StringBuilder builder = new StringBuilder();
        Set<String> seen = new HashSet<>();

        for (String part : parts) {
            if (!TextUtils.isEmpty(part) && !seen.contains(part)) {
                builder.append(part);
                seen.add(part);
            }
        }

        return builder.toString();
    }

    /**
     * getIdentifier returns 0 when no string resource of that name exists in the app package,
     * which maps to null here.
     */
    @Nullable
    public static String getConfiguredString(String resName) {
        int resId = MicroContext.getApplication().getResources().getIdentifier(resName, "string", MicroContext.getApplication().getPackageName());
        if (resId > 0) {
            return MicroContext.getApplication().getString(resId);
        }
        return null;
    }

    /**
     * Builds a map-type-specific URI and starts an activity on the object from context.d(). An
     * unrecognized map type leaves uri null and reports MAPKIT_INCORRECT_PARAM through
     * TUNIResultUtil.c; a null mapType makes the string switch throw, which lands in the catch.
     */
    public static void openMapApp(TUNIContext context, OpenMapAppBean bean, ITUNIChannelCallback<ThingPluginResult> sucCb, ITUNIChannelCallback<ThingPluginResult> errCb) {
        Uri uri = null;
        try {
            Intent intent = new Intent();
            switch (bean.mapType) {
                case "BMK":
                    uri = Uri.parse("baidumap://map/marker?location=" + bean.latitude + "," + bean.longitude + "&title=" + bean.name + "&content=" + bean.address
                            + "&traffic=on&src=andr.baidu.openAPIdemo");
                    break;
                case "TENCENT":
                    uri = Uri.parse("qqmap://map/marker?marker=coord:" + bean.latitude + "," + bean.longitude + ";title:" + bean.name + ";addr:" + bean.address
                            + "&referer=" + "YOUR_TENCENT_MAP_KEY");
                    break;
                case "MA":
                    intent.setAction(Intent.ACTION_VIEW);
                    uri = Uri.parse("androidamap://viewMap?sourceApplication=" + ThingAppConfig.getApplication().getPackageName() + ","
                            + bean.longitude + "&poiname=" + bean.name + "&lat=" + bean.latitude + "&lon=" + bean.longitude + "&dev=" + 0);
                    break;
                case "Google":
                    intent.setAction(Intent.ACTION_VIEW);
                    uri = Uri.parse("google.navigation:q=" + bean.latitude + "," + bean.longitude);
                    // Restricts the intent to that package, so when it cannot be resolved
                    // startActivity throws ActivityNotFoundException, handled by the catch below.
                    intent.setPackage("com.google.android.apps.maps");
                    break;
            }
            if (uri == null) {
                TUNIResultUtil.c(errCb, TUNIPluginError.MAPKIT_INCORRECT_PARAM);
                return;
            }

            intent.setData(uri);
            context.d().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including activity resolution, is reported with the exception message
            // through TUNIResultUtil.d.
            TUNIResultUtil.d(errCb, TUNIPluginError.MAPKIT_INCORRECT_PARAM, e.getMessage());
        }
    }
}
