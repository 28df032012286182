/*
 * Exercises the bridge through which a mini app page calls a native API and gets an answer back.
 * openPage installs app-1, hosts a GZLExternalFragment for it and returns its web view page. call
 * invokes TUNIIAPManager.iapType and waits for the callback. One test expects success with an
 * error code of 0 and a nested data value of 2. The other restricts the API to app-9 and expects
 * the call to be refused with error code 20004.
 */
package com.zenlanex.smart.gzlminiapp.core.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager;
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;
import com.zenlanex.smart.gzlminiapp.core.app.MiniAppWebViewPage;
import com.zenlanex.smart.gzlminiapp.core.interceptor.GZLKitWhiteInterceptor;
import com.zenlanex.smart.gzlminiapp.core.view.GZLExternalFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MiniAppApiChannelTest {

    @After
    public void tearDown() {
        // The whitelist and the installed app live in singletons, so both are reset after each
        // test to keep them out of the next one.
        GZLKitWhiteInterceptor.setApiWhiteList("TUNIIAPManager.iapType", null);
        GZLMiniAppManager.getInstance().uninstall("app-1");
    }

    private static MiniAppWebViewPage openPage() {
        GZLMiniAppManager.getInstance().install(new MiniApp("app-1", null, "Shop"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GZLExternalFragment fragment = GZLExternalFragment.createInstance("app-1");
        // commitNow attaches the fragment synchronously; idling the main looper then runs the work
        // it posted while loading its page.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return (MiniAppWebViewPage) fragment.getWebViewPage();
    }

    private static ApiResultSpec call(MiniAppWebViewPage page) throws Exception {
        // A queue of capacity one passes the single answer from the callback to the test, whether
        // the callback runs inline or later.
        BlockingQueue<ApiResultSpec> answers = new ArrayBlockingQueue<>(1);
        page.invokeApi("TUNIIAPManager", "iapType", null, answer -> {
            answers.add(answer);
            return kotlin.Unit.INSTANCE;
        });
        // poll returns null if no answer comes within five seconds, so a lost callback fails the
        // caller's first use of the answer instead of hanging the test.
        return answers.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void aPagesApiCallReachesThePluginAndItsAnswerComesBack() throws Exception {
        ApiResultSpec answer = call(openPage());

        assertTrue(answer.isSuccess());
        JSONObject result = JSON.parseObject(answer.getResultString());
        assertEquals(0, result.getIntValue("errorCode"));
        assertEquals(2, result.getJSONObject("data").getIntValue("data"));
    }

    @Test
    public void anApiWhoseWhitelistLeavesTheAppOutIsRefused() throws Exception {
        // Only app-9 is allowed to call this API, so the call from app-1 must come back refused.
        GZLKitWhiteInterceptor.setApiWhiteList("TUNIIAPManager.iapType", Collections.singleton("app-9"));

        ApiResultSpec answer = call(openPage());

        assertFalse(answer.isSuccess());
        assertEquals(20004, JSON.parseObject(answer.getResultString()).getIntValue("errorCode"));
    }
}
