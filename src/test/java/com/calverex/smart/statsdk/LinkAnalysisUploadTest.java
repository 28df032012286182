/*
 * Tests link analysis. Steps tracked under one link name are collected until the link ends and
 * then stored as one event. The upload core sends stored events for a signed-in user and clears
 * them from the store. The fake cloud records the uploaded app logs, and both it and the store are
 * cleared after each test. The second test flushes twice in a row and checks that the event is
 * sent only once.
 */
package com.calverex.smart.statsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.network.ThingCloud;
import com.calverex.smart.cloud.CloudSession;
import com.calverex.smart.encrypteddb.set.LogSetSync;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LinkAnalysisUploadTest {

    @After
    public void tearDown() {
        ThingCloud.clear();
        LogSetSync.clear();
        CloudSession.forget();
    }

    /**
     * Builds a one-entry map with the given name under the key "step".
     */
    private static Map<String, Object> step(String name) {
        Map<String, Object> step = new HashMap<>();
        step.put("step", name);
        return step;
    }

    /** A link's steps are stored as one event when it ends; a flush by a signed-in user uploads it and empties the store. */
    @Test
    public void endedLinkIsStoredAndUploaded() throws InterruptedException {
        CloudSession.signIn();
        Map<String, Object> state = new HashMap<>();
        state.put("result", "ok");
        AnalysisManager.getLinkAnalysis().start("pair_device", step("scan"), null, "pairing", null);
        AnalysisManager.getLinkAnalysis().track(step("connect"), null, "pairing");
        AnalysisManager.getLinkAnalysis().end(step("done"), state, "pairing", null);
        // A second end for a link that has already ended adds nothing: the store still holds one
        // event, and the upload later lists three steps.
        AnalysisManager.getLinkAnalysis().end(step("again"), null, "pairing", null);
        assertEquals(1, LogSetSync.findCount());

        AnalysisManager.getUploadCore().flush(true);
        // Polls up to 200 times, 10 ms apart, so about 2 seconds in all, running main-looper work
        // each time, until the fake cloud has recorded an upload.
        for (int i = 0; i < 200 && ThingCloud.appLogs().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<JSONObject> uploaded = ThingCloud.appLogs();
        assertEquals(1, uploaded.size());
        assertEquals("pair_device", uploaded.get(0).getString("event"));
        // Three steps: scan from start, connect from track and done from the first end.
        assertEquals(3, uploaded.get(0).getJSONObject("attributes").getJSONArray("list").size());
        // The state passed to end arrives as the first entry of data.
        assertEquals("ok", uploaded.get(0).getJSONObject("attributes").getJSONArray("data").getJSONObject(0).getString("result"));
        assertEquals(0, LogSetSync.findCount());
    }

    /** A flush that comes while an upload is still waiting for its answer sends the stored event no second time. */
    @Test
    public void flushDuringPendingUploadSendsOnce() throws InterruptedException {
        CloudSession.signIn();
        AnalysisManager.getLinkAnalysis().start("add_scene", step("pick"), null, "scene", null);
        AnalysisManager.getLinkAnalysis().end(step("saved"), null, "scene", null);

        AnalysisManager.getUploadCore().flush(true);
        AnalysisManager.getUploadCore().flush(true);
        CountDownLatch bothTaken = new CountDownLatch(1);
        ((UploadCoreImpl) AnalysisManager.getUploadCore()).handler.post(bothTaken::countDown);
        bothTaken.await(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one upload despite two flushes, and the store is empty afterwards.
        assertEquals(1, ThingCloud.appLogs().size());
        assertEquals(0, LogSetSync.findCount());
    }
}
