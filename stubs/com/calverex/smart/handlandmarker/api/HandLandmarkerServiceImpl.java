// Stands in for the maker's hand-landmarker SDK: no model runs here, so every frame is answered as holding no hand.
package com.calverex.smart.handlandmarker.api;

import android.content.Context;

import com.calverex.smart.handlandmarker.api.bean.HandConfig;
import com.calverex.smart.handlandmarker.api.bean.ThingHandBufferBuilder;
import com.calverex.smart.handlandmarker.api.bean.ThingHandLandmarkerListener;
import com.calverex.smart.thingmodule_annotation.ThingService;

@ThingService
public class HandLandmarkerServiceImpl extends HandLandmarkerService {
    private HandConfig config;

    @Override
    public void init(Context context, HandConfig config) {
        if (config == null || config.modelInfo == null || config.modelInfo.modelBuffer == null) {
            throw new IllegalArgumentException("no model");
        }
        this.config = config;
    }

    @Override
    public void detectLiveStream(ThingHandBufferBuilder buffer, ThingHandLandmarkerListener listener) {
        if (config == null) {
            listener.onError("not initialized", -1);
            return;
        }
        listener.onEmpty(buffer.getTimestampMs());
    }

    @Override
    public void destroy() {
        config = null;
    }
}
