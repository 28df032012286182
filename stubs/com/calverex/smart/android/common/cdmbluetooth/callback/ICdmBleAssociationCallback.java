// Stand-in for the maker's companion-device BLE kit: the answers to an association request.
package com.calverex.smart.android.common.cdmbluetooth.callback;

import android.content.IntentSender;

import com.calverex.smart.android.common.cdmbluetooth.model.CdmBleDevice;
import com.calverex.smart.android.common.cdmbluetooth.model.CdmBleError;

public interface ICdmBleAssociationCallback {
    void onAssociationPending(IntentSender intentSender);

    void onAssociationCreated(CdmBleDevice device);

    void onFailure(String errorMessage);

    void onFailure(CdmBleError error, String errorMessage);

    abstract class Adapter implements ICdmBleAssociationCallback {
        @Override
        public void onAssociationPending(IntentSender intentSender) {
        }

        @Override
        public void onAssociationCreated(CdmBleDevice device) {
        }

        @Override
        public void onFailure(String errorMessage) {
        }

        @Override
        public void onFailure(CdmBleError error, String errorMessage) {
            onFailure(errorMessage);
        }
    }
}
