// Stand-in for the maker's lighting SDK: a device whose power is too high for a scene.
package com.calverex.light.android.scene.bean;

public class ThingLightHighPowerBean {
}
