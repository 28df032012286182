/*
 * Holds a camera's AI frame settings and converts them to and from JSON by hand with org.json.
 * toJson writes the flags, the two ids and, when present, the nested feature and its scope.
 * fromJson rebuilds the same tree and fills any missing flag with false. Both methods use the same
 * keys, so a model survives a round trip.
 */
package com.calverex.smart.ipc.camera.ttt.cameramanager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stored AI frame settings of a camera, with the device and trace ids sent along with them.
 * The JSON names are those the player takes.
 */
public class AIFrameFeatureCacheModel {
    private boolean enabled;
    private AIFrameFeatureConfigModel aiFrameFeature;
    private String devid_id;
    private String tarce_id;

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public AIFrameFeatureConfigModel getAiFrameFeature() { return aiFrameFeature; }
    public void setAiFrameFeature(AIFrameFeatureConfigModel aiFrameFeature) { this.aiFrameFeature = aiFrameFeature; }
    public String getDevid_id() { return devid_id; }
    public void setDevid_id(String devid_id) { this.devid_id = devid_id; }
    public String getTarce_id() { return tarce_id; }
    public void setTarce_id(String tarce_id) { this.tarce_id = tarce_id; }

    /**
     * Throws NullPointerException for a null model, and wraps the JSONException that put declares
     * in an unchecked IllegalStateException.
     */
    public static String toJson(AIFrameFeatureCacheModel model) {
        try {
            JSONObject json = new JSONObject();
            json.put("enabled", model.enabled);
            // JSONObject.put with a null value removes the key, so a null id is left out of the
            // text.
            json.put("devid_id", model.devid_id);
            json.put("tarce_id", model.tarce_id);
            AIFrameFeatureConfigModel feature = model.aiFrameFeature;
            if (feature != null) {
                JSONObject featureJson = new JSONObject();
                featureJson.put("exportEnabled", feature.isExportEnabled());
                AIFrameFeatureConfigModel.Scope scope = feature.getScope();
                if (scope != null) {
                    JSONObject scopeJson = new JSONObject();
                    scopeJson.put("inPreview", scope.isInPreview());
                    scopeJson.put("inPlayback", scope.isInPlayback());
                    scopeJson.put("inMessage", scope.isInMessage());
                    scopeJson.put("inCloudData", scope.isInCloudData());
                    featureJson.put("scope", scopeJson);
                }
                json.put("aiFrameFeature", featureJson);
            }
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The model the JSON describes, or null for text that is no such JSON. */
    public static AIFrameFeatureCacheModel fromJson(String text) {
        // Null or empty text returns null before any parsing.
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            // Text that is not a JSON object, such as a bare array, throws here and gives the null
            // result.
            JSONObject json = new JSONObject(text);
            AIFrameFeatureCacheModel model = new AIFrameFeatureCacheModel();
            model.enabled = json.optBoolean("enabled");
            // isNull is true for a missing key and for JSON null, so an id that toJson left out
            // comes back as null, not as an empty or "null" string.
            model.devid_id = json.isNull("devid_id") ? null : json.optString("devid_id");
            model.tarce_id = json.isNull("tarce_id") ? null : json.optString("tarce_id");
            JSONObject featureJson = json.optJSONObject("aiFrameFeature");
            // Without this object the feature stays null, and without a scope object the feature
            // has no scope, matching what toJson omits.
            if (featureJson != null) {
                AIFrameFeatureConfigModel feature = new AIFrameFeatureConfigModel();
                feature.setExportEnabled(featureJson.optBoolean("exportEnabled"));
                JSONObject scopeJson = featureJson.optJSONObject("scope");
                if (scopeJson != null) {
                    AIFrameFeatureConfigModel.Scope scope = new AIFrameFeatureConfigModel.Scope();
                    scope.setInPreview(scopeJson.optBoolean("inPreview"));
                    scope.setInPlayback(scopeJson.optBoolean("inPlayback"));
                    scope.setInMessage(scopeJson.optBoolean("inMessage"));
                    scope.setInCloudData(scopeJson.optBoolean("inCloudData"));
                    feature.setScope(scope);
                }
                model.aiFrameFeature = feature;
            }
            return model;
        } catch (JSONException e) {
            return null;
        }
    }
}
