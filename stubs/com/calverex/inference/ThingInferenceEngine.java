// Stand-in for the maker's on-device inference engine. This host has no model runtime: a model never
// loads (error code -1), so there is nothing to infer.
package com.calverex.inference;

import java.nio.ByteBuffer;

public class ThingInferenceEngine {
    public static final int ERROR_NO_RUNTIME = -1;

    private final String engineName;

    ThingInferenceEngine(String engineName) {
        this.engineName = engineName;
    }

    public String getEngineName() {
        return engineName;
    }

    public String getEngineVersion() {
        return "0";
    }

    public int loadModelFromData(ByteBuffer modelData, String optionsJson) {
        return ERROR_NO_RUNTIME;
    }

    public ThingInferenceTensor[] getInputTensorInfo() {
        return null;
    }

    public ThingInferenceTensor[] getOutputTensorInfo() {
        return null;
    }

    public ThingInferenceTensor[] infer(ThingInferenceTensor[] inputs) {
        return null;
    }

    public void unloadModel() {
    }

    public void close() {
    }
}
