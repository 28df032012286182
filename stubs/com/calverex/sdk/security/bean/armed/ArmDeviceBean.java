// Stands in for the maker's security SDK bean of the devices that arm a home.
package com.calverex.sdk.security.bean.armed;

public class ArmDeviceBean {
}
