package com.calverex.smart.multilingual.business;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.ThingApiParams;

public class MultiLanguageBusiness extends Business {

    /**
     * Tells the cloud the app's language, as a locale string such as "en_US".
     */
    public void uploadAppLanguage(String lang, ResultListener<Boolean> listener) {
        ThingApiParams params = new ThingApiParams("thing.m.app.lang.update", "1.0");
        params.putPostData("lang", lang);
        asyncRequestBoolean(params, listener);
    }
}
