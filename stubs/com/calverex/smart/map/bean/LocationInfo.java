// Stand-in for the maker's map SDK: the located position and its address.
package com.calverex.smart.map.bean;

public class LocationInfo {
}
