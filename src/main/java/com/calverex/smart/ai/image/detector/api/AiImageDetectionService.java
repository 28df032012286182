/*
 * Declares an abstract microservice that checks the sharpness of an image file and passes a
 * SharpnessResult to a generic result callback.
 */
package com.calverex.smart.ai.image.detector.api;

import androidx.annotation.NonNull;

import com.calverex.smart.ai.image.detector.api.bean.SharpnessResult;
import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;

public abstract class AiImageDetectionService extends MicroService {

    public abstract void detectSharpness(@NonNull String filePath, IThingResultCallback<SharpnessResult> sharpnessResultCallback);
}
