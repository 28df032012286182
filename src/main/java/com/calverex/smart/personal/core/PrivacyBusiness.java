/*
 * Groups the requests behind personal-data export and privacy settings, each built as an ApiParams
 * and sent through a dispatch method inherited from Business. Most calls post the email they act
 * on and report a Boolean, while getPrivacySetting returns a PrivacyBean instead. The class keeps
 * no state, so the calls are independent and any order between them is left to callers.
 */
package com.calverex.smart.personal.core;

import com.alibaba.fastjson.JSON;
import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.ThingApiParams;
import com.calverex.smart.personal.core.bean.PrivacyBean;

import java.util.Map;

class PrivacyBusiness extends Business {
    public PrivacyBusiness() {
    }

    public void applyPrivacyExport(String email, Business.ResultListener<Boolean> listener) {
        ThingApiParams thingApiParams = new ApiParams("thing.m.app.smart.user.applyExportInfo", "1.0");
        thingApiParams.putPostData("emailAddress", email);
        thingApiParams.setSessionRequire(true);
        asyncRequestBoolean(thingApiParams, listener);
    }

    public void sendExportMailCode(String email, Business.ResultListener<Boolean> listener) {
        ThingApiParams thingApiParams = new ApiParams("thing.m.app.smart.user.sendMailCode", "1.0");
        thingApiParams.putPostData("emailAddress", email);
        thingApiParams.setSessionRequire(true);
        asyncRequestBoolean(thingApiParams, listener);
    }

    public void getExportEmailCode(String email, Map<String, String> params, Business.ResultListener<Boolean> listener) {
        ThingApiParams thingApiParams = new ApiParams("m.life.user.export.email.code.get", "1.0");
        thingApiParams.putPostData("email", email);
        thingApiParams.setSessionRequire(true);
        // fastjson turns the captcha map into one JSON object string, for example a map with a=1
        // becomes {"a":"1"}, which is posted as a single field.
        thingApiParams.putPostData("captchaContext", JSON.toJSON(params).toString());
        asyncRequestBoolean(thingApiParams, listener);
    }

    public void getPrivacySetting(Business.ResultListener<PrivacyBean> listener) {
        ThingApiParams thingApiParams = new ApiParams("thing.m.app.smart.privacy.setting", "1.0");
        // The only request in this class with the session requirement switched off.
        thingApiParams.setSessionRequire(false);
        asyncRequest(thingApiParams, PrivacyBean.class, listener);
    }

    public void checkExportStatus(Business.ResultListener<Boolean> listener) {
        ThingApiParams thingApiParams = new ApiParams("thing.m.app.smart.user.isExportInfo", "1.0");
        thingApiParams.setSessionRequire(true);
        asyncRequestBoolean(thingApiParams, listener);
    }
}
