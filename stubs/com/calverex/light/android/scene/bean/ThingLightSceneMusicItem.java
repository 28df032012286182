// Stand-in for the maker's lighting SDK: a music track a music scene plays.
package com.calverex.light.android.scene.bean;

public class ThingLightSceneMusicItem {
}
