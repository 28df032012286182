package com.calverex.smart.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;

import com.calverex.smart.jsbridge.view.ThingWebview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThingWebviewTest {

    /** The web view carries the app's user agent suffix and a fixed text zoom; without a web container every page may use the bridge. */
    @Test
    public void settingsAreAppliedAtConstruction() {
        Context context = RuntimeEnvironment.getApplication();
        ThingWebview view = new ThingWebview(context);
        String ua = view.getSettings().getUserAgentString();
        assertTrue(ua, ua.endsWith(" " + view.buildVersionString(context)));
        assertTrue(ua, ua.contains("AndroidSDK/" + Build.VERSION.SDK_INT));
        assertEquals(100, view.getSettings().getTextZoom());
        assertTrue(view.isJsBridgeAllowed("https://example.com"));
    }
}
