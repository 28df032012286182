package com.calverex.smart.light.scene.core.data;

import com.calverex.light.android.scene.bean.ThingLightVasInfoBean;

/**
 * The home's light scene service (trial or paid, and whether it ran out), as last reported.
 */
public final class LightSceneVasManager {
    private static final LightSceneVasManager INSTANCE = new LightSceneVasManager();

    private volatile ThingLightVasInfoBean vasInfo;

    private LightSceneVasManager() {
    }

    public static LightSceneVasManager getInstance() {
        return INSTANCE;
    }

    /** Null until the service state is reported. */
    public ThingLightVasInfoBean getVasInfo() {
        return vasInfo;
    }

    public void setVasInfo(ThingLightVasInfoBean vasInfo) {
        this.vasInfo = vasInfo;
    }
}
