/*
 * Checks that the PermissionHelp singleton, once a plugin has asked about WIFI and BLE, keeps
 * watching both radios. Later state changes reach the consumer callback as type=value strings.
 * tearDown releases the activity from the singleton, so its registrations do not carry into later
 * tests.
 */
package com.calverex.smart.plugin.tuniblepairingmanager.help.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.calverex.smart.plugin.tuniblepairingmanager.help.PermissionConsumerCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelpTest {

    private Activity activity;

    @After
    public void tearDown() {
        PermissionHelp.getInstance().release(activity);
    }

    @Test
    public void wifiAndBluetoothSwitchesReachTheWatchingPlugin() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        List<String> replies = new ArrayList<>();
        List<String> changes = new ArrayList<>();
        PermissionConsumerCallback consumer = (type, granted) -> changes.add(type + "=" + granted);

        // Success and failure replies share one list, so index 0 holds the WIFI reply whichever
        // path it took.
        PermissionHelp.getInstance().checkPermission(activity, "WIFI", replies::add, replies::add, consumer);
        PermissionHelp.getInstance().checkPermission(activity, "BLE", replies::add, replies::add, consumer);
        assertFalse(JSON.parseObject(replies.get(0)).getBooleanValue("data"));

        // Sends the system state-change broadcasts for Wi-Fi enabled and Bluetooth off. Idling the
        // looper below delivers them to whatever the two checks registered.
        activity.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // The changes appear in broadcast order, WIFI first and then BLE, each with the state it
        // was switched to.
        assertEquals(Arrays.asList("WIFI=true", "BLE=false"), changes);
    }
}
