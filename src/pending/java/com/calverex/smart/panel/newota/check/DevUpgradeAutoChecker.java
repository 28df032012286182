/*
 * Decides, for one device, whether to prompt for or jump into an over-the-air upgrade, and keeps
 * the prompt in step with push events while the screen is open. checkUpgrade stores the device id,
 * auto-upgrade flag and context in fields, waits for the device to come online when both its cloud
 * and local flags are false, and then queryAndDispatch fetches upgrade info through the OTA use
 * case. The result goes either to the caller's IOTACheckResult or, by computed status, to the
 * pending, updating or ready handler. A successful fetch registers this checker on the SDK event
 * bus and an MQTT retain-channel listener, and both read the stored fields.
 */
package com.calverex.smart.panel.newota.check;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverex.ota.R;
import com.calverex.sdk.core.PluginManager;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.device.bean.UpgradeInfoBean;
import com.calverex.smart.android.mqtt.IThingMqttInterceptListener;
import com.calverex.smart.android.mqtt.MqttMessageBean;
import com.calverex.smart.interior.api.IThingDevicePlugin;
import com.calverex.smart.ota.ui.kit.util.DeviceUtils;
import com.calverex.smart.panel.firmware.utils.FirmwareUtils;
import com.calverex.smart.panel.newota.utils.OTACheckUtils;
import com.calverex.smart.panel.ota.DeviceOnlineCheck;
import com.calverex.smart.panel.ota.OTAResultEvent;
import com.calverex.smart.panel.ota.OtaUseCaseManager;
import com.calverex.smart.panel.ota.api.IOTACheckResult;
import com.calverex.smart.panel.ota.api.IOtaUseCase;
import com.calverex.smart.panel.ota.enums.OTACheckStatusEnum;
import com.calverex.smart.panel.ota.listener.IOtaStatusListener;
import com.calverex.smart.panel.ota.listener.OnlineCheckCallback;
import com.calverex.smart.panel.ota.utils.OtaEntranceUtils;
import com.calverex.smart.sdk.ThingBaseSdk;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DevUpgradeAutoChecker implements IOtaChecker {

    /**
     * Device id from the latest checkUpgrade call; the MQTT listener and onEvent compare incoming
     * ids against it.
     */
    private String devId;
    private boolean autoUpgrade;

    /**
     * Set only by showOtaDialogIfAbsent and never reset to null, so while it holds a dialog no
     * further one is built there; onEvent dismisses it.
     */
    private Dialog dialog;
    private DeviceOnlineCheck onlineCheck;
    /**
     * Kept so the MQTT callback, which has no context of its own, can show a dialog; onDestroy
     * sets it to null, after which isActivityValid returns false and no dialog appears.
     */
    private Context context;

    /**
     * 判断 Context 是否有效
     */
    private boolean isActivityValid(Context context) {
        // Only an Activity that is neither finishing nor destroyed passes; null, an application
        // context or any other non-Activity Context returns false.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return false;
    }

    /**
     * Its onMessageIntercept always returns false and does nothing else, so only onMessageReceived
     * acts on messages.
     */
    private final IThingMqttInterceptListener mqttListener = new IThingMqttInterceptListener() {
        @Override
        public boolean onMessageIntercept(MqttMessageBean bean) {
            return false;
        }

        @Override
        public void onMessageReceived(MqttMessageBean bean) {
            try {
                // Only protocol 113 messages are read; the nested "data" object is then re-parsed
                // into a fresh JSONObject before its fields are taken.
                if (bean != null && bean.getProtocol() == 113) {
                    JSONObject jsonObject = bean.getData();
                    if (jsonObject != null) {
                        jsonObject = jsonObject.getJSONObject("data");
                        JSONObject jsonObjectData = JSON.parseObject(jsonObject.toJSONString());
                        // A missing or non-integer field makes these casts throw, and the catch
                        // below prints the stack trace and drops the message.
                        int upgradeType = (int) jsonObjectData.get("upgradeType");
                        int controlType = (int) jsonObjectData.get("controlType");
                        String devId1 = (String) jsonObjectData.get("devId");

                        if (TextUtils.equals(devId, devId1)) {
                            // The dialog is offered when upgradeType is 2 or controlType is 0;
                            // e.g. upgradeType 1 with controlType 0 still shows it, while
                            // upgradeType 1 with controlType 1 does not.
                            if (upgradeType == 2 || controlType == 0) {
                                if (isActivityValid(context)) {
                                    showOtaDialogIfAbsent(context, devId, autoUpgrade);
                                }
                            }
                        }

                        // Logged for every protocol-113 message, whether or not the device id
                        // matched.
                        L.i("DevUpgradeChecker", "upgradeType:" + upgradeType
                                + ",controlType:"
                                + controlType
                                + ",context:"
                                + context);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void checkUpgrade(Context context, String devId, IOTACheckResult checkResult, boolean autoUpgrade) {
        this.devId = devId;
        this.autoUpgrade = autoUpgrade;
        this.context = context;

        DeviceBean deviceBean = DeviceUtils.b(devId);
        // With no DeviceBean for devId the method returns and checkResult is never called.
        if (deviceBean == null) return;

        // device is offline: wait for it to come online, then run the check
        if (!deviceBean.isCloudOnline() && !deviceBean.getIsLocalOnline()) {
            // The earlier DeviceOnlineCheck is passed through d() and dropped before a new one is
            // made, so the field holds only the latest.
            if (onlineCheck != null) {
                onlineCheck.d();
                onlineCheck = null;
            }
            onlineCheck = new DeviceOnlineCheck();
            onlineCheck.c(30000, devId, new OnlineCheckCallback() {
                @Override
                public void onResult(boolean onLine) {
                    L.i("DevUpgradeChecker", "Device online status changed: " + onLine);
                    // Only a true result runs the query; a false one leaves the check unrun and
                    // checkResult uncalled.
                    if (onLine) {
                        queryAndDispatch(context, devId, checkResult, autoUpgrade);
                        onlineCheck.d();
                    }
                }
            });
            return;
        }

        queryAndDispatch(context, devId, checkResult, autoUpgrade);
    }

    private void queryAndDispatch(Context context, String devId, IOTACheckResult checkResult, boolean autoUpgrade) {
        // The device and use case are fetched again at call time, so after an online wait fresh
        // values are used; if either is missing it returns without notifying checkResult.
        DeviceBean deviceBean = DeviceUtils.b(devId);
        IOtaUseCase otaUseCase = OtaUseCaseManager.a().B();
        if (deviceBean == null || otaUseCase == null) return;

        otaUseCase.d(devId).f(new IThingDataCallback<List<UpgradeInfoBean>>() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> upgradeInfoBeans) {
                // The copy, ordered by ascending upgradeType, feeds only the status computation;
                // checkResult and the handlers receive the list in its original order, and the
                // callback's list is left unchanged.
                List<UpgradeInfoBean> sortedList = new ArrayList<>(upgradeInfoBeans);
                Collections.sort(sortedList, new Comparator<UpgradeInfoBean>() {
                    @Override
                    public int compare(UpgradeInfoBean o1, UpgradeInfoBean o2) {
                        return o1.getUpgradeType() - o2.getUpgradeType();
                    }
                });

                // Registration happens on each successful fetch and before the caller branch, so
                // push messages and OTAResultEvent reach this checker even when the result goes to
                // checkResult.
                registerAllListeners();
                OTACheckStatusEnum status = OTACheckUtils.b(sortedList);
                // A caller-supplied checkResult receives the status, and no dialog or navigation
                // happens here.
                if (checkResult != null) {
                    checkResult.a(upgradeInfoBeans, status);
                    return;
                }
                if (status == null) return;
                // A null status or any status other than the four listed is ignored.
                switch (status) {
                    case UPDATING:
                    case WAIT_FOR_WAKING:
                        DevUpgradeAutoChecker.this.handleUpdatingUpgrade(context, devId, upgradeInfoBeans, autoUpgrade);
                        break;
                    case PENDING:
                        DevUpgradeAutoChecker.this.handlePendingUpgrade(context, devId, upgradeInfoBeans, autoUpgrade);
                        break;
                    case READY:
                        DevUpgradeAutoChecker.this.showUpgradeDialogIfOnline(context, devId, upgradeInfoBeans, autoUpgrade);
                        break;
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (checkResult != null) {
                    checkResult.onError(errorCode, errorMessage);
                }
            }
        });
    }

    private void showUpgradeDialogIfOnline(Context context, String devId, List<UpgradeInfoBean> upgradeInfoBeans, boolean autoUpgrade) {
        // Proceeds only when FirmwareUtils.i or f holds for the list, the DeviceBean exists,
        // getIsOnline is true and the context is a live Activity; otherwise nothing is shown.
        if (FirmwareUtils.i(upgradeInfoBeans) || FirmwareUtils.f(upgradeInfoBeans)) {
            DeviceBean deviceBean = DeviceUtils.b(devId);
            if (deviceBean == null) return;
            boolean online = deviceBean.getIsOnline();
            if (online) {
                try {
                    if (isActivityValid(context)) {
                        String desc = buildUpgradeDesc(upgradeInfoBeans);
                        boolean hasFirmware = hasFirmwareUpgrade(upgradeInfoBeans);
                        boolean allControllable = isAllControllable(upgradeInfoBeans);
                        // This dialog is a local, separate from the field, so onEvent does not
                        // dismiss it; the status listener below closes it when status 3 arrives
                        // with value equal to devId.
                        Dialog dialog = createUpgradeDialog(context, devId, desc, hasFirmware, allControllable, autoUpgrade);
                        IOtaUseCase otaUseCase = OtaUseCaseManager.a().B();
                        if (otaUseCase == null) return;
                        otaUseCase.d(devId).c(new IOtaStatusListener() {
                            @Override
                            public void onStatusChanged(int status, int controlType, String value, Object domain) {
                                if (status == 3 && TextUtils.equals(devId, value)) {
                                    L.w("DevUpgradeChecker", "handleUpdating, onStatusChanged: success.");
                                    if (dialog != null && dialog.isShowing()) {
                                        if (isActivityValid(context)) {
                                            dialog.dismiss();
                                        }
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception while building the dialog or attaching the status listener is
                    // printed and swallowed.
                    e.printStackTrace();
                }
            }
        }
    }

    private Dialog createUpgradeDialog(Context context, String devId, String desc, boolean hasFirmwareUpgrade,
                                       boolean allControllable, boolean autoUpgrade) {
        // Confirm opens the OTA entrance via OtaEntranceUtils.a; only when hasFirmwareUpgrade is
        // true do confirm, cancel or a first back press also unregister listeners and finish the
        // Activity.
        String title = context.getString(R.string.C);

        Dialog dialog = FamilyDialogUtils.showConfirmAndCancelDialog(context,
                title,
                desc,
                context.getString(com.calverex.smart.base.R.string.l0),
                context.getString(com.calverex.smart.base.R.string.s),
                false, true, new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onConfirm(Object value) {
                        OtaEntranceUtils.a(context, devId, autoUpgrade);
                        if (hasFirmwareUpgrade) {
                            unregisterAllListeners();
                            ((Activity) context).finish();
                        }

                        return true;
                    }

                    @Override
                    public boolean onCancel(Object value) {
                        if (hasFirmwareUpgrade && (context instanceof Activity)) {
                            unregisterAllListeners();
                            ((Activity) context).finish();
                        }
                        return true;
                    }
                });

        if (dialog != null) {
            dialog.setOnKeyListener((dialog1, keyCode, event) -> {
                // Repeat count 0 limits this to the initial back press; returning false leaves the
                // key event unconsumed, so the dialog's default back handling still runs.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && hasFirmwareUpgrade && context instanceof Activity) {
                    unregisterAllListeners();
                    ((Activity) context).finish();
                }
                return false;
            });
        }

        return dialog;

    }

    private String buildUpgradeDesc(List<UpgradeInfoBean> upgradeInfoBeans) {
        // Only entries with upgradeStatus 1 are used, each as typeDesc, colon, newline, desc,
        // newline; e.g. two entries give "A:\nx\nB:\ny\n", and an empty list or one with no
        // status-1 entries gives an empty string.
        StringBuilder buffer = new StringBuilder();
        for (UpgradeInfoBean upgradeInfoBean : upgradeInfoBeans) {
            if (upgradeInfoBean.getUpgradeStatus() == 1) {
                buffer.append(upgradeInfoBean.getTypeDesc());
                buffer.append(":");
                buffer.append("\n");
                buffer.append(upgradeInfoBean.getDesc());
                buffer.append("\n");
            }
        }

        return buffer.toString();
    }

    private boolean isAllControllable(List<UpgradeInfoBean> upgradeInfoBeans) {
        // True unless some entry has controlType 0; an empty list gives true.
        for (UpgradeInfoBean upgradeInfoBean : upgradeInfoBeans) {
            if (upgradeInfoBean.getControlType() == 0) {
                return false;
            }
        }

        return true;
    }

    private boolean hasFirmwareUpgrade(List<UpgradeInfoBean> upgradeInfoBeans) {
        // True as soon as any entry passes FirmwareUtils.g; an empty list gives false.
        for (UpgradeInfoBean upgradeInfoBean : upgradeInfoBeans) {
            if (FirmwareUtils.g(upgradeInfoBean)) {
                return true;
            }
        }

        return false;
    }

    private void handlePendingUpgrade(Context context, String devId, List<UpgradeInfoBean> upgradeInfoBeans, boolean autoUpgrade) {
        DeviceBean deviceBean = DeviceUtils.b(devId);
        if (deviceBean == null) {
            return;
        }

        // For PENDING, listeners are unregistered and the OTA entrance opened only when a firmware
        // entry exists; otherwise the screen stays as it is.
        if (hasFirmwareUpgrade(upgradeInfoBeans)) {
            unregisterAllListeners();
            OtaEntranceUtils.a(context, devId, autoUpgrade);
        }
    }

    private void handleUpdatingUpgrade(Context context, String devId, List<UpgradeInfoBean> upgradeInfoBeans, boolean autoUpgrade) {
        DeviceBean deviceBean = DeviceUtils.b(devId);
        if (deviceBean == null) {
            return;
        }

        // Opens the entrance when some entry has controlType 0 or a firmware entry exists; e.g.
        // all entries controllable with no firmware entry does nothing here.
        if (!isAllControllable(upgradeInfoBeans) || hasFirmwareUpgrade(upgradeInfoBeans)) {
            unregisterAllListeners();
            OtaEntranceUtils.a(context, devId, autoUpgrade);
        }

        // A firmware entry also finishes the context, which is cast to Activity.
        if (hasFirmwareUpgrade(upgradeInfoBeans)) {
            Activity activity = (Activity) context;
            activity.finish();
        }
    }

    private void showOtaDialogIfAbsent(Context context, String devId, boolean autoUpgrade) {
        // Skipped while the field already holds a dialog, so repeated MQTT messages do not stack
        // dialogs. Both buttons and the first back press unregister listeners and finish the
        // Activity; only confirm opens the OTA entrance first.
        if (dialog == null) {
            dialog = FamilyDialogUtils.showConfirmAndCancelDialog(context,
                    "",
                    context.getString(R.string.c),
                    context.getString(R.string.j),
                    context.getString(R.string.g),
                    false, true, new BooleanConfirmAndCancelListener() {
                        @Override
                        public boolean onCancel(Object value) {
                            unregisterAllListeners();
                            ((Activity) context).finish();
                            return true;
                        }

                        @Override
                        public boolean onConfirm(Object value) {
                            OtaEntranceUtils.a(context, devId, autoUpgrade);
                            unregisterAllListeners();
                            ((Activity) context).finish();
                            return true;
                        }
                    });

            if (dialog != null) {
                dialog.setOnKeyListener((dialog1, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        unregisterAllListeners();
                        ((Activity) context).finish();
                    }
                    return false;
                });
            }
        }
    }

    private void unregisterAllListeners() {
        // Event-bus unregistration runs first and does not depend on the device plugin; the MQTT
        // listener is removed only if the plugin service is found.
        ThingBaseSdk.getEventBus().unregister(this);

        IThingDevicePlugin iThingDevicePlugin = (IThingDevicePlugin) PluginManager.service(IThingDevicePlugin.class);
        if (iThingDevicePlugin == null) return;
        iThingDevicePlugin.getMqttChannelInstance().unRegisterMqttRetainChannelListener(mqttListener);
    }

    private void registerAllListeners() {
        ThingBaseSdk.getEventBus().register(this);

        IThingDevicePlugin iThingDevicePlugin = (IThingDevicePlugin) PluginManager.service(IThingDevicePlugin.class);
        if (iThingDevicePlugin == null) return;
        iThingDevicePlugin.getMqttChannelInstance().registerMqttRetainChannelListener(mqttListener);
    }

    @Override
    public void onDestroy() {
        // After this, events and MQTT messages stop arriving, and the null context makes
        // isActivityValid false for any late callback.
        unregisterAllListeners();
        context = null;
    }

    public void onEvent(OTAResultEvent event) {
        // Event-bus handler: when the event's a() value equals the stored devId, the dialog from
        // showOtaDialogIfAbsent is dismissed if it is showing.
        if (TextUtils.equals(event.a(), devId)) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

}
