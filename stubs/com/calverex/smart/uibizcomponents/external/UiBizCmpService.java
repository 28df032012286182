// Stand-in for the maker's UI business components service: this host configures no component
// features, so every feature is answered as not configured.
package com.calverex.smart.uibizcomponents.external;

import android.content.Context;

import com.calverex.smart.thingmodule_annotation.ThingService;

@ThingService
public class UiBizCmpService extends AbsUiBizCmpService {

    @Override
    public <T> T getFeatureBean(Context context, String key, Class<T> type) {
        return null;
    }
}
