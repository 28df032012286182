/*
 * Checks that the privacy policy address getter picks up a value written to the secure preference
 * store under the common privacy key, and that privacy settings report as enabled.
 */
package com.calverex.smart.privacy.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil;
import com.calverex.smart.privacy.setting.config.PrivacyConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyConfigTest {

    /** The privacy policy address falls back to the secure store; the settings are on by default. */
    @Test
    public void policyAddressFallsBackToTheSecureStore() {
        assertEquals("", PrivacyConfig.getPrivacyConfigUrl());
        // The store write is the only setup step, so the getter must read the new value with no
        // reload in between.
        ThingSecurityPreferenceGlobalUtil.set("common_config_privacy", "https://example.com/privacy");
        assertEquals("https://example.com/privacy", PrivacyConfig.getPrivacyConfigUrl());
        assertTrue(PrivacyConfig.isPrivacySettingsEnabled());
    }
}
