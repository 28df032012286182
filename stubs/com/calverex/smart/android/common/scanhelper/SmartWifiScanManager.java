// Stands in for the maker's Wi-Fi scan helper: scans with the platform WifiManager and hands the
// access points it sees to the registered listeners.
package com.calverex.smart.android.common.scanhelper;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import com.calverex.smart.android.common.scanhelper.bean.WifiScanBean;
import com.calverex.smart.android.network.ThingSmartNetWork;
import com.calverex.smart.sdk.api.IThingDataCallback;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SmartWifiScanManager {
    private static final List<IThingDataCallback<List<WifiScanBean>>> LISTENERS = new CopyOnWriteArrayList<>();
    private static final List<WifiScanBean> CACHE = new ArrayList<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private SmartWifiScanManager() {
    }

    public static void addWifiScanListener(IThingDataCallback<List<WifiScanBean>> listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void removeWifiScanListener(IThingDataCallback<List<WifiScanBean>> listener) {
        LISTENERS.remove(listener);
    }

    public static void startScan(Activity activity) {
        scan(activity.getApplicationContext());
    }

    public static void startScan() {
        scan(ThingSmartNetWork.appContext());
    }

    /** Drops the results of a scan not yet handed to the listeners. */
    public static void stopScan() {
        MAIN.removeCallbacksAndMessages(null);
    }

    public static synchronized void clearWifiCache() {
        CACHE.clear();
    }

    private static void scan(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            for (IThingDataCallback<List<WifiScanBean>> listener : LISTENERS) {
                listener.onError("WIFI_DISABLED", "Wi-Fi is off");
            }
            return;
        }
        List<WifiScanBean> found = new ArrayList<>();
        synchronized (SmartWifiScanManager.class) {
            wifiManager.startScan();
            for (ScanResult result : wifiManager.getScanResults()) {
                WifiScanBean bean = new WifiScanBean();
                bean.setSsid(result.SSID);
                bean.setLevel(result.level);
                found.add(bean);
            }
            CACHE.clear();
            CACHE.addAll(found);
        }
        MAIN.post(() -> {
            for (IThingDataCallback<List<WifiScanBean>> listener : LISTENERS) {
                listener.onSuccess(new ArrayList<>(found));
            }
        });
    }
}
