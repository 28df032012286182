// Stand-in for the family SDK's create/update family request.
package com.calverex.smart.family.bean;

import java.io.Serializable;
import java.util.List;

public class CreateFamilyRequestBean implements Serializable {
    private String name;
    private double lon;
    private double lat;
    private String geoName;
    private List<String> rooms;

    public CreateFamilyRequestBean(String name, double lon, double lat, String geoName, List<String> rooms) {
        this.name = name;
        this.lon = lon;
        this.lat = lat;
        this.geoName = geoName;
        this.rooms = rooms;
    }

    public String getName() {
        return name;
    }

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }

    public String getGeoName() {
        return geoName;
    }

    public List<String> getRooms() {
        return rooms;
    }
}
