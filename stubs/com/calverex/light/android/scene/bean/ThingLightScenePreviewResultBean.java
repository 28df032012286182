// Stand-in for the maker's lighting SDK: the answer to a scene preview.
package com.calverex.light.android.scene.bean;

public class ThingLightScenePreviewResultBean {
}
