// Stand-in for the maker's on-device inference engine factory.
package com.calverex.inference;

import android.content.Context;

public class ThingInferenceEngineFactory {

    public static ThingInferenceEngine createTfliteEngine(Context context) {
        return new ThingInferenceEngine("tflite");
    }
}
