/*
 * Wraps server requests used by the personal area. Each request method builds an ApiParams from an
 * API name and version, adds any post fields, marks the request as needing a session, and hands it
 * with the caller's listener to a dispatch method inherited from Business. The dispatch method
 * follows the shape of the response: asyncRequest for a single value or bean of the given class,
 * asyncArrayList for a list of beans, and asyncRequestBoolean for a yes/no answer. No state is
 * kept between calls. The only outside lookup is the user service that supplies the user id when a
 * cloud app is unbound.
 */
package com.calverex.smart.personal.core;

import com.calverex.sdk.core.PluginManager;
import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.ThingApiParams;
import com.calverex.smart.android.user.api.IBaseUser;
import com.calverex.smart.personal.core.bean.AvaterBeanResult;
import com.calverex.smart.personal.core.bean.CloudProjectBean;
import com.calverex.smart.personal.core.bean.HomeAssistantBean;
import com.calverex.smart.personal.core.bean.IntelResult;
import com.calverex.smart.personal.core.bean.OnlineCustomerBean;
import com.calverex.smart.personal.core.bean.ThirdBindInfo;
import com.calverex.smart.personal.core.bean.ThirdIntegrationBean;

import java.util.ArrayList;

class PersonalBusiness extends Business {

    public PersonalBusiness() {
    }

    /**
     * Posts the caller's type string unchanged, and the response is read as a Boolean.
     */
    public void unbindThirdParty(String type, Business.ResultListener<Boolean> listener) {
        ThingApiParams thingApiParams = new ApiParams("thing.m.user.third.unbind", "1.0");
        thingApiParams.putPostData("type", type);
        thingApiParams.setSessionRequire(true);
        asyncRequest(thingApiParams, Boolean.class, listener);
    }

    /**
     * Sends no post fields, and the response is parsed as an Integer, not a Boolean like the two
     * unbind calls here.
     */
    public void cancelHomeAssistantAuthorization(Business.ResultListener<Integer> listener) {
        ThingApiParams thingApiParams = new ApiParams("m.life.app.user.home.assistant.authorization.cancel", "1.0");
        thingApiParams.setSessionRequire(true);
        asyncRequest(thingApiParams, Integer.class, listener);
    }

    public void publishDynamic(long homeId, Business.ResultListener<String> listener) {
        ThingApiParams thingApiParams = new ApiParams("m.life.app.component.publish.dynamic", "1.0");
        thingApiParams.setSessionRequire(true);
        thingApiParams.putPostData("homeId", homeId);
        // The server receives type as a one-element list ["usercenter"], while getSmartCardInfo
        // posts its card type as a plain string, so keep each shape as it is.
        ArrayList<String> typeList = new ArrayList<>();
        typeList.add("usercenter");
        thingApiParams.putPostData("type", typeList);
        asyncRequest(thingApiParams, String.class, listener);
    }

    public void getHomeAssistantList(Business.ResultListener<HomeAssistantBean> listener) {
        ThingApiParams thingApiParams = new ApiParams("m.life.app.user.home.assistant.authorization.list", "1.0");
        thingApiParams.setSessionRequire(true);
        asyncRequest(thingApiParams, HomeAssistantBean.class, listener);
    }

    /**
     * types goes out as a single string exactly as given, and asyncArrayList parses the reply as a
     * list of ThirdBindInfo.
     */
    public void getThirdBindInfo(String types, Business.ResultListener<ArrayList<ThirdBindInfo>> listener) {
        ThingApiParams thingApiParams = new ApiParams("thing.m.user.third.bind.info", "1.0");
        thingApiParams.putPostData("types", types);
        thingApiParams.setSessionRequire(true);
        asyncArrayList(thingApiParams, ThirdBindInfo.class, listener);
    }

    public void getPrivacyExportDeviceSwitch(Business.ResultListener<Boolean> listener) {
        ThingApiParams thingApiParams = new ApiParams("m.life.app.privacy.export.device.switch", "1.0");
        thingApiParams.setSessionRequire(true);
        // asyncRequestBoolean takes no result class, so the listener type is fixed to Boolean.
        asyncRequestBoolean(thingApiParams, listener);
    }

    public void getSmartCardInfo(long homeId, String kitNameVersion, Business.ResultListener<IntelResult> listener) {
        // This endpoint is called at version 6.0, unlike the 1.0 that most requests here use.
        ThingApiParams thingApiParams = new ApiParams("m.life.app.smart.smart.get.card.info", "6.0");
        thingApiParams.setSessionRequire(true);
        thingApiParams.putPostData("homeId", homeId);
        thingApiParams.putPostData("cardTypes", "usercenter");
        thingApiParams.putPostData("kitNameVersion", kitNameVersion);
        asyncRequest(thingApiParams, IntelResult.class, listener);
    }

    /**
     * The Integer is posted under the key mfaOn, so callers pass the numeric setting itself.
     */
    public void setMfaSetting(Integer mfaSetting, ResultListener<Boolean> responseListener) {
        ThingApiParams apiParams = new ApiParams("thing.m.user.mfa.setting", "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("mfaOn", mfaSetting);
        asyncRequestBoolean(apiParams, responseListener);
    }

    public void getDefaultAvatar(Business.ResultListener<AvaterBeanResult> listener) {
        // Generic domain query at version 3.0 whose only post field is the fixed bizCode
        // default_avatar, and the reply is parsed into AvaterBeanResult.
        ThingApiParams thingApiParams = new ApiParams("thing.m.app.domain.query", "3.0");
        thingApiParams.putPostData("bizCode", "default_avatar");
        thingApiParams.setSessionRequire(true);
        asyncRequest(thingApiParams, AvaterBeanResult.class, listener);
    }

    public void getCloudProjectList(Business.ResultListener<ArrayList<CloudProjectBean>> listener) {
        ThingApiParams thingApiParams = new ApiParams("thing.op.user.capp.list", "1.0");
        thingApiParams.setSessionRequire(true);
        asyncArrayList(thingApiParams, CloudProjectBean.class, listener);
    }

    public void getConversationRedPoint(String appCode, Business.ResultListener<Integer> listener) {
        // The appCode argument is posted under the key tenantCode, so the parameter name and the
        // wire name differ.
        ThingApiParams thingApiParams = new ApiParams("thing.m.fast.bee.cside.conversation.msg.redpoint", "1.0");
        thingApiParams.setSessionRequire(true);
        thingApiParams.putPostData("tenantCode", appCode);
        asyncRequest(thingApiParams, Integer.class, listener);
    }

    public void searchOnlineCustomer(String accessCode, Business.ResultListener<OnlineCustomerBean> listener) {
        // bizCode is always APP here, and only accessCode comes from the caller.
        ThingApiParams thingApiParams = new ApiParams("thing.open.fast.bee.iot.service.entrance.search", "1.0");
        thingApiParams.setSessionRequire(true);
        thingApiParams.putPostData("bizCode", "APP");
        thingApiParams.putPostData("accessCode", accessCode);
        asyncRequest(thingApiParams, OnlineCustomerBean.class, listener);
    }

    public void getThirdPartyInfoList(Business.ResultListener<ArrayList<ThirdIntegrationBean>> listener) {
        // Called at version 4.0 with no post fields, and it returns a list of
        // ThirdIntegrationBean.
        ThingApiParams thingApiParams = new ApiParams("thing.m.app.third.party.info", "4.0");
        thingApiParams.setSessionRequire(true);
        asyncArrayList(thingApiParams, ThirdIntegrationBean.class, listener);
    }

    public void unbindCloudApp(String capId, Business.ResultListener<Boolean> listener) {
        // The user id comes from the IBaseUser service found through PluginManager. If none is
        // registered, appUserId is posted as an empty string.
        IBaseUser service = PluginManager.service(IBaseUser.class);
        String uid = "";
        if (service != null)
            uid = service.getUid();
        ThingApiParams thingApiParams = new ApiParams("thing.op.user.capp.unbind", "1.0");
        // The wire key is cappId while the parameter is capId.
        thingApiParams.putPostData("cappId", capId);
        thingApiParams.putPostData("appUserId", uid);
        thingApiParams.setSessionRequire(true);
        asyncRequestBoolean(thingApiParams, listener);
    }
}
