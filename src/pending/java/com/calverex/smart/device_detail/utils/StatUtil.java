/*
 * Sends statistics events for the device detail screens. Each send looks up the statistics service
 * again and drops the event when the service is not registered. The page view, function click and
 * panel function list helpers build their value maps and pass them to the two generic reporters.
 */
package com.calverex.smart.device_detail.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.archer.bean.ArcherSortBean;
import com.calverex.smart.businessinject.BusinessInjectManager;
import com.calverex.smart.device_detail.viewmodel.DeviceDetailViewModel;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.statapi.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatUtil {

    public static final String PAGE_NAME = "page_name";

    /**
     * 上报事件（值类型多型）
     *
     * @param eventName  事件名称
     * @param eventValue 事件值
     */
    public static void reportEvent(String eventName, Map<String, Object> eventValue){
        // Looked up on every call rather than cached, so a service registered later is picked up.
        StatService statService = (StatService) MicroContext.getServiceManager().findServiceByName(StatService.class.getName());
        if (null != statService) {
            statService.event(eventName, eventValue);
        }
    }

    /**
     * 上报事件（值类型全转字符串）
     *
     * @param eventName  事件名称
     * @param eventValue 事件值
     */
    public static void reportEventWithStringValues(String eventName, Map<String, String> eventValue){
        StatService statService = (StatService) MicroContext.getServiceManager().findServiceByName(StatService.class.getName());
        if (null != statService) {
            statService.event(eventName, eventValue);
        }
    }

    /**
     * 上报页面事件
     *
     * @param pageName 页面名称, 可以是自定义字符串, 可以是activity类名, 也可以是fragment类名
     */
    public static void reportPageView(String pageName) {
        // The page name is the only entry, stored under the page_name key.
        Map<String, String> eventValue = new HashMap<>();
        eventValue.put(PAGE_NAME, pageName);
        reportEventWithStringValues("thing_qQFGG8jrBS4gwG8fsSPiymk6h5tI166n", eventValue);
    }

    /**
     * 上报功能点击事件
     *
     * @param functionId       功能id
     * @param deviceDetailVM   带一些业务参数
     * @param functionDeviceBean 功能所属device（非面板所属的）
     */
    public static void reportDeviceFunction(String functionId, DeviceDetailViewModel deviceDetailVM,
                                            DeviceBean functionDeviceBean) {
        // Nothing is reported when the view model is null, even if a function device is given.
        if (deviceDetailVM != null) {
            Map<String, Object> value = new HashMap<>();
            value.put("deviceId", deviceDetailVM.y0());
            value.put("groupId", deviceDetailVM.A0());
            value.put("functionId", functionId);
            if (functionDeviceBean != null) {
                value.put("pid", functionDeviceBean.getProductId());
            }
            // Set after the function device's product id, so the view model's product id wins
            // whenever both are present.
            if (deviceDetailVM.z0() != null) {
                value.put("pid", deviceDetailVM.z0().getProductId());
            }
            StatUtil.reportEvent("eb8b7ae3ffe52afe9633d26f072a32f3", value);
        }
    }

    /**
     * 上报面板功能列表
     *
     * @param sortBeanList 功能列表
     */
    public static void reportPanelFunctions(List<ArcherSortBean> sortBeanList, Bundle bundle) {
        List<String> functions = new ArrayList<>();
        // Null beans and beans with empty names are skipped, and list order is kept; a null list
        // or a null bundle fails here or below with a NullPointerException.
        for (ArcherSortBean sortBean : sortBeanList) {
            if (sortBean == null || TextUtils.isEmpty(sortBean.getName())) {
                continue;
            }
            functions.add(sortBean.getName());
        }
        Map<String, Object> value = new HashMap<>();
        DeviceBean deviceBean = BusinessInjectManager.getInstance().getDeviceProvider().getDeviceBean(bundle.getString("extra_panel_dev_id"));
        // The product id is added only when the device provider knows the panel device id taken
        // from the bundle.
        if (deviceBean != null) {
            value.put("pid", deviceBean.getProductId());
        }
        value.put("deviceId", bundle.getString("extra_panel_dev_id"));
        value.put("groupId", bundle.getString("extra_panel_group_id"));
        // An empty list is still reported.
        value.put("functionIds", functions);
        StatUtil.reportEvent("4ff77bc8c238cab5ca2e9c3a5a95034b", value);
    }
}
