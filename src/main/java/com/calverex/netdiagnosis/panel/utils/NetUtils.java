package com.calverex.netdiagnosis.panel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.calverex.smart.sdk.ThingSdk;

import java.net.InetSocketAddress;
import java.net.Socket;

public class NetUtils {
    private static final int TIMEOUT_MS = 2000;

    /** the host of an API url, with its port when the url names one (the url itself when it names no scheme) */
    public static String getHost(String url) {
        if (url == null) {
            return "";
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null) {
            return url;
        }
        return uri.getPort() == -1 ? host : host + ":" + uri.getPort();
    }

    /** whether the host answers */
    public static boolean isReachable(String host) {
        return measureConnectTime(host) > 0;
    }

    /**
     * Milliseconds to reach the host on its port, else the HTTPS port (at least 1); 0 without any
     * network, -1 when it does not answer.
     */
    public static int measureConnectTime(String host) {
        ConnectivityManager manager = (ConnectivityManager) ThingSdk.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (host == null || host.isEmpty()) {
            return -1;
        }
        long start = System.currentTimeMillis();
        try (Socket socket = new Socket()) {
            int colon = host.lastIndexOf(':');
            socket.connect(colon < 0 ? new InetSocketAddress(host, 443)
                    : new InetSocketAddress(host.substring(0, colon), Integer.parseInt(host.substring(colon + 1))), TIMEOUT_MS);
            return (int) Math.max(1, System.currentTimeMillis() - start);
        } catch (Exception e) {
            return -1;
        }
    }
}
