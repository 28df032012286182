// Stand-in for the maker's user SDK: the user API, signing in through QrLoginServer and keeping the
// session in secure storage; a sign-in tells the module apps (global_user_event, login true).
package com.calverex.smart.android.user;

import android.os.Bundle;
import android.text.TextUtils;

import com.calverex.sdk.core.PluginManager;
import com.calverex.sdk.user.model.IUser;
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil;
import com.calverex.smart.android.user.api.IBaseUser;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.api.start.PipeLineManager;
import com.calverex.smart.android.user.api.IGetQRCodeTokenCallback;
import com.calverex.smart.android.user.api.ILogoutCallback;
import com.calverex.smart.android.user.api.ILoginCallback;
import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.interior.api.IThingUserPlugin;
import com.calverex.smart.interior.callback.ILogoutSuccessListener;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingUser;

public class UserSession implements IThingUser, IBaseUser, IUser {
    private static final String KEY_SID = "user_session_sid";
    private static final String KEY_NICK_NAME = "user_nick_name";
    private static final String KEY_USERNAME = "user_username";
    private static final String KEY_HEAD_PIC = "user_head_pic";
    private static final String KEY_EMAIL = "user_email";
    private static final String KEY_TIMEZONE = "user_timezone_id";
    private static final String KEY_UID = "user_session_uid";
    private static final String KEY_PHONE_CODE = "user_session_phone_code";
    private static final String KEY_REGION = "user_region_code";
    private static final String KEY_EXTRAS = "user_extras";

    @Override
    public void getQRCodeToken(String countryCode, IGetQRCodeTokenCallback callback) {
        QrLoginServer.requestToken(countryCode, callback);
    }

    @Override
    public void QRCodeLogin(String countryCode, String token, ILoginCallback callback) {
        QrLoginServer.login(countryCode, token, callback);
    }

    @Override
    public void loginSuccess(User user) {
        if (user == null || TextUtils.isEmpty(user.getSid())) {
            return;
        }
        ThingSecurityPreferenceGlobalUtil.set(KEY_UID, user.getUid());
        ThingSecurityPreferenceGlobalUtil.set(KEY_PHONE_CODE, user.getPhoneCode());
        ThingSecurityPreferenceGlobalUtil.set(KEY_SID, user.getSid());
        ThingSecurityPreferenceGlobalUtil.set(KEY_NICK_NAME, user.getNickName());
        ThingSecurityPreferenceGlobalUtil.set(KEY_USERNAME, user.getUsername());
        ThingSecurityPreferenceGlobalUtil.set(KEY_HEAD_PIC, user.getHeadPic());
        ThingSecurityPreferenceGlobalUtil.set(KEY_EMAIL, user.getEmail());
        ThingSecurityPreferenceGlobalUtil.set(KEY_REGION, user.getDomain() == null ? null : user.getDomain().getRegionCode());
        ThingSecurityPreferenceGlobalUtil.set(KEY_EXTRAS, user.getExtras() == null ? "" : com.alibaba.fastjson.JSON.toJSONString(user.getExtras()));
        PipeLineManager.runTasks("login");
        Bundle event = new Bundle();
        event.putBoolean("login", true);
        UrlRouter.sendEvent("global_user_event", event);
    }

    @Override
    public void updateTimeZone(String timezoneId, IResultCallback callback) {
        if (!isLogin()) {
            callback.onError("USER_NOT_LOGIN", "nobody is signed in");
            return;
        }
        ThingSecurityPreferenceGlobalUtil.set(KEY_TIMEZONE, timezoneId);
        callback.onSuccess();
    }

    @Override
    public void saveUser(User user) {
        loginSuccess(user);
    }

    @Override
    public boolean isLogin() {
        return !TextUtils.isEmpty(ThingSecurityPreferenceGlobalUtil.getString(KEY_SID));
    }

    @Override
    public String phoneCode() {
        return isLogin() ? ThingSecurityPreferenceGlobalUtil.getString(KEY_PHONE_CODE) : null;
    }

    @Override
    public String getUid() {
        return isLogin() ? ThingSecurityPreferenceGlobalUtil.getString(KEY_UID) : null;
    }

    @Override
    public String queryDomainByBizCodeAndKeyFromCache(String bizCode, String key) {
        return isLogin() ? ThingSecurityPreferenceGlobalUtil.getString("user_domain_" + bizCode + "_" + key) : null;
    }

    @Override
    public User getUser() {
        if (!isLogin()) {
            return null;
        }
        User user = new User();
        user.setUid(ThingSecurityPreferenceGlobalUtil.getString(KEY_UID));
        user.setSid(ThingSecurityPreferenceGlobalUtil.getString(KEY_SID));
        user.setPhoneCode(ThingSecurityPreferenceGlobalUtil.getString(KEY_PHONE_CODE));
        user.setNickName(ThingSecurityPreferenceGlobalUtil.getString(KEY_NICK_NAME));
        user.setUsername(ThingSecurityPreferenceGlobalUtil.getString(KEY_USERNAME));
        user.setHeadPic(ThingSecurityPreferenceGlobalUtil.getString(KEY_HEAD_PIC));
        user.setEmail(ThingSecurityPreferenceGlobalUtil.getString(KEY_EMAIL));
        user.setTimezoneId(ThingSecurityPreferenceGlobalUtil.getString(KEY_TIMEZONE));
        user.getDomain().setRegionCode(ThingSecurityPreferenceGlobalUtil.getString(KEY_REGION));
        String extras = ThingSecurityPreferenceGlobalUtil.getString(KEY_EXTRAS);
        if (!TextUtils.isEmpty(extras)) {
            user.getExtras().putAll(com.alibaba.fastjson.JSON.parseObject(extras));
        }
        return user;
    }

    @Override
    public void removeUser() {
        ThingSecurityPreferenceGlobalUtil.set(KEY_SID, "");
        ThingSecurityPreferenceGlobalUtil.set(KEY_UID, "");
        ThingSecurityPreferenceGlobalUtil.set(KEY_PHONE_CODE, "");
        ThingSecurityPreferenceGlobalUtil.set(KEY_NICK_NAME, "");
        ThingSecurityPreferenceGlobalUtil.set(KEY_USERNAME, "");
        ThingSecurityPreferenceGlobalUtil.set(KEY_HEAD_PIC, "");
        ThingSecurityPreferenceGlobalUtil.set(KEY_EMAIL, "");
        ThingSecurityPreferenceGlobalUtil.set(KEY_REGION, "");
        ThingSecurityPreferenceGlobalUtil.set(KEY_EXTRAS, "");
    }

    @Override
    public void logout(ILogoutCallback callback) {
        if (!isLogin()) {
            callback.onError("USER_NOT_LOGIN", "nobody is signed in");
            return;
        }
        removeUser();
        callback.onSuccess();
        IThingUserPlugin plugin = PluginManager.service(IThingUserPlugin.class);
        if (plugin != null) {
            for (ILogoutSuccessListener listener : plugin.getLogoutSuccessListeners()) {
                listener.logoutSuccess();
            }
        }
    }
}
