// Stand-in for the maker's location service (location SDK): answers from the last fix the app stored.
package com.calverex.stencil.location;

import com.calverex.listener.LocationImmediateListener;
import com.calverex.smart.api.service.MicroService;

public class LocationService extends MicroService {
    private double lon;
    private double lat;
    private boolean hasFix;

    public void setLocation(double lon, double lat) {
        this.lon = lon;
        this.lat = lat;
        hasFix = true;
    }

    /** The last fix stored, or null with none. */
    public CachedLocation x2() {
        return hasFix ? new CachedLocation(lat, lon) : null;
    }

    public static class CachedLocation {
        public final double lat;
        public final double lon;

        public CachedLocation(double lat, double lon) {
            this.lat = lat;
            this.lon = lon;
        }
    }

    /** Reports the stored fix at once; with none stored there is no device to ask, so it reports nothing. */
    public void y2(LocationImmediateListener listener) {
        if (hasFix && listener != null) {
            listener.f(lon, lat);
        }
    }
}
