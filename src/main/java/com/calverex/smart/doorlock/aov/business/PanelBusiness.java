/*
 * Builds session-bound API requests for device sharing and product ability and hands them to the
 * inherited request helpers, which deliver the parsed result to the given listener.
 */
package com.calverex.smart.doorlock.aov.business;

import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.ThingApiParams;
import com.calverex.smart.ipc.panel.api.bean.ProductAbilityVO;
import com.calverex.smart.ipc.panel.api.bean.SharedDeviceAuthorizedBean;

import java.util.ArrayList;

public class PanelBusiness extends IPCBaseBusiness {
    /**
     * 获取设备分享权限列表
     */
    public void getDeviceSharePermission(String devId, Business.ResultListener<ArrayList<SharedDeviceAuthorizedBean>> asyncListener) {
        ThingApiParams api = new ApiParams("m.ipc.shared.authorize.get", "1.0");
        api.putPostData("devId", devId);
        api.setSessionRequire(true);
        // The list helper parses the response as a list of share authorization beans.
        asyncArrayList(api, SharedDeviceAuthorizedBean.class, asyncListener);
    }

    /**
     * 获取设备是否支持分享
     */
    public void getDeviceSharePermissionAbility(String devId, Business.ResultListener<ProductAbilityVO> asyncListener) {
        // Shorthand for the product ability query with one fixed ability code.
        getProductAbility(devId, "tyabirs9fm", asyncListener);
    }

    public final void getProductAbility(String devId, String abilityId, Business.ResultListener<ProductAbilityVO> asyncListener) {
        ThingApiParams api = new ApiParams("m.life.app.device.product.ability", "1.0");
        // This API takes the device under "deviceId", unlike the share query, which uses "devId".
        api.putPostData("deviceId", devId);
        api.putPostData("abilityCode", abilityId);
        api.setSessionRequire(true);
        asyncRequest(api, ProductAbilityVO.class, asyncListener);
    }
}
