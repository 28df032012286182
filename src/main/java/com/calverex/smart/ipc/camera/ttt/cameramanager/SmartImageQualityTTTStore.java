package com.calverex.smart.ipc.camera.ttt.cameramanager;

import android.content.Context;
import android.content.SharedPreferences;

import com.calverex.smart.api.MicroContext;

/**
 * The AI image enhancement settings of one camera, kept on the phone, with the feature's trial and
 * purchase state. No purchase service stands behind it, so a camera counts as purchased only when
 * the caller says so. No enhancement engine runs here: enhanceImage answers an error.
 */
public class SmartImageQualityTTTStore {
    public static final int TRIAL_NOT_STARTED = 300;
    public static final int BUTTON_TRY_IT = 0;
    public static final int BUTTON_ON = 1;
    public static final int BUTTON_OFF = 2;
    public static final int ERROR_NO_ENGINE = -1;
    public static final int ERROR_DISABLED = -2;
    private static final long TRIAL_MILLIS = 7L * 24 * 60 * 60 * 1000;
    private static final String PREFS = "smart_image_quality";

    private final String devId;
    private final SmartImageQualityScene scene;

    public SmartImageQualityTTTStore(String devId, SmartImageQualityScene scene) {
        this.devId = devId;
        this.scene = scene;
    }

    public SmartImageQualityScene getScene() {
        return scene;
    }

    public AIFrameFeatureCacheModel getCacheModel() {
        return AIFrameFeatureCacheModel.fromJson(prefs().getString(devId + "_model", null));
    }

    /** Keeps the model; when apply is set it is applied at once as well. */
    public void saveCacheModel(AIFrameFeatureCacheModel model, boolean apply) {
        SharedPreferences.Editor editor = prefs().edit().putString(devId + "_model", AIFrameFeatureCacheModel.toJson(model));
        if (model.isEnabled() && !prefs().contains(devId + "_trial_start")) {
            editor.putLong(devId + "_trial_start", System.currentTimeMillis());
        }
        editor.apply();
        if (apply) {
            applyModel(model);
        }
    }

    public void applyModel(AIFrameFeatureCacheModel model) {
        prefs().edit().putString(devId + "_applied", AIFrameFeatureCacheModel.toJson(model)).apply();
    }

    /** Enhances the image at path in place; the time taken in ms, or a negative error. */
    public int enhanceImage(String path, AIFrameFeatureCacheModel model) {
        if (model == null || !model.isEnabled()) {
            return ERROR_DISABLED;
        }
        return ERROR_NO_ENGINE;
    }

    public SmartImageQualityState getState(boolean purchased) {
        SharedPreferences prefs = prefs();
        int trialRemaining;
        if (!prefs.contains(devId + "_trial_start")) {
            trialRemaining = TRIAL_NOT_STARTED;
        } else {
            long left = TRIAL_MILLIS - (System.currentTimeMillis() - prefs.getLong(devId + "_trial_start", 0));
            trialRemaining = (int) Math.max(0, left / 1000);
        }
        AIFrameFeatureCacheModel model = getCacheModel();
        boolean enabled = model != null && model.isEnabled();
        int button;
        if (!purchased && trialRemaining == TRIAL_NOT_STARTED) {
            button = BUTTON_TRY_IT;
        } else if ((purchased || trialRemaining > 0) && enabled) {
            button = BUTTON_ON;
        } else {
            button = BUTTON_OFF;
        }
        return new SmartImageQualityState(purchased, button, trialRemaining);
    }

    public void fetchState(SmartImageQualityStateListener listener) {
        listener.onSuccess(getState(false));
    }

    private static SharedPreferences prefs() {
        return MicroContext.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * purchased; buttonStatus: BUTTON_TRY_IT, BUTTON_ON or BUTTON_OFF; trialRemaining: seconds of
     * trial left, TRIAL_NOT_STARTED before it starts.
     */
    public static class SmartImageQualityState {
        public final boolean purchased;
        public final int buttonStatus;
        public final int trialRemaining;

        public SmartImageQualityState(boolean purchased, int buttonStatus, int trialRemaining) {
            this.purchased = purchased;
            this.buttonStatus = buttonStatus;
            this.trialRemaining = trialRemaining;
        }
    }

    public interface SmartImageQualityStateListener {
        void onSuccess(SmartImageQualityState state);
    }
}
