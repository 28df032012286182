// Stand-in for the maker's audio engine's native model registry: keeps the model paths given per model type.
package com.calverex.smart.audioengine.jni;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ThingAIModelProviderJni {
    private static final Map<Integer, List<String>> PATHS = new ConcurrentHashMap<>();

    private ThingAIModelProviderJni() {
    }

    public static void nativeSetModelPaths(int aiModelType, String[] modelPaths) {
        PATHS.put(aiModelType, Collections.unmodifiableList(Arrays.asList(modelPaths.clone())));
    }

    public static void nativeSetModelPath(int aiModelType, String modelPath) {
        PATHS.put(aiModelType, Collections.singletonList(modelPath));
    }

    /** The paths the engine would load for aiModelType; empty when none were set. */
    public static List<String> modelPaths(int aiModelType) {
        List<String> paths = PATHS.get(aiModelType);
        return paths == null ? Collections.<String>emptyList() : paths;
    }
}
