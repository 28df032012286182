package com.calverex.smart.ai.image.classify.api.callback;

import android.graphics.Bitmap;
import android.util.Pair;

import com.calverex.smart.ai.image.classify.api.bean.ClassificationResult;

import java.util.List;

public interface OralDiseaseCallback {

    /** The labels with their scores, and the heat map of the image. */
    void onSuccess(Pair<List<ClassificationResult>, Bitmap> result, Long timeConsumed);

    void onError(String errorCode, String errorMessage);
}
