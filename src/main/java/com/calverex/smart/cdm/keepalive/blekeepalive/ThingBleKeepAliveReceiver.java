/*
 * createPendingIntent builds a broadcast PendingIntent, aimed at this receiver by class and
 * ACTION, that a background BLE scan can deliver its results to. onReceive reads the scan result
 * list from the scanner's extra and logs how many arrived.
 */
package com.calverex.smart.cdm.keepalive.blekeepalive;

import android.app.PendingIntent;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calverex.smart.android.common.utils.L;

import java.util.ArrayList;

/**
 * Receives the background scan results of kept-alive devices.
 */
public class ThingBleKeepAliveReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.calverex.smart.cdm.keepalive.BLE_KEEP_ALIVE";

    public static PendingIntent createPendingIntent(Context context) {
        Intent intent = new Intent(context, ThingBleKeepAliveReceiver.class).setAction(ACTION);
        // FLAG_MUTABLE lets the system add the scan results as extras when it fires the intent.
        // The same intent and request code 0 mean repeated calls give back one shared
        // PendingIntent, updated in place.
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ArrayList<ScanResult> results = intent.getParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT);
        // A missing extra logs 0.
        L.i("ThingBleKeepAlive", "scan results: " + (results == null ? 0 : results.size()));
    }
}
