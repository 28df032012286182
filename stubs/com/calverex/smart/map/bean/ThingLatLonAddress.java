// Stand-in for the maker's map SDK: an address found for a point.
package com.calverex.smart.map.bean;

public class ThingLatLonAddress {
    private double latitude;
    private double longitude;
    private String address;
    private String subAddress;

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getSubAddress() { return subAddress; }
    public void setSubAddress(String subAddress) { this.subAddress = subAddress; }
}
