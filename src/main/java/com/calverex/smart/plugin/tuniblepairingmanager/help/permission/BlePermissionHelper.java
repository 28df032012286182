/*
 * Keeps one process-wide receiver for Bluetooth adapter state broadcasts and turns them into a
 * boolean listener call. register stores the listener and registers the receiver on the
 * Application; the receiver calls the listener with false for the off state and true for the on
 * state. unregister removes the receiver and clears the listener. The registered flag makes a
 * repeated register or unregister a no-op until the opposite call has run.
 */
package com.calverex.smart.plugin.tuniblepairingmanager.help.permission;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.calverex.smart.android.common.utils.L;

import java.util.concurrent.atomic.AtomicBoolean;

public class BlePermissionHelper {
    private static final BlePermissionHelper INSTANCE = new BlePermissionHelper();
    /**
     * While this is true, register ignores its arguments, so the first listener stays until
     * unregister.
     */
    private AtomicBoolean registered = new AtomicBoolean(false);
    private BluetoothStateListener listener;
    private BluetoothStateReceiver receiver;

    public interface BluetoothStateListener {
        void onStateChanged(boolean enabled);
    }

    private class BluetoothStateReceiver extends BroadcastReceiver {
        private BluetoothStateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(intent.getAction())) {
                // A broadcast without the extra yields 0, which matches neither branch, and any
                // other state value, such as a transitional one, is ignored in the same way.
                int intExtra = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 0);
                // 10 = STATE_OFF, 12 = STATE_ON
                if (intExtra != 10) {
                    if (intExtra == 12) {
                        L.i("BlePermissionHelper", "bluetooth enabled");
                        BlePermissionHelper.this.dispatchEnabled();
                        return;
                    }
                    return;
                }
                L.i("BlePermissionHelper", "bluetooth disabled");
                BlePermissionHelper.this.dispatchDisabled();
            }
        }
    }

    public static BlePermissionHelper getInstance() {
        return INSTANCE;
    }

    private void dispatchDisabled() {
        // Reading the field into a local means a concurrent unregister that nulls it cannot cause
        // a null call between the check and the use.
        BluetoothStateListener bluetoothStateListener = this.listener;
        if (bluetoothStateListener != null) {
            bluetoothStateListener.onStateChanged(false);
        }
    }

    private void dispatchEnabled() {
        BluetoothStateListener bluetoothStateListener = this.listener;
        if (bluetoothStateListener != null) {
            bluetoothStateListener.onStateChanged(true);
        }
    }

    public void register(Application application, BluetoothStateListener bluetoothStateListener) {
        if (this.registered.get()) {
            L.i("BlePermissionHelper", "has register ble permission callback");
            return;
        }
        this.registered.set(true);
        this.listener = bluetoothStateListener;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        this.receiver = new BluetoothStateReceiver();
        // Registering on the Application rather than an Activity keeps the receiver alive until
        // unregister, whatever happens to any one screen.
        application.registerReceiver(this.receiver, intentFilter);
    }

    public void unregister(Application application) {
        if (!this.registered.get()) {
            L.i("BlePermissionHelper", "has unRegister already");
            return;
        }
        this.registered.set(false);
        // The receiver is nulled after unregistering, so a later register creates a fresh one.
        BluetoothStateReceiver bluetoothStateReceiver = this.receiver;
        if (bluetoothStateReceiver != null) {
            application.unregisterReceiver(bluetoothStateReceiver);
            this.receiver = null;
        }
        this.listener = null;
    }
}
