// Stand-in for the maker's map SDK: a point given by latitude and longitude.
package com.calverex.smart.map.bean;

public class ThingLatLonPoint {
    public final double latitude;
    public final double longitude;

    public ThingLatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
