/*
 * Tests the trial and purchase flow of the smart image quality store for one camera in the
 * in-message scene. A fresh store reports that no trial has started and shows the "try it" button.
 * Saving an enabled cache model whose scope covers messages starts the trial and turns the button
 * on. The model saved is the one read back, while `fetchState` still reports not purchased and
 * enhancement returns a negative result.
 */
package com.calverex.smart.ipc.camera.ttt.cameramanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SmartImageQualityTTTStoreTest {

    @Test
    public void trialStartsWhenEnhancementIsFirstSwitchedOnAndPurchaseIsNeverAssumed() {
        SmartImageQualityTTTStore store = new SmartImageQualityTTTStore("cam1", SmartImageQualityScene.IN_MESSAGE);
        SmartImageQualityTTTStore.SmartImageQualityState fresh = store.getState(false);
        assertEquals(SmartImageQualityTTTStore.TRIAL_NOT_STARTED, fresh.trialRemaining);
        assertEquals(SmartImageQualityTTTStore.BUTTON_TRY_IT, fresh.buttonStatus);

        AIFrameFeatureCacheModel model = new AIFrameFeatureCacheModel();
        model.setEnabled(true);
        model.setAiFrameFeature(new AIFrameFeatureConfigModel());
        model.getAiFrameFeature().setScope(new AIFrameFeatureConfigModel.Scope());
        model.getAiFrameFeature().getScope().setInMessage(true);
        // The model is enabled and its scope includes in-message, matching the scene the store was
        // built for. Saving it is what moves the state out of "not started".
        store.saveCacheModel(model, false);

        SmartImageQualityTTTStore.SmartImageQualityState trial = store.getState(false);
        // The remaining trial must be positive and must also differ from the `TRIAL_NOT_STARTED`
        // marker, so the check does not depend on that marker's value.
        assertTrue(trial.trialRemaining > 0 && trial.trialRemaining != SmartImageQualityTTTStore.TRIAL_NOT_STARTED);
        assertEquals(SmartImageQualityTTTStore.BUTTON_ON, trial.buttonStatus);
        assertTrue(store.getCacheModel().getAiFrameFeature().getScope().isInMessage());

        AtomicReference<SmartImageQualityTTTStore.SmartImageQualityState> fetched = new AtomicReference<>();
        // The assertion reads the reference straight after the call, so `fetchState` must invoke
        // its callback synchronously, or `get()` returns null.
        store.fetchState(fetched::set);
        assertFalse(fetched.get().purchased);
        // Enhancing a path that was never written, with purchase not assumed, must give a negative
        // result.
        assertTrue(store.enhanceImage("/tmp/x.jpg", model) < 0);
    }
}
