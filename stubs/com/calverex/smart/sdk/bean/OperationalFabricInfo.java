// Stands in for the maker's Matter SDK fabric bean: one controller ecosystem a Matter device has joined.
package com.calverex.smart.sdk.bean;

public class OperationalFabricInfo {
    public int fabricIndex;
    public int vendorId;
    public String label;
    /** This app's own fabric. */
    public boolean isCurrent;
}
