// Stand-in for the family SDK's city found for a home's coordinates.
package com.calverex.smart.family.bean;

public class LocationCityBean {
}
