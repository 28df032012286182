// Stand-in for the AI model server: holds the model files published to it, by model type, with a
// version each; none at start.
package com.calverex.smart.model.runtime;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ModelStore {
    private static final Map<String, byte[]> MODELS = new ConcurrentHashMap<>();
    private static final Map<String, Integer> VERSIONS = new ConcurrentHashMap<>();

    private ModelStore() {
    }

    public static void publish(String modelType, byte[] model) {
        MODELS.put(modelType, model);
        VERSIONS.merge(modelType, 1, Integer::sum);
    }

    public static void remove(String modelType) {
        MODELS.remove(modelType);
        VERSIONS.remove(modelType);
    }

    public static byte[] fetch(String modelType) {
        return modelType == null ? null : MODELS.get(modelType);
    }

    public static String version(String modelType) {
        Integer version = modelType == null ? null : VERSIONS.get(modelType);
        return version == null ? null : String.valueOf(version);
    }
}
