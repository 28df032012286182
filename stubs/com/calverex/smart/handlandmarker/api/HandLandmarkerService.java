// Stands in for the maker's hand-landmarker SDK service (an on-device AI model), found by its name.
package com.calverex.smart.handlandmarker.api;

import android.content.Context;

import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.handlandmarker.api.bean.HandConfig;
import com.calverex.smart.handlandmarker.api.bean.ThingHandBufferBuilder;
import com.calverex.smart.handlandmarker.api.bean.ThingHandLandmarkerListener;

public abstract class HandLandmarkerService extends MicroService {
    public abstract void init(Context context, HandConfig config);

    public abstract void detectLiveStream(ThingHandBufferBuilder buffer, ThingHandLandmarkerListener listener);

    public abstract void destroy();
}
