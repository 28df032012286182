// Stand-in for the maker's companion-device BLE kit: associations and presence observation go to Android's CompanionDeviceManager.
package com.calverex.smart.android.common.cdmbluetooth;

import android.companion.AssociationInfo;
import android.companion.AssociationRequest;
import android.companion.CompanionDeviceManager;
import android.content.Context;
import android.content.IntentSender;
import android.net.MacAddress;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calverex.smart.android.common.cdmbluetooth.callback.ICdmBleAssociationCallback;
import com.calverex.smart.android.common.cdmbluetooth.model.CdmBleDevice;
import com.calverex.smart.android.common.cdmbluetooth.model.CdmBleError;
import com.calverex.smart.android.common.cdmbluetooth.request.CdmBleAssociationRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CdmBleManager {
    private static final String TAG = "CdmBleManager";
    private final Context context;
    private volatile ICdmBleAssociationCallback pending;

    public CdmBleManager(Context context) {
        this.context = context;
    }

    private CompanionDeviceManager cdm() {
        return (CompanionDeviceManager) context.getSystemService(Context.COMPANION_DEVICE_SERVICE);
    }

    public void requestAssociation(CdmBleAssociationRequest request, ICdmBleAssociationCallback callback) {
        CompanionDeviceManager manager = cdm();
        if (manager == null) {
            callback.onFailure(CdmBleError.UNAVAILABLE, "CompanionDeviceManager unavailable");
            return;
        }
        pending = callback;
        AssociationRequest associationRequest = new AssociationRequest.Builder()
                .addDeviceFilter(request.toDeviceFilter())
                .setSingleDevice(true)
                .build();
        CompanionDeviceManager.Callback systemCallback = new CompanionDeviceManager.Callback() {
            @Override
            public void onAssociationPending(IntentSender intentSender) {
                if (pending == callback) {
                    callback.onAssociationPending(intentSender);
                }
            }

            @Override
            public void onAssociationCreated(AssociationInfo info) {
                if (pending != callback) {
                    return;
                }
                pending = null;
                MacAddress mac = info.getDeviceMacAddress();
                String address = mac != null ? mac.toString().toUpperCase(Locale.ROOT) : request.getAddress();
                callback.onAssociationCreated(new CdmBleDevice(address, info.getId()));
            }

            @Override
            public void onFailure(CharSequence error) {
                if (pending != callback) {
                    return;
                }
                pending = null;
                callback.onFailure(CdmBleError.ASSOCIATION_FAILED, String.valueOf(error));
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            manager.associate(associationRequest, Runnable::run, systemCallback);
        } else {
            manager.associate(associationRequest, systemCallback, new Handler(Looper.getMainLooper()));
        }
    }

    /** Drops the open request: its later answers reach no one. */
    public boolean cancelPendingAssociation(String reason) {
        boolean had = pending != null;
        pending = null;
        Log.i(TAG, "cancel pending association, reason=" + reason + ", had=" + had);
        return had;
    }

    public void release() {
        pending = null;
    }

    public boolean isDeviceAssociated(String mac) {
        for (String address : getAssociatedDeviceAddresses()) {
            if (address.equalsIgnoreCase(mac)) {
                return true;
            }
        }
        return false;
    }

    public List<String> getAssociatedDeviceAddresses() {
        CompanionDeviceManager manager = cdm();
        return manager == null ? new ArrayList<>() : new ArrayList<>(manager.getAssociations());
    }

    public void disassociate(String mac) {
        cdm().disassociate(mac);
    }

    public void disassociate(int associationId) {
        cdm().disassociate(associationId);
    }

    public boolean startObservingDevice(String mac) {
        try {
            cdm().startObservingDevicePresence(mac);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "startObservingDevicePresence failed, mac=" + mac, e);
            return false;
        }
    }

    public boolean stopObservingDevice(String mac) {
        try {
            cdm().stopObservingDevicePresence(mac);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "stopObservingDevicePresence failed, mac=" + mac, e);
            return false;
        }
    }
}
