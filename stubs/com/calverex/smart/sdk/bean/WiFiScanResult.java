// Stands in for the maker's SDK bean of a Wi-Fi network a device scanned.
package com.calverex.smart.sdk.bean;

public class WiFiScanResult {
}
