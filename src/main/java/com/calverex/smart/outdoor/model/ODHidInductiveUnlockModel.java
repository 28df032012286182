/*
 * Handles inductive unlock pairing over HID by reacting to two datapoints. When auto_unlock_pair
 * becomes true, the model reads hid_bind: if already bound it reports success at once, otherwise
 * it starts bonding with the device's MAC. When auto_unlock_pair becomes false, the error timeout
 * is stopped through result 104. A hid_bind update to the bound status while pendingBind is set
 * schedules the success result eight seconds later.
 */
package com.calverex.smart.outdoor.model;

import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.android.device.utils.ThingBleUtil;
import com.calverex.smart.outdoor.enums.HidBindStatus;
import com.calverex.smart.outdoor.utils.BtUnlockUtil;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.Map;

public class ODHidInductiveUnlockModel extends AbsInductiveUnlockModel {


    /**
     * Instantiates a new Od hid inductive unlock model.
     *
     * @param deviceId the device id
     * @param handler  the safe handler
     */
    public ODHidInductiveUnlockModel(String deviceId, SafeHandler handler) {
        super(deviceId, handler);
    }

    @Override
    public void handleDpUpdate(Map<String, Object> datapoints) {
        super.handleDpUpdate(datapoints);
        for (Map.Entry<String, Object> entry : datapoints.entrySet()) {
            String dpCode = entry.getKey();
            Object dpValue = entry.getValue();
            switch (dpCode) {
                case "auto_unlock_pair":
                    if (Boolean.TRUE.equals(dpValue)) {
                        // A repeated true while processing is set is ignored. processing is
                        // cleared only when result 102 or 103 resets pairing state.
                        if (!processing) {
                            processing = true;
                            if (getBindStatus() == HidBindStatus.BIND) {
                                //已绑定
                                resultSuccess(102, true);
                            } else {
                                //未绑定
                                bondByMac();
                            }
                        }
                    } else {
                        if (timeoutEnabled) {
                            // Runs once, because timeoutEnabled is cleared first; result 104 then
                            // removes errorRunnable.
                            timeoutEnabled = false;
                            resultSuccess(104, true);
                        }
                    }
                    break;
                case "hid_bind":
                    if (HidBindStatus.BIND.getStatus().equals(dpValue)) {
                        if (pendingBind) {
                            pendingBind = false;
                            // Success is reported 8000 ms later as result 102, which resets
                            // pairing state.
                            mHandler.postDelayed(successRunnable, 8000);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Gets bind status.
     *
     * @return the bind status
     */
    public HidBindStatus getBindStatus() {
        // Returns null when hid_bind is missing or matches neither status. The pairing branch
        // treats null the same as unbound.
        String hidBindState = deviceKitModel.getDpValue(deviceId, "hid_bind", String.class);
        HidBindStatus status = null;
        if (HidBindStatus.BIND.getStatus().equals(hidBindState)) {
            status = HidBindStatus.BIND;
        } else if (HidBindStatus.UNBIND.getStatus().equals(hidBindState)) {
            status = HidBindStatus.UNBIND;
        }
        return status;
    }


    public final void bondByMac() {
        // Without a deviceBean, the bond is attempted with an empty string.
        String mac =  deviceBean!=null? ThingBleUtil.convertMac(deviceBean.getMac()):"";
        createBond(mac);
    }


    @Override
    public void createBond(String mac) {
        // Neither callback changes the pairing flags or reports a result.
        BtUnlockUtil.createBond(mac, new IResultCallback() {

            @Override
            public void onError(String code, String error) {
                //组装日志打印参数
                StringBuilder logBuilder = new StringBuilder();
                logBuilder.append("createBond onError:").append(code).append(" ").append(error);
            }

            @Override
            public void onSuccess() {
            }
        });
    }
}
