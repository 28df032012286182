/*
 * Connects a SmartImageQualityView to a per-device, per-scene state store and to a UI controller.
 * attach assigns the references and creates the store, then returns with the view hidden if the
 * feature is unavailable or the device is virtual; otherwise it registers for lifecycle,
 * cache-change and preview-state events, wires the click and draws the first state. refreshState
 * turns the store's state into a State snapshot through aggregateState and maps that snapshot to
 * an icon. A click either toggles scope flags in the cached feature model and saves it, or opens a
 * mini program. Once preview runs while recording is active, the cached model is sent to the
 * controller as JSON.
 */
package com.calverex.smart.camera.uiview.smartquality;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.api.router.UrlBuilder;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.camera.CameraApplication;
import com.calverex.smart.camera.ipccamerasdk.cloud.IThingCloudCamera;
import com.calverex.smart.camera.ipccamerasdk.msgvideo.IThingCloudVideo;
import com.calverex.smart.camera.ipccamerasdk.p2p.ICameraP2P;
import com.calverex.smart.camera.middleware.p2p.IThingSmartCameraP2P;
import com.calverex.smart.camera.panelimpl.screen.util.DevicePerformanceUtil;
import com.calverex.smart.camera.uiview.utils.SmartImageQualityTTTCacheNotifier;
import com.calverex.smart.camera.utils.SmartImageQualityPreviewStateTracker;
import com.calverex.smart.camera.utils.SmartImageQualityRecordHelper;
import com.calverex.smart.ipc.camera.ttt.cameramanager.AIFrameFeatureCacheModel;
import com.calverex.smart.ipc.camera.ttt.cameramanager.AIFrameFeatureConfigModel;
import com.calverex.smart.ipc.camera.ttt.cameramanager.SmartImageQualityScene;
import com.calverex.smart.ipc.camera.ttt.cameramanager.SmartImageQualityTTTStore;
import com.calverex.smart.ipc.camera.ui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SmartImageQualityViewAssist implements LifecycleEventObserver, SmartImageQualityTTTCacheNotifier.Listener, SmartImageQualityPreviewStateTracker.Listener {

    // ---- Status enums ----

    public enum PurchaseStatus {
        PURCHASED,
        NOT_PURCHASED,
    }

    public enum ButtonStatus {
        TRY_IT,
        ON,
        OFF,
    }

    public enum TrialStatus {
        NOT_TRIED,
        IN_TRIAL,
        TRIAL_ENDED,
    }

    /**
     * The defaults (not purchased, off, not tried) are exactly what aggregateState returns when no
     * store exists.
     */
    public static class State {
        public PurchaseStatus purchaseStatus = PurchaseStatus.NOT_PURCHASED;
        public ButtonStatus buttonStatus = ButtonStatus.OFF;
        public TrialStatus trialStatus = TrialStatus.NOT_TRIED;
    }

    // ---- MiniProgramRouter interface ----

    public interface MiniProgramRouter {
        void navigateToMiniProgram();
    }

    /**
     * Sent as the "url" extra together with the device id when no custom router is set.
     */
    public static final String ACTIVATE_MINI_APP_URL = "godzilla://tyjo8cvir22cc0yech";

    // ---- Fields ----

    @Nullable
    private SmartImageQualityView siqView;

    @Nullable
    private SmartImageQualityUiController uiController;

    /**
     * A new store is created on every attach and cleared on detach; requeryPurchaseState compares
     * against it by identity to drop stale results.
     */
    @Nullable
    private SmartImageQualityTTTStore tttStore;

    @Nullable
    private MiniProgramRouter miniProgramRouter;

    @Nullable
    private String devId;

    /**
     * Matches the default used by the shorter attach; its key filters preview events, and it picks
     * which scope flag a click toggles.
     */
    @NonNull
    private SmartImageQualityScene scene = SmartImageQualityScene.IN_CLOUD_DATA;

    /**
     * Each toggle gives these scenes the same scope value as the main scene; empty by default.
     */
    private List<SmartImageQualityScene> linkedOffScenes = new ArrayList<>();

    /**
     * Used only for dimming; onMainButtonClick does not read it.
     */
    private boolean isInteractionLocked;
    private boolean isVirtualDevice;
    /**
     * Set once a matching preview start arrives; cache-change events only push the feature to the
     * controller after that.
     */
    private boolean isStreaming;
    private boolean isSpeedBlocked;
    /**
     * Passed to the store as a hint when reading state; it is updated from fetch results through
     * updatePurchaseStatus.
     */
    private boolean isPurchased;

    /**
     * Click decisions read this snapshot, so it only reflects the store as of the last
     * refreshState.
     */
    private State currentState = new State();

    // ---- Lifecycle callbacks ----

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Redraws from the cached store right away, then refetches asynchronously; that result
        // redraws again.
        if (event == Lifecycle.Event.ON_RESUME) {
            refreshState();
            requeryPurchaseState();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            detach();
        }
    }

    @Override
    public void onSmartImageQualityTTTCacheChanged(@NonNull String devId) {
        // The notifier reports changes for any device, so only this device's events act.
        if (devId.equals(this.devId)) {
            refreshState();
            // Pushes the new model only if preview has already started and this device is
            // recording.
            if (isStreaming && shouldUseUiControllerPath()) {
                applyFeatureToUiController();
            }
        }
    }

    @Override
    public void onPreviewStateChanged(@NonNull String devId, @NonNull String scene, boolean isPreviewing) {
        // Both the device id and the scene key must match; of the matching events, only a preview
        // start does anything.
        if (!devId.equals(this.devId)) {
            return;
        }
        if (!scene.equals(this.scene.getKey())) {
            return;
        }
        if (isPreviewing) {
            isStreaming = true;

            if (shouldUseUiControllerPath()) {
                applyFeatureToUiController();
            }
        }
    }

    // ---- Public API ----

    public void attach(@NonNull SmartImageQualityView view,
                       @NonNull SmartImageQualityUiController controller,
                       @NonNull String devId,
                       @NonNull LifecycleOwner lifecycleOwner,
                       boolean isVirtualDevice) {
        // Uses the cloud-data scene.
        attach(view, controller, devId, SmartImageQualityScene.IN_CLOUD_DATA, lifecycleOwner, isVirtualDevice);
    }

    public void attach(@NonNull SmartImageQualityView view,
                       @NonNull SmartImageQualityUiController controller,
                       @NonNull String devId,
                       @NonNull SmartImageQualityScene scene,
                       @NonNull LifecycleOwner lifecycleOwner,
                       boolean isVirtualDevice) {
        this.siqView = view;
        this.uiController = controller;
        this.devId = devId;
        this.scene = scene;
        // Replacing the store makes fetch callbacks still pending for an earlier store fail the
        // identity check.
        this.tttStore = new SmartImageQualityTTTStore(devId, scene);
        this.isVirtualDevice = isVirtualDevice;

        // The fields are already set, so getSiqView still returns the hidden view, but no
        // listeners or click handler are registered.
        if (!SmartImageQualityRecordHelper.isFeatureAvailable() || this.isVirtualDevice) {
            view.setVisibility(View.GONE);
            return;
        }

        lifecycleOwner.getLifecycle().addObserver(this);
        SmartImageQualityTTTCacheNotifier.register(this);
        SmartImageQualityPreviewStateTracker.addListener(this);

        view.setOnClickListener(v -> onMainButtonClick());

        // Draws the initial state from whatever the new store holds.
        refreshState();
    }

    /**
     * With the view, controller and store cleared, refresh, click, scope and feature-push paths
     * all stop at their null checks.
     */
    public void detach() {
        SmartImageQualityTTTCacheNotifier.unregister(this);
        SmartImageQualityPreviewStateTracker.removeListener(this);
        if (siqView != null) {
            siqView.setOnClickListener(null);
            siqView = null;
        }
        uiController = null;
        tttStore = null;
    }

    public void refreshState() {
        // Requires an attached view and store; virtual devices never redraw.
        if (siqView == null || tttStore == null || isVirtualDevice) {
            return;
        }
        currentState = aggregateState();
        applyVisualState(currentState);
    }

    @NonNull
    public State getSmartImageQualityState() {
        return currentState;
    }

    /**
     * The lock survives redraws because applyVisualState reapplies it each time, except on
     * low-performance devices, which are always dimmed.
     */
    public void setInteractionLocked(boolean locked) {
        this.isInteractionLocked = locked;
        if (siqView != null) {
            siqView.setEnabledForInteraction(!locked);
        }
    }

    public void onPlaybackSpeedBlockedChanged(boolean blocked) {
        this.isSpeedBlocked = blocked;
        // Only a change to blocked while the feature is on turns the scope off; unblocking just
        // clears the flag and does not turn it back on.
        if (blocked && currentState.buttonStatus == ButtonStatus.ON) {
            setScopeEnabled(false);
            // Redraws from the store after the save so the icon leaves the on state.
            refreshState();
            showSpeedUnsupportedToast();
        }
    }

    public void setMiniProgramRouter(@Nullable MiniProgramRouter router) {
        this.miniProgramRouter = router;
    }

    /**
     * Replaces any earlier list; it takes effect on the next toggle.
     */
    public void setLinkedOffScenes(SmartImageQualityScene... scenes) {
        this.linkedOffScenes = Arrays.asList(scenes);
    }

    @Nullable
    public SmartImageQualityView getSiqView() {
        return siqView;
    }

    public void updatePurchaseStatus(boolean purchased) {
        // The purchase status shown comes from the store's returned state, with this flag passed
        // in as a hint.
        this.isPurchased = purchased;
        refreshState();
    }

    @NonNull
    private State aggregateState() {
        State state = new State();

        if (tttStore == null) {
            return state;
        }

        // Example: a remaining trial of 120 gives IN_TRIAL, and 0 or a negative value gives
        // TRIAL_ENDED.
        SmartImageQualityTTTStore.SmartImageQualityState tttState = tttStore.getState(isPurchased);

        // Purchase status
        state.purchaseStatus = tttState.purchased
                ? PurchaseStatus.PURCHASED
                : PurchaseStatus.NOT_PURCHASED;

        // Trial status (300 means the trial has not been started yet)
        if (tttState.trialRemaining == 300) {
            state.trialStatus = TrialStatus.NOT_TRIED;
        } else if (tttState.trialRemaining > 0) {
            state.trialStatus = TrialStatus.IN_TRIAL;
        } else {
            state.trialStatus = TrialStatus.TRIAL_ENDED;
        }

        // Button status
        switch (tttState.buttonStatus) {
            case 0:
                state.buttonStatus = ButtonStatus.TRY_IT;
                break;
            case 1:
                state.buttonStatus = ButtonStatus.ON;
                break;
            // Any code other than 0 or 1, for example 2 or -1, shows as OFF.
            default:
                state.buttonStatus = ButtonStatus.OFF;
                break;
        }

        return state;
    }

    // ---- Visual state mapping ----

    private void applyVisualState(@NonNull State state) {
        if (siqView == null) {
            return;
        }

        // Low-performance devices always show off and dimmed whatever the aggregated state, but
        // currentState keeps the real values.
        if (DevicePerformanceUtil.isLowPerformanceDevice()) {
            siqView.setVisualState(SmartImageQualityView.VisualState.DISABLED);
            siqView.setEnabledForInteraction(false);
            return;
        }

        switch (state.buttonStatus) {
            case TRY_IT:
                // The trial icon depends on the device language; every language except Chinese
                // uses the English variant.
                if (isChineseLocale()) {
                    siqView.setVisualState(SmartImageQualityView.VisualState.TRIAL_CN);
                } else {
                    siqView.setVisualState(SmartImageQualityView.VisualState.TRIAL_EN);
                }
                break;
            case ON:
                siqView.setVisualState(SmartImageQualityView.VisualState.ENABLED);
                break;
            case OFF:
            default:
                siqView.setVisualState(SmartImageQualityView.VisualState.DISABLED);
                break;
        }

        // Applied after every mapped state so that a locked view stays dimmed across redraws.
        siqView.setEnabledForInteraction(!isInteractionLocked);
    }

    private boolean isChineseLocale() {
        // Compares only the language code, so every Chinese region matches.
        return Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage());
    }

    private boolean shouldUseUiControllerPath() {
        // True only while attached and recording for this device; it decides whether the feature
        // is pushed to the controller, and setScopeEnabled passes its negation to saveCacheModel.
        return devId != null && tttStore != null
                && SmartImageQualityRecordHelper.isRecording(devId);
    }

    // ---- Button click handling ----

    private void onMainButtonClick() {
        if (uiController == null || tttStore == null) {
            return;
        }

        // The guard order matters: the speed block and low performance are checked before any
        // state-based action, so neither can turn the feature on.
        if (isSpeedBlocked) {
            showSpeedUnsupportedToast();
            return;
        }

        if (DevicePerformanceUtil.isLowPerformanceDevice()) {
            if (siqView != null && siqView.getContext() != null) {
                Toast.makeText(siqView.getContext(), R.string.pa, Toast.LENGTH_SHORT).show();
                // Only the icon is reset; currentState and the store stay unchanged.
                siqView.setVisualState(SmartImageQualityView.VisualState.DISABLED);
            }
            return;
        }

        // Case A: Turn function off
        if (currentState.buttonStatus == ButtonStatus.ON) {
            setScopeEnabled(false);
            return;
        }

        // Case B: Re-enable scope (purchased)
        if (currentState.buttonStatus == ButtonStatus.OFF
                && currentState.purchaseStatus == PurchaseStatus.PURCHASED) {
            setScopeEnabled(true);
            return;
        }

        // Case B2: Re-enable scope (in trial)
        if (currentState.buttonStatus == ButtonStatus.OFF
                && currentState.trialStatus == TrialStatus.IN_TRIAL) {
            setScopeEnabled(true);
            return;
        }

        // Case C: Navigate to mini program
        if (miniProgramRouter != null) {
            miniProgramRouter.navigateToMiniProgram();
        } else {
            navigateToDefaultMiniProgram();
        }
    }

    private void navigateToDefaultMiniProgram() {
        // Needs the view's context to build the route and the device id for the extras.
        if (siqView == null || devId == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", ACTIVATE_MINI_APP_URL);
        bundle.putString("deviceId", devId);
        String category = "miniApp";
        UrlRouter.execute(new UrlBuilder(siqView.getContext(), category).putExtras(bundle));
    }

    private void showSpeedUnsupportedToast() {
        if (siqView != null && siqView.getContext() != null) {
            Toast.makeText(siqView.getContext(), R.string.qa, Toast.LENGTH_SHORT).show();
        }
    }

    // ---- Scope toggling ----

    private void setScopeEnabled(boolean enabled) {
        if (tttStore == null) {
            return;
        }

        // Missing nested objects are created so that applyScopeEnabled can reach the scope without
        // null checks.
        AIFrameFeatureCacheModel model = tttStore.getCacheModel();
        if (model == null) {
            model = new AIFrameFeatureCacheModel();
        }
        if (model.getAiFrameFeature() == null) {
            model.setAiFrameFeature(new AIFrameFeatureConfigModel());
        }
        if (model.getAiFrameFeature().getScope() == null) {
            model.getAiFrameFeature().setScope(new AIFrameFeatureConfigModel.Scope());
        }

        applyScopeEnabled(model, scene, enabled);

        for (SmartImageQualityScene linkedScene : linkedOffScenes) {
            applyScopeEnabled(model, linkedScene, enabled);
        }

        // Turning the feature off only clears scope flags; the model's top-level enabled flag is
        // only ever set to true here.
        if (enabled) {
            model.setEnabled(true);
        }

        // Saves whether turning on or off; the second argument is the negation of the
        // recording-path check.
        tttStore.saveCacheModel(model, !shouldUseUiControllerPath());
    }

    private static void applyScopeEnabled(@NonNull AIFrameFeatureCacheModel model,
                                          @NonNull SmartImageQualityScene targetScene,
                                          boolean enabled) {
        AIFrameFeatureConfigModel.Scope scope = model.getAiFrameFeature().getScope();
        // Only the scope flag for the given scene changes; the others keep their values.
        switch (targetScene) {
            case IN_PREVIEW:
                scope.setInPreview(enabled);
                break;
            case IN_PLAYBACK:
                scope.setInPlayback(enabled);
                break;
            case IN_MESSAGE:
                scope.setInMessage(enabled);
                break;
            case IN_CLOUD_DATA:
                scope.setInCloudData(enabled);
                break;
        }
    }

    private void requeryPurchaseState() {
        if (tttStore == null || isVirtualDevice) {
            return;
        }

        // Captured so the callback can tell whether a re-attach replaced the store while the fetch
        // was pending.
        SmartImageQualityTTTStore store = tttStore;
        store.fetchState(new SmartImageQualityTTTStore.SmartImageQualityStateListener() {
            @Override
            public void onSuccess(@NonNull SmartImageQualityTTTStore.SmartImageQualityState state) {
                if (siqView == null) {
                    return;
                }
                // View.post runs the update on the UI thread; the view and store are checked again
                // there because detach or a re-attach may happen before it runs.
                siqView.post(() -> {
                    if (siqView != null && tttStore == store) {
                        updatePurchaseStatus(state.purchased);
                    }
                });
            }

            // A failed fetch changes nothing, so the view keeps the state drawn from the cache.
            public void onFailure(BusinessResponse response, Boolean result, String message) {
            }
        });
    }

    // ---- Camera binding (delegates to uiController) ----

    public void bindCloudCamera(@NonNull IThingCloudCamera cloudCamera) {
        // Calls made before attach or after detach are dropped.
        if (uiController != null) {
            uiController.bindCloudCamera(cloudCamera);
        }
    }

    public void bindP2p(@NonNull ICameraP2P<?> p2p) {
        if (uiController != null) {
            uiController.bindP2p(p2p);
        }
    }

    public void bindP2p(@NonNull IThingSmartCameraP2P<?> p2p) {
        if (uiController != null) {
            uiController.bindP2p(p2p);
        }
    }

    public void bindCloudVideo(@NonNull IThingCloudVideo cloudVideo) {
        if (uiController != null) {
            uiController.bindCloudVideo(cloudVideo);
        }
    }

    // ---- Feature apply ----

    private void applyFeatureToUiController() {
        // Nothing is sent when the store has no cached model.
        if (uiController == null || tttStore == null) {
            return;
        }
        AIFrameFeatureCacheModel model = tttStore.getCacheModel();
        if (model != null) {
            // Stamps the model with the device id and the application trace id before it is
            // serialized to JSON.
            model.setDevid_id(devId);
            model.setTarce_id(CameraApplication.getInstance().getTraceId());
            uiController.setAIFrameFeature(AIFrameFeatureCacheModel.toJson(model));
        }
    }
}
