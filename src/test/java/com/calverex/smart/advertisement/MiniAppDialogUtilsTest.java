/*
 * Checks two things about mini app pushes under Robolectric. First, the URL built for a mini app
 * uses a "godzilla" scheme, puts the app id in the authority and carries the cloud parameters as
 * the "cloudParams" query value. Second, showing the dialog for a push bean uses up the preference
 * stored for that push, so it is null afterwards.
 */
package com.calverex.smart.advertisement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.calverex.smart.advertisement.api.bean.AdMiniAppMqttBean;
import com.calverex.smart.advertisement.util.MiniAppDialogUtils;
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MiniAppDialogUtilsTest {

    /** A pushed mini app pops once: its stored cloud parameters go into the URL and are used up. */
    @Test
    public void storedParametersPopTheMiniAppOnce() {
        Uri url = Uri.parse(MiniAppDialogUtils.INSTANCE.buildMiniAppUrl("app1", "{\"k\":1}"));
        assertEquals("godzilla", url.getScheme());
        assertEquals("app1", url.getAuthority());
        assertEquals("{\"k\":1}", url.getQueryParameter("cloudParams"));

        // The key joins the bean's second and third arguments with a bar, so it matches the bean
        // built on the next line.
        ThingSecurityPreferenceGlobalUtil.set("act1|100", "{\"k\":1}");
        MiniAppDialogUtils.showMiniAppDialog(RuntimeEnvironment.getApplication(), new AdMiniAppMqttBean("app1", "act1", 100));
        assertTrue(ThingSecurityPreferenceGlobalUtil.getString("act1|100") == null);
    }
}
