// Stands in for the activator core kit's bean of a Wi-Fi network a device reports during pairing.
package com.calverex.smart.activator.core.kit.bean;

public class ThingActiveWifiInfoBean {
}
