/*
 * Forwards AI model file paths, keyed by an integer model type, to native code through the JNI
 * bridge. Each setter rejects null or empty input with -1 and otherwise returns 0 after the native
 * call. The three named setters fix the type number for the caller, and the private constructor
 * leaves the nested holder's instance as the one shared object.
 */
package com.calverex.smart.audioengine.impl;

import androidx.annotation.Keep;

import com.calverex.smart.audioengine.api.ThingAIModelProviderInterface;
import com.calverex.smart.audioengine.jni.ThingAIModelProviderJni;

@Keep
public class ThingAIModelProviderImpl implements ThingAIModelProviderInterface {

    private ThingAIModelProviderImpl() {}

    public static ThingAIModelProviderImpl getInstance() {
        // The JVM initializes InstanceHolder on first access, so the instance is built lazily and
        // only once, without explicit locking.
        return InstanceHolder.instance;
    }

    @Override
    public int setModelPaths(int aiModelType, String[] modelPaths) {
        // Only the array itself is checked; null or empty entries inside it reach native code
        // unchanged.
        if (modelPaths == null || modelPaths.length == 0) {
            return -1;
        }
        ThingAIModelProviderJni.nativeSetModelPaths(aiModelType, modelPaths);
        return 0;
    }

    @Override
    public int setModelPath(int aiModelType, String modelPath) {
        if (modelPath == null || modelPath.isEmpty()) {
            return -1;
        }
        ThingAIModelProviderJni.nativeSetModelPath(aiModelType, modelPath);
        return 0;
    }


    @Override
    public int setSileroVADModel(String modelPath) {
        if (modelPath == null || modelPath.isEmpty()) {
            return -1;
        }
        // model type 0: Silero VAD
        ThingAIModelProviderJni.nativeSetModelPath(0, modelPath);
        return 0;
    }

    @Override
    public int setDTLNModelPaths(String[] modelPaths) {
        if (modelPaths == null || modelPaths.length == 0) {
            return -1;
        }
        // model type 1: DTLN
        ThingAIModelProviderJni.nativeSetModelPaths(1, modelPaths);
        return 0;
    }

    @Override
    public int setDeepFilterModel(String modelPath) {
        if (modelPath == null || modelPath.isEmpty()) {
            return -1;
        }
        // model type 2: DeepFilter
        ThingAIModelProviderJni.nativeSetModelPath(2, modelPath);
        return 0;
    }

    public static final class InstanceHolder {
        public static final ThingAIModelProviderImpl instance = new ThingAIModelProviderImpl();
    }
}
