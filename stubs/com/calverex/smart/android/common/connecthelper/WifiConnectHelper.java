// Stands in for the maker's Wi-Fi connect helper: asks the platform for the named WPA2 network
// (a network specifier request), binds the process to it once it is available, and lets it go on
// release.
package com.calverex.smart.android.common.connecthelper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiNetworkSpecifier;

import com.calverex.smart.android.common.utils.callback.INetWorkCallback;

public final class WifiConnectHelper {
    private static final WifiConnectHelper INSTANCE = new WifiConnectHelper();
    private ConnectivityManager connectivity;
    private ConnectivityManager.NetworkCallback request;

    private WifiConnectHelper() {
    }

    public static WifiConnectHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void startConnectWifi(Context context, String ssid, String password, INetWorkCallback callback) {
        releaseWifi();
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiNetworkSpecifier specifier = new WifiNetworkSpecifier.Builder().setSsid(ssid).setWpa2Passphrase(password).build();
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .setNetworkSpecifier(specifier)
                .build();
        ConnectivityManager cm = connectivity;
        request = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                cm.bindProcessToNetwork(network);
                callback.onAvailable(network);
            }

            @Override
            public void onUnavailable() {
                callback.onUnavailable();
            }
        };
        connectivity.requestNetwork(networkRequest, request);
    }

    public synchronized void releaseWifi() {
        if (connectivity != null && request != null) {
            connectivity.unregisterNetworkCallback(request);
            connectivity.bindProcessToNetwork(null);
        }
        request = null;
    }
}
