/*
 * Calls the cloud API "m.ai.assistant.enable.get", version 1.0, and delivers a boolean result to
 * the listener asynchronously.
 */
package com.calverex.smart.speech.business;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.ThingApiParams;

public class AssisantBussiness extends Business {

    public void getAIAssistantEnable(ResultListener<Boolean> listener) {
        ThingApiParams params = new ThingApiParams("m.ai.assistant.enable.get", "1.0");
        asyncRequestBoolean(params, listener);
    }
}
