// Stand-in for the maker's lighting SDK: a situation (mood) a scene can take.
package com.calverex.light.android.scene.bean;

public class ThingLightSceneSituationBean {
}
