/*
 * Declares an abstract microservice for oral-image classification. Subclasses take a local image
 * path and a scan URL and hand their outcome to a callback instead of returning it, with one
 * method for disease classification and one for a gatekeeper check.
 */
package com.calverex.smart.ai.image.classify.api;

import android.content.Context;

import androidx.annotation.NonNull;

import com.calverex.smart.ai.image.classify.api.callback.OralDiseaseCallback;
import com.calverex.smart.ai.image.classify.api.callback.OralGatekeeperCallback;
import com.calverex.smart.api.service.MicroService;

public abstract class AiImageClassifyService extends MicroService {

    public abstract void classifyOralDisease(@NonNull Context context, @NonNull String filePath, @NonNull String oralScanUrl, OralDiseaseCallback callback);

    public abstract void checkOralGatekeeper(@NonNull String filePath, @NonNull String oralScanUrl, OralGatekeeperCallback callback);

}
