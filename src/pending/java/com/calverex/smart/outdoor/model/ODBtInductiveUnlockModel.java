/*
 * Handles inductive unlock pairing driven by the induction_broadcast datapoint, whose JSON upload
 * value selects a step. Value 0 cancels, 1 starts processing with a call to BtUnlockUtil.e, and 2
 * runs checkBindable. A positive check publishes induction_bind_status through deviceKitModel, and
 * a successful publish posts the success result two seconds later. Each failure is reported as
 * result 103, which resets the shared pairing flags in the base class.
 */
package com.calverex.smart.outdoor.model;

import com.alibaba.fastjson.JSON;
import com.calverex.smart.android.ble.api.BluetoothBondStateBean;
import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.outdoor.bean.OutdoorInductionBroadcastResp;
import com.calverex.smart.outdoor.utils.BtUnlockUtil;
import com.calverex.smart.sdk.api.IResultCallback;

import java.util.Map;

public class ODBtInductiveUnlockModel extends AbsInductiveUnlockModel {

    /**
     * Instantiates a new Outdoor bt inductive unlock model.
     *
     * @param deviceId the device id
     * @param handler  the safe handler
     */
    public ODBtInductiveUnlockModel(String deviceId, SafeHandler handler) {
        super(deviceId, handler);
    }

    @Override
    public void handleDpUpdate(Map<String, Object> datapoints) {
        super.handleDpUpdate(datapoints);
        Object broadcast = datapoints.get("induction_broadcast");
        if (broadcast != null) {
            // The broadcast value is parsed with fastjson, and a null parse result is skipped.
            OutdoorInductionBroadcastResp resp = JSON.parseObject(broadcast.toString(), OutdoorInductionBroadcastResp.class);
            if (resp != null) {
                handleBroadcastResp(resp);
            }
        }
    }

    public final void handleBroadcastResp(OutdoorInductionBroadcastResp resp) {
        int upload = resp.getUpload();
        // Upload values other than 0, 1 and 2 are ignored.
        switch (upload) {
            case 0:
                if (!cancelled) {
                    pendingBind = false;
                    cancelled = true;
                    // resultError(103) runs resetPairingState, which clears cancelled, processing
                    // and pendingBind again.
                    resultError(103, "-6002", "pairing cancel");
                }
                break;
            case 1:
                if (!processing) {
                    // Set before the asynchronous call so that a second upload of 1 does not start
                    // another query.
                    processing = true;
                    queryBondState();
                }
                break;
            case 2:
                if (pendingBind) {
                    pendingBind = false;
                    checkBindable();
                }
                break;
        }
    }


    /**
     * Query bond state.
     */
    public final void queryBondState() {

        BtUnlockUtil.e(deviceId, new IThingResultCallback<BluetoothBondStateBean>() {
            @Override
            public void onSuccess(BluetoothBondStateBean result) {
                // Result 101 is not among the codes the base class cleans up, so processing stays
                // set.
                resultSuccess(101, result);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                resultError(103, errorCode, errorMessage);
            }
        });
    }

    /**
     * Check bindable.
     */
    public final void checkBindable() {

        BtUnlockUtil.b(deviceId, new IThingResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // A false result ends pairing with -6003 through result 103.
                if (result) {
                    publishBindStatus();
                } else {
                    resultError(103, "-6003", "paired by other");
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                resultError(103, errorCode, errorMessage);
            }
        });
    }

    @Override
    public void createBond(String deviceId) {
        // Publishes immediately when g returns true. Otherwise c is called only if j returns
        // false, and c's callback ignores both outcomes.
        boolean bond = BtUnlockUtil.g(deviceId);
        boolean bonding = BtUnlockUtil.j(deviceId);
        if (bond) {
            publishBindStatus();
        } else if (!bonding) {
            BtUnlockUtil.c(deviceId, new IResultCallback() {
                @Override
                public void onError(String errorCode, String errorMessage) {
                }

                @Override
                public void onSuccess() {
                }
            });
        }
    }

    /**
     * Publish bind status.
     */
    public void publishBindStatus() {
        // The value from BtUnlockUtil.a is published as is. A publishDp failure, including its
        // parameter check, arrives through onError and resets pairing state.
        String status = BtUnlockUtil.a();
        deviceKitModel.publishDp(deviceId, "induction_bind_status", status, device, new IResultCallback() {

            @Override
            public void onError(String errorCode, String errorMessage) {
                resultError(103, errorCode, errorMessage);
            }

            @Override
            public void onSuccess() {
                // Success is reported 2000 ms after the publish succeeds, as result 102.
                mHandler.postDelayed(successRunnable, 2000);
            }
        });


    }

}
