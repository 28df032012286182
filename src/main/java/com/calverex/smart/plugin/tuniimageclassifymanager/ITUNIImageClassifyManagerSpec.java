/*
 * Contract for two calls, oralDiseaseInit and oralDiseasePredictionRun, each replying through a
 * success callback and a separate error callback.
 */
package com.calverex.smart.plugin.tuniimageclassifymanager;

import androidx.annotation.NonNull;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.plugin.tuniimageclassifymanager.bean.OralDiseaseParams;
import com.calverex.smart.plugin.tuniimageclassifymanager.bean.OralDiseaseResult;

/**
 * Image classification methods the plugin offers to mini apps.
 */
public interface ITUNIImageClassifyManagerSpec {

    void oralDiseaseInit(ITUNIChannelCallback<ThingPluginResult> callback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void oralDiseasePredictionRun(@NonNull OralDiseaseParams params, ITUNIChannelCallback<ThingPluginResult<OralDiseaseResult>> callback, ITUNIChannelCallback<ThingPluginResult> errorCallback);
}
