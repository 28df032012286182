/*
 * Wi-Fi counterpart of BlePermissionHelper: one process-wide receiver for Wi-Fi state broadcasts
 * that calls a single listener with false when Wi-Fi is disabled and true when it is enabled.
 * register stores the listener and registers on the Application, and unregister removes the
 * receiver and clears the listener. The registered flag turns a second register into a no-op until
 * unregister runs, and the reverse.
 */
package com.calverex.smart.plugin.tuniblepairingmanager.help.permission;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.calverex.smart.android.common.utils.L;

import java.util.concurrent.atomic.AtomicBoolean;

public class WifiPermissionHelper {
    private static final WifiPermissionHelper INSTANCE = new WifiPermissionHelper();
    /**
     * While this is true, a new listener passed to register is dropped and the first one keeps
     * receiving events.
     */
    private AtomicBoolean registered = new AtomicBoolean(false);
    private WifiStateListener listener;
    private WifiReceiver receiver;

    public interface WifiStateListener {
        void onStateChanged(boolean enabled);
    }

    private class WifiReceiver extends BroadcastReceiver {
        private WifiReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.net.wifi.WIFI_STATE_CHANGED".equals(intent.getAction())) {
                // A missing extra gives 0, which matches neither branch, and so does any other
                // state value; only the two listed states reach the listener.
                int intExtra = intent.getIntExtra("wifi_state", 0);
                // 1 = WIFI_STATE_DISABLED, 3 = WIFI_STATE_ENABLED
                if (intExtra != 1) {
                    if (intExtra == 3) {
                        L.i("WifiPermissionHelper", "wifi enabled");
                        WifiPermissionHelper.this.dispatchEnabled();
                        return;
                    }
                    return;
                }
                L.i("WifiPermissionHelper", "wifi disabled");
                WifiPermissionHelper.this.dispatchDisabled();
            }
        }
    }

    public static WifiPermissionHelper getInstance() {
        return INSTANCE;
    }

    private void dispatchDisabled() {
        // Copying to a local keeps the null check and the call on the same reference even if
        // unregister runs meanwhile.
        WifiStateListener wifiStateListener = this.listener;
        if (wifiStateListener != null) {
            wifiStateListener.onStateChanged(false);
        }
    }

    private void dispatchEnabled() {
        WifiStateListener wifiStateListener = this.listener;
        if (wifiStateListener != null) {
            wifiStateListener.onStateChanged(true);
        }
    }

    public void register(Application application, WifiStateListener wifiStateListener) {
        if (this.registered.get()) {
            L.i("WifiPermissionHelper", "has register wifi permission callback");
            return;
        }
        this.registered.set(true);
        this.listener = wifiStateListener;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        this.receiver = new WifiReceiver();
        // The receiver is tied to the Application, so it stays registered until unregister is
        // called with that same application.
        application.registerReceiver(this.receiver, intentFilter);
    }

    public void unregister(Application application) {
        if (!this.registered.get()) {
            L.i("WifiPermissionHelper", "has unRegister already");
            return;
        }
        this.registered.set(false);
        WifiReceiver wifiReceiver = this.receiver;
        if (wifiReceiver != null) {
            application.unregisterReceiver(wifiReceiver);
            this.receiver = null;
        }
        this.listener = null;
    }
}
