/*
 * Joins a Wi-Fi network by SSID and WPA2 passphrase, then reports the result, or a later loss of
 * the network, through an IThingResultCallback. On API 29 (Q) and later it requests the network
 * with a WifiNetworkSpecifier and binds the process to it. Below that it adds a WifiConfiguration,
 * reconnects and waits for a NETWORK_STATE_CHANGED broadcast naming the SSID. A 55 s global timer
 * and, on the older path, a 10 s timer run on a main-thread Handler and are cleared by
 * cancelTimeouts; disconnect2 undoes the binding, receiver and callbacks. The fields hold only the
 * latest connect call's state.
 */
package com.calverex.smart.earphone.enhance.note.transfer.ap;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;
import androidx.core.content.ContextCompat;

import com.calverex.smart.earphone.enhance.note.NoteErrorCode;
import com.calverex.smart.earphone.enhance.utils.WifiUtils;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;

import java.util.List;

public class WifiConnector {

    /**
     * Set only on the Q+ path; disconnect2 unregisters it and clears the process binding.
     */
    public ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Kept so that notifyApDisconnected can report a loss after connect has returned.
     */
    public IThingResultCallback<String> resultCallback;

    public BroadcastReceiver wifiStateReceiver;

    /**
     * Uses the main looper, so both timeout runnables and the errors they report run on the UI
     * thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public Runnable timeoutRunnable;
    public Runnable globalTimeoutRunnable;

    /**
     * Registered by registerLostCallback after a success on the pre-Q path, to watch for Wi-Fi
     * loss.
     */
    public ConnectivityManager.NetworkCallback legacyNetworkCallback;

    @RequiresPermission
    public void connect(final Context context, String ssid, String password, final IThingResultCallback<String> callback) {
        resultCallback = callback;

        // Armed before either path starts; if nothing cancels it within 55 000 ms, the caller gets
        // a global-timeout error and disconnect2 tears everything down.
        globalTimeoutRunnable = () -> onGlobalTimeout(callback,context);
        handler.postDelayed(globalTimeoutRunnable, 55_000);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WifiNetworkSpecifier wifiNetworkSpecifier = new WifiNetworkSpecifier.Builder()
                    .setSsid(ssid)
                    .setWpa2Passphrase(password)
                    .build();

            NetworkRequest networkRequest = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .setNetworkSpecifier(wifiNetworkSpecifier)
                    .build();

            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);

            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@NonNull Network network) {
                    super.onAvailable(network);
                    cancelTimeouts();
                    // Binding sends the process's default traffic over this network until
                    // disconnect2 passes null.
                    connectivityManager.bindProcessToNetwork(network); // bind process to this network
                    callback.onSuccess(WifiUtils.INSTANCE.getConnectionResult(context));
                }

                @Override
                public void onLost(@NonNull Network network) {
                    super.onLost(network);
                    notifyApDisconnected();
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    cancelTimeouts();
                    callback.onError(String.valueOf(NoteErrorCode.CONNECT_HOTSPOT_FAILED), "onUnavailable");
                }
            };

            connectivityManager.requestNetwork(networkRequest, networkCallback);
        } else {
            WifiManager wifiManager = (WifiManager)
                    context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            if (wifiManager == null) {
                callback.onError(String.valueOf(NoteErrorCode.CONNECT_HOTSPOT_FAILED), "wifiManager == null");
                return;
            }

            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }

            WifiConfiguration wifiConfig = new WifiConfiguration();
            // WifiConfiguration takes the SSID and key in double quotes, so the SSID MyAp becomes
            // "MyAp"; the same quoted form is compared with WifiInfo.getSSID below.
            wifiConfig.SSID = String.format("\"%s\"", ssid);
            wifiConfig.preSharedKey = String.format("\"%s\"", password);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

            // This check fails before any receiver or network is added, so clearing the timers is
            // the only undo needed.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                cancelTimeouts();
                callback.onError(String.valueOf(NoteErrorCode.CONNECT_HOTSPOT_FAILED), "PERMISSION_GRANTED");
                return;
            }

            wifiStateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Success needs both a connected NetworkInfo and a current connection whose
                    // quoted SSID matches ours; connections to other networks are ignored and the
                    // receiver keeps waiting.
                    if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                        final WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                                .getSystemService(Context.WIFI_SERVICE);
                        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                        if (networkInfo != null && networkInfo.isConnected()) {
                            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                            if (wifiInfo.getSSID().equals(String.format("\"%s\"", ssid))) {
                                cancelTimeouts();
                                callback.onSuccess(WifiUtils.INSTANCE.getConnectionResult(context));
                                // After success the loss watcher is installed and the receiver
                                // removes itself, so later state broadcasts cannot report success
                                // a second time.
                                registerLostCallback(context);
                                context.unregisterReceiver(this);
                                wifiStateReceiver = null;
                            }
                        }
                    }
                }
            };

            IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            context.registerReceiver(wifiStateReceiver, filter);

            // Drop an existing configuration for the same SSID before adding a fresh one
            List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
            // getConfiguredNetworks can return null; only the first entry with the same quoted
            // SSID is removed, and finding it also clears both pending timers.
            if (configuredNetworks != null) {
                for (WifiConfiguration config : configuredNetworks) {
                    if (config.SSID != null && config.SSID.equals(String.format("\"%s\"", ssid))) {
                        wifiManager.removeNetwork(config.networkId);
                        cancelTimeouts();
                        break;
                    }
                }
            }

            // addNetwork returns -1 on failure; otherwise the device disconnects, enables the new
            // network with the others disabled, and starts a reconnect.
            int netId = wifiManager.addNetwork(wifiConfig);
            if (netId != -1) {
                wifiManager.disconnect();
                wifiManager.enableNetwork(netId, true);
                wifiManager.reconnect();

                // This 10 000 ms timer only reports an error; it does not unregister the receiver
                // or disconnect.
                timeoutRunnable = () -> reportTimeout(callback);
                handler.postDelayed(timeoutRunnable, 10_000);
            } else {
                // The failure path unregisters the receiver added above before reporting, so no
                // further state broadcasts reach it.
                cancelTimeouts();
                context.unregisterReceiver(wifiStateReceiver);
                wifiStateReceiver = null;
                callback.onError(String.valueOf(NoteErrorCode.CONNECT_HOTSPOT_FAILED), "Connect fail");
            }
        }
    }

    /**
     * Tears down what the last connect set up for the running release: on Q+ the request callback
     * and the process binding, below Q the Wi-Fi connection, the pending receiver and the loss
     * watcher. The timers are cleared first so they cannot fire afterwards.
     */
    public void disconnect2(Context context) {
        cancelTimeouts();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null && networkCallback != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
                connectivityManager.bindProcessToNetwork(null);
                networkCallback = null;
            }
        } else {
            WifiManager wifiManager = (WifiManager)
                    context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiManager.disconnect();
            if (wifiStateReceiver != null) {
                context.unregisterReceiver(wifiStateReceiver);
                wifiStateReceiver = null;
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null && legacyNetworkCallback != null) {
                cm.unregisterNetworkCallback(legacyNetworkCallback);
                legacyNetworkCallback = null;
            }
        }
    }

    /**
     * Used by the 10 s pre-Q timer; it reports the error and does no cleanup.
     */
    public static void reportTimeout(IThingResultCallback callback) {
        callback.onError(String.valueOf(NoteErrorCode.CONNECT_HOTSPOT_FAILED), "Connect timeout fail");
    }

    /**
     * Reports the error first, then calls disconnect2, which also clears both timers.
     */
    public final void onGlobalTimeout(IThingResultCallback callback, Context context) {
        callback.onError(String.valueOf(NoteErrorCode.CONNECT_HOTSPOT_FAILED), "Global Connect timeout fail");
        disconnect2(context);
    }

    public final void notifyApDisconnected() {
        // Reads the field once into a local, so the null check and the call see the same callback.
        IThingResultCallback<String> cb = resultCallback;
        if (cb != null) {
            cb.onError(String.valueOf(NoteErrorCode.AP_DISCONNECT), "ap disconnect");
        }
    }

    /**
     * The request matches every Wi-Fi network, not only the one joined, so losing any Wi-Fi
     * network is reported as an AP disconnect.
     */
    public final void registerLostCallback(final Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return;

        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();

        legacyNetworkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onLost(Network network) {
                super.onLost(network);
                notifyApDisconnected();
            }
        };
        cm.registerNetworkCallback(request, legacyNetworkCallback);
    }

    /**
     * Each runnable is removed from the handler and its field set to null, so repeat calls do
     * nothing and later checks see no pending timer.
     */
    public final void cancelTimeouts() {
        if (timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }
        if (globalTimeoutRunnable != null) {
            handler.removeCallbacks(globalTimeoutRunnable);
            globalTimeoutRunnable = null;
        }
    }

}
