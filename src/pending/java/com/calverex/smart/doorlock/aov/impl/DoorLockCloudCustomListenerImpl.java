/*
 * Configures the door lock cloud storage screen with the same fixed switches as the playback
 * variant, and adds a cloud info query and a title from resources. queryCloudInfo passes the
 * inherited device id to AOVCloudManager and translates its listener results into the base
 * callback: successes are converted into a CloudInfo, and failures into an integer code and a
 * message.
 */
package com.calverex.smart.doorlock.aov.impl;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.camera.utils.L;
import com.calverex.smart.doorlock.aov.manager.AOVCloudManager;
import com.calverex.smart.doorlock.aov.utils.BeanConvertUtil;
import com.calverex.smart.doorlock.ipc.R;
import com.calverex.smart.ipc.panel.api.cloud.ICameraStorageCustomListener;

/**
 * 组件化下，对存储限制的自定义实现
 */
public class DoorLockCloudCustomListenerImpl extends ICameraStorageCustomListener {

    public DoorLockCloudCustomListenerImpl(String devId) {
        super(devId);
    }

    @Override
    public boolean isShowTopRightItem() {
        return false;
    }

    @Override
    public boolean isShowAOVLogo() {
        return false;
    }

    @Override
    public boolean isSupportFullScreen() {
        return false;
    }

    @Override
    public boolean isSupportVerticalFullScreen() {
        return true;
    }

    @Override
    public int getEventTimeErrorRangeSecond() {
        return 5;
    }

    @Override
    public boolean isOSDMarkCenterPosition() {
        return true;
    }

    @Override
    public boolean isPortraitEventImage() {
        return true;
    }

    @Override
    public String getOsdCode() {
        return "basic_osd"; // OSD （门锁）
    }

    @Override
    public String[] getDpCodesForAOVModeSupported() {
        return new String[]{"record_mode_aov_switch"};  // AOV 模式 （门锁）
    }

    @Override
    public void queryCloudInfo(QueryCloudInfoCallback callback) {
        AOVCloudManager.a(mDevId, new Business.ResultListener<JSONObject>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, JSONObject jsonObject, String s) {
                // Stays -1 when the server's code is null or not numeric, for example "abc",
                // because parseInt throws and the catch only logs.
                int parseErrorCode = -1;
                try {
                    parseErrorCode = Integer.parseInt(businessResponse.errorCode);
                } catch (Exception e) {
                    L.d("[Cloud]DoorLockCloudCustomListenerImpl", "parErrorCode onFailure: " + e.getMessage());
                }
                // The callback runs after the parse attempt whether or not it succeeded.
                callback.onFailure(parseErrorCode, businessResponse.errorMsg);
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, JSONObject jsonObject, String s) {
                // The JSON result is converted together with the device id before it is logged and
                // passed on.
                CloudInfo item = BeanConvertUtil.a.c(jsonObject, mDevId);
                L.e("[Cloud]DoorLockCloudCustomListenerImpl", "queryCloudInfo onSuccess: " + item);
                callback.onSuccess(item);
            }
        });
    }

    @Override
    public boolean needsProductAbilityValidation() {
        return false;
    }

    @Override
    public String getTitle(Context context) {
        // The title is resolved from this module's string resources through the given context.
        return context.getString(R.string.a);
    }
}
