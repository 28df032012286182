// Stand-in for the maker's audio engine: where the engine's AI models (VAD, noise suppression) are read from.
package com.calverex.smart.audioengine.api;

public interface ThingAIModelProviderInterface {
    int setModelPaths(int aiModelType, String[] modelPaths);

    int setModelPath(int aiModelType, String modelPath);

    int setSileroVADModel(String modelPath);

    int setDTLNModelPaths(String[] modelPaths);

    int setDeepFilterModel(String modelPath);
}
