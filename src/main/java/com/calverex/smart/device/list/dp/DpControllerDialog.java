/*
 * show builds one switch page for each switch data point of the device and hands the pages to the
 * dialog maker of the provider now in force. On confirm, publish maps the returned
 * position-to-value map back to data point ids and sends them through the SDK. Building and
 * publishing share one page list: a page's index is its position in that list, and that is how
 * publish finds the dp id for a key. Nothing is shown when there is no provider.
 */
package com.calverex.smart.device.list.dp;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.device.bean.SchemaBean;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.commonbiz.api.AbsDeviceService;
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean;
import com.calverex.smart.device.list.api.dp.ui.IDpControllerProvider;
import com.calverex.smart.device.list.api.util.ConfigUtil;
import com.calverex.smart.dp.parser.api.IDeviceDpParser;
import com.calverex.smart.dp.parser.api.IDpParser;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.uispecs.component.dialog.bean.ContentTypeEnum;
import com.calverex.smart.uispecs.component.dialog.bean.ContentTypeSwitchBean;
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The quick-control dialog of a device card (device_card_show_dp_controller): a switch page for
 * each on/off data point of the device, made by the dialog maker of the list's config; the
 * switches changed when the dialog confirms are sent to the device.
 */
public final class DpControllerDialog {

    private static final String TAG = "DpControllerDialog";

    private DpControllerDialog() {
    }

    public static void show(Context context, HomeItemUIBean uiBean) {
        // Null when DpControllerProvider.current finds no list service or the config holds no
        // provider; then nothing is shown.
        IDpControllerProvider provider = DpControllerProvider.current();
        if (provider == null) {
            return;
        }
        // getDevId strips "dev-", so "dev-abc" becomes "abc"; any other id is passed through
        // unchanged.
        String devId = ConfigUtil.getDevId(uiBean.getId());
        // The maker gets a copy of this list, and publish gets the list itself, so positions from
        // the dialog index into the same pages.
        List<ContentViewPagerBeanEx> pages = switchPages(context, devId);
        try {
            // The confirm data goes straight to publish, and the listener answers true every time.
            provider.providerDialogMaker().makeDialog(context, uiBean, new ArrayList<>(pages), new FamilyDialogUtils.ConfirmReturnListener() {
                @Override
                public boolean onConfirm(Object data) {
                    publish(devId, pages, data);
                    return true;
                }
            });
        } catch (IllegalStateException e) {
            // The TV maker shows its own shortcut dialog when the device has no switch page.
            L.i(TAG, "show: " + e.getMessage());
        }
    }

    /**
     * Returns an empty list when the device service, its parser or the parser's switch data point
     * is missing; otherwise it makes one page for each parser whose id is among the switch dps, in
     * the parser's order.
     */
    private static List<ContentViewPagerBeanEx> switchPages(Context context, String devId) {
        List<ContentViewPagerBeanEx> pages = new ArrayList<>();
        // The service is looked up by class name and is null when none is registered.
        AbsDeviceService deviceService = (AbsDeviceService) MicroServiceManager.getInstance().findServiceByName(AbsDeviceService.class.getName());
        IDeviceDpParser parser = deviceService == null ? null : deviceService.getDeviceDpParser(devId);
        if (parser == null || parser.getSwitchDp() == null) {
            return pages;
        }
        // The device bean may be null; the page titles then fall back to dp ids.
        DeviceBean device = ThingHomeSdk.getDataInstance().getDeviceBean(devId);
        List<String> switchDps = parser.getSwitchDp().getSwitchDps();
        for (IDpParser<?> dp : parser.getAllDpParsers()) {
            if (!switchDps.contains(dp.getDpId())) {
                continue;
            }
            ContentViewPagerBeanEx page = new ContentViewPagerBeanEx();
            // The index equals the position the page is about to take, so the third switch page
            // gets 2; publish relies on this.
            page.setIndex(pages.size());
            page.setDpParser(dp);
            SchemaBean schema = device == null ? null : device.getSchemaMap().get(dp.getDpId());
            // The schema's name is used when the device, its schema entry and that name all exist;
            // otherwise the raw dp id.
            page.setTitle(schema != null && schema.name != null ? schema.name : dp.getDpId());
            page.setContentType(ContentTypeEnum.TYPE_SWITCH);
            ContentTypeSwitchBean switchBean = new ContentTypeSwitchBean();
            switchBean.setPosition(page.getIndex());
            switchBean.setFirst((Boolean) dp.getValue());
            // The labels for the two switch states come from string resources.
            Map<Boolean, String> status = new HashMap<>();
            status.put(true, context.getString(com.calverex.sample.R.string.device_dp_switch_on));
            status.put(false, context.getString(com.calverex.sample.R.string.device_dp_switch_off));
            switchBean.setSwitchStatus(status);
            page.setContentTypeViewBean(switchBean);
            pages.add(page);
        }
        return pages;
    }

    /**
     * Confirm data that isn't a Map is ignored. Each entry whose key is an Integer below the page
     * count becomes dpId to value, so {0: true, 5: false} with two pages sends only the first
     * page's dp as true. When no entry qualifies, nothing is sent.
     */
    private static void publish(String devId, List<ContentViewPagerBeanEx> pages, Object data) {
        if (!(data instanceof Map)) {
            return;
        }
        JSONObject dps = new JSONObject();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
            if (entry.getKey() instanceof Integer && (Integer) entry.getKey() < pages.size()) {
                dps.put(pages.get((Integer) entry.getKey()).getDpParser().getDpId(), entry.getValue());
            }
        }
        if (dps.isEmpty()) {
            return;
        }
        // All chosen dps go in one JSON string; the result is only logged.
        ThingHomeSdk.newDeviceInstance(devId).publishDps(dps.toJSONString(), new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                L.e(TAG, "publishDps " + devId + ": " + code + " " + error);
            }

            @Override
            public void onSuccess() {
                L.i(TAG, "publishDps " + devId + ": " + dps);
            }
        });
    }
}
