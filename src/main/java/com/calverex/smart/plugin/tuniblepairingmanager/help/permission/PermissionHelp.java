/*
 * Answers Bluetooth and Wi-Fi readiness queries for the plugin channel and requests missing
 * Bluetooth permissions, through a single shared instance. checkPermission replies with current
 * readiness, then subscribes the consumer to switch changes through BlePermissionHelper or
 * WifiPermissionHelper; checkBleState re-checks on demand while bleListening is set.
 * requestPermissionDelayed waits one second, shows the runtime permission dialog through
 * PermissionFragmentHelp, and may prompt the user to enable Bluetooth. release clears the
 * listening state and unregisters both helpers. BLE counts as ready only when the adapter is on
 * and both Bluetooth and location permissions are held.
 */
package com.calverex.smart.plugin.tuniblepairingmanager.help.permission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;

import androidx.core.content.PermissionChecker;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIResultUtil;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.plugin.tuniblepairingmanager.help.BlePermissionConsumerCallback;
import com.calverex.smart.plugin.tuniblepairingmanager.help.PermissionConsumerCallback;
import com.calverex.smart.plugin.tuniblepairingmanager.help.fragment.PermissionCallback;
import com.calverex.smart.plugin.tuniblepairingmanager.help.fragment.PermissionFragmentHelp;
import com.calverex.smart.sdk.ThingBaseSdk;

import java.util.concurrent.atomic.AtomicBoolean;

public class PermissionHelp {
    private static final PermissionHelp INSTANCE = new PermissionHelp();
    private static final String TAG = "PermissionHelp";
    /**
     * Set by checkBlePermissionOnly; checkBleState tells it only whether permissions are held and
     * ignores the adapter switch.
     */
    private BlePermissionConsumerCallback bleConsumerCallback;
    /**
     * Set only by the BLE branch of listenPermissionChange and cleared by release; checkBleState
     * sends it full readiness.
     */
    private PermissionConsumerCallback consumerCallback;
    /**
     * Built on the main looper; requestPermissionDelayed posts its one-second delayed request
     * through it.
     */
    private SafeHandler handler = new SafeHandler(Looper.getMainLooper());
    /**
     * Set by a BLE checkPermission or by checkBlePermissionOnly and cleared by release;
     * checkBleState does nothing while it is false.
     */
    private AtomicBoolean bleListening = new AtomicBoolean(false);

    public static PermissionHelp getInstance() {
        return INSTANCE;
    }

    private boolean hasPermission(Context context, String permission) {
        // Goes through PackageManager rather than PermissionChecker; it is used only for the
        // legacy install-time Bluetooth permissions below Android 12.
        return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A missing adapter, as on a device without Bluetooth, counts as disabled, as does any
        // state other than STATE_ON, including turning on.
        if (adapter != null && adapter.getState() == BluetoothAdapter.STATE_ON) {
            return true;
        }
        L.i(TAG, "ble not enable");
        return false;
    }

    private boolean isPermissionGranted(String permission, Context context) {
        boolean targetSdkVersionHigher23;
        PackageManager packageManager = context.getPackageManager();
        try {
            targetSdkVersionHigher23 = packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion >= Build.VERSION_CODES.M;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            targetSdkVersionHigher23 = false;
        }
        if (targetSdkVersionHigher23) {
            return PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
        }
        return PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
    }

    private boolean isWifiEnabled(Context context) {
        // A null context reports Wi-Fi as off instead of throwing.
        if (context == null) {
            L.i(TAG, "has release");
            return false;
        } else if (!((WifiManager) context.getApplicationContext().getSystemService("wifi")).isWifiEnabled()) {
            L.i(TAG, "wifi not enable");
            return false;
        } else {
            return true;
        }
    }

    private boolean isWifiReady(Context context) {
        if (!isWifiEnabled(context)) {
            L.i(TAG, "wifi is not open");
            return false;
        }
        return true;
    }

    /**
     * Subscribes the consumer to adapter switch changes for BLE or WIFI, and any other type
     * subscribes nothing. The helpers ignore register while already registered, so a second call
     * before release keeps the first listener, even though consumerCallback is replaced for BLE.
     */
    private void listenPermissionChange(Activity activity, String permissionType, final PermissionConsumerCallback permissionConsumerCallback) {
        if (permissionType.equals("BLE")) {
            this.consumerCallback = permissionConsumerCallback;
            this.bleListening.set(true);
            BlePermissionHelper.getInstance().register(activity.getApplication(), new BlePermissionHelper.BluetoothStateListener() {
                @Override
                public void onStateChanged(boolean enabled) {
                    L.i(PermissionHelp.TAG, "bluetooth permission change " + enabled);
                    if (enabled) {
                        if (permissionConsumerCallback != null) {
                            // Switching the adapter on is not enough, because the full check also
                            // needs Bluetooth and location permissions, so an adapter that is on
                            // with location denied still reports false.
                            permissionConsumerCallback.onPermissionChanged("BLE", PermissionHelp.this.checkBleReady());
                            return;
                        }
                        return;
                    }
                    if (permissionConsumerCallback != null) {
                        permissionConsumerCallback.onPermissionChanged("BLE", false);
                    }
                }
            });
        } else if (permissionType.equals("WIFI")) {
            WifiPermissionHelper.getInstance().register(activity.getApplication(), new WifiPermissionHelper.WifiStateListener() {
                @Override
                public void onStateChanged(boolean enabled) {
                    L.i(PermissionHelp.TAG, "wifi permission change " + enabled);
                    if (enabled) {
                        if (permissionConsumerCallback != null) {
                            // Wi-Fi on reports true directly, matching isWifiReady, which checks
                            // only the switch.
                            permissionConsumerCallback.onPermissionChanged("WIFI", true);
                            return;
                        }
                        return;
                    }
                    if (permissionConsumerCallback != null) {
                        permissionConsumerCallback.onPermissionChanged("WIFI", false);
                    }
                }
            });
        }
    }

    /**
     * Re-evaluates BLE readiness on demand and pushes it to both consumers without waiting for a
     * broadcast.
     */
    public void checkBleState() {
        boolean checkBleReady;
        if (this.bleListening.get()) {
            L.i(TAG, "start check ble state");
            if (isBluetoothEnabled() && hasBlePermission() && hasLocationPermission()) {
                checkBleReady = true;
            } else {
                checkBleReady = false;
            }
            PermissionConsumerCallback permissionConsumerCallback = this.consumerCallback;
            if (permissionConsumerCallback != null) {
                permissionConsumerCallback.onPermissionChanged("BLE", checkBleReady);
            }
            BlePermissionConsumerCallback blePermissionConsumerCallback = this.bleConsumerCallback;
            if (blePermissionConsumerCallback != null) {
                // Computed without the adapter state, so a consumer from checkBlePermissionOnly is
                // not told false just because Bluetooth is switched off.
                boolean granted = hasBlePermission() && hasLocationPermission();
                blePermissionConsumerCallback.onBlePermissionChanged(granted);
            }
        }
    }

    /**
     * Unlike checkPermission, this ignores the adapter switch and registers no receiver; it only
     * arms checkBleState and replies with the permission result as success data.
     */
    public void checkBlePermissionOnly(ITUNIChannelCallback<ThingPluginResult<Boolean>> iTUNIChannelCallback, BlePermissionConsumerCallback blePermissionConsumerCallback) {
        this.bleListening.set(true);
        this.bleConsumerCallback = blePermissionConsumerCallback;
        boolean granted = hasBlePermission() && hasLocationPermission();
        L.i(TAG, "check only ble pm except switch toggle = " + granted);
        TUNIResultUtil.callbackSuccessData(iTUNIChannelCallback, granted);
    }

    private boolean checkBleReady() {
        return isBluetoothEnabled() && hasBlePermission() && hasLocationPermission();
    }

    /**
     * Reports current readiness and then starts listening for changes. Unknown types report false.
     * Both outcomes go back as success data carrying a Boolean, so a missing permission is not a
     * channel error. Listening starts after the reply, whatever the result.
     */
    public void checkPermission(Activity activity, String permissionType, ITUNIChannelCallback<ThingPluginResult<Boolean>> iTUNIChannelCallback, ITUNIChannelCallback<ThingPluginResult> extraCallback, PermissionConsumerCallback permissionConsumerCallback) {
        boolean granted;
        if (permissionType.equals("BLE")) {
            granted = checkBleReady();
        } else if (permissionType.equals("WIFI")) {
            granted = isWifiReady(activity);
        } else {
            granted = false;
        }
        if (granted) {
            TUNIResultUtil.callbackSuccessData(iTUNIChannelCallback, Boolean.TRUE);
        } else {
            L.i(TAG, "no Permission : " + permissionType);
            TUNIResultUtil.callbackSuccessData(iTUNIChannelCallback, Boolean.FALSE);
        }
        listenPermissionChange(activity, permissionType, permissionConsumerCallback);
    }

    /**
     * Helpers that were never registered only log and return, so a second release just logs.
     */
    public void release(Context context) {
        this.bleListening.set(false);
        this.consumerCallback = null;
        WifiPermissionHelper.getInstance().unregister((Application) context.getApplicationContext());
        BlePermissionHelper.getInstance().unregister((Application) context.getApplicationContext());
    }

    /**
     * Waits one second on the handler, then requests through the callback's activity; if the
     * callback or its activity is null by then, nothing is requested and no result is reported.
     * The same callback receives the permission outcome as a PermissionConsumerCallback.
     */
    public void requestPermissionDelayed(final String permissionType, final ITUNIChannelCallback<ThingPluginResult> iTUNIChannelCallback, final ITUNIChannelCallback<ThingPluginResult> extraCallback, final PermissionRequestCallback permissionRequestCallback) {
        L.i(TAG, "start request permission " + permissionType);
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (permissionRequestCallback != null && permissionRequestCallback.getActivity() != null) {
                    L.i(PermissionHelp.TAG, "start request");
                    PermissionHelp.this.dispatchRequest(permissionRequestCallback.getActivity(), permissionType, iTUNIChannelCallback, extraCallback, permissionRequestCallback);
                }
            }
        }, 1000L);
    }

    private boolean hasBlePermission() {
        // On Android 12 and above, SCAN, CONNECT and ADVERTISE must all be granted; below that,
        // both legacy permissions must be held and the device must report the BLE hardware
        // feature.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            boolean granted = isPermissionGranted("android.permission.BLUETOOTH_SCAN", ThingBaseSdk.getApplication()) && isPermissionGranted("android.permission.BLUETOOTH_CONNECT", ThingBaseSdk.getApplication()) && isPermissionGranted("android.permission.BLUETOOTH_ADVERTISE", ThingBaseSdk.getApplication());
            L.i(TAG, "has ble permission = " + granted);
            return granted;
        } else if (!hasPermission(ThingBaseSdk.getApplication(), "android.permission.BLUETOOTH_ADMIN") || !hasPermission(ThingBaseSdk.getApplication(), "android.permission.BLUETOOTH")) {
            L.i(TAG, "This version not support bluetooth");
            return false;
        } else {
            return ThingBaseSdk.getApplication().getPackageManager().hasSystemFeature("android.hardware.bluetooth_le");
        }
    }

    private boolean hasLocationPermission() {
        boolean fineGranted = isPermissionGranted("android.permission.ACCESS_FINE_LOCATION", ThingBaseSdk.getApplication());
        // From Android 12 either fine or coarse location is enough, and below it only fine
        // location counts, matching what requestBlePermissions asks for. For example, coarse alone
        // gives true on 12 but false on 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            boolean coarseGranted = isPermissionGranted("android.permission.ACCESS_COARSE_LOCATION", ThingBaseSdk.getApplication());
            boolean granted = fineGranted || coarseGranted;
            StringBuilder sb = new StringBuilder();
            sb.append("has location permission ");
            sb.append(coarseGranted || fineGranted);
            return granted;
        }
        return fineGranted;
    }

    @SuppressLint({"MissingPermission"})
    private void requestBlePermissions(Activity activity, final ITUNIChannelCallback<ThingPluginResult> iTUNIChannelCallback, final PermissionConsumerCallback permissionConsumerCallback) {
        String[] permissions;
        // The requested set mirrors the checks for each version; below Android 12 the legacy
        // Bluetooth permissions are not requested because they are granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions = new String[]{"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_ADVERTISE", "android.permission.ACCESS_COARSE_LOCATION"};
        } else {
            permissions = new String[]{"android.permission.ACCESS_FINE_LOCATION"};
        }
        new PermissionFragmentHelp(activity).requestPermissions(permissions, new PermissionCallback() {
            @Override
            public void onPermissionsResult(String[] requestedPermissions, int[] grantResults) {
                // With no consumer the result is dropped.
                if (permissionConsumerCallback != null) {
                    int length = grantResults.length;
                    int i = 0;
                    boolean allGranted = true;
                    // The loop stops at the first denied entry; an empty grantResults leaves
                    // allGranted true, so the reported value then depends only on the adapter.
                    while (true) {
                        if (i >= length) {
                            break;
                        }
                        int grantResult = grantResults[i];
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            allGranted = false;
                            break;
                        }
                        allGranted = grantResult == PackageManager.PERMISSION_GRANTED;
                        i++;
                    }
                    if (allGranted) {
                        // Granted permissions still report false while the adapter is off.
                        permissionConsumerCallback.onPermissionChanged("BLE", PermissionHelp.this.isBluetoothEnabled());
                    } else {
                        permissionConsumerCallback.onPermissionChanged("BLE", false);
                    }
                }
            }
        });
        // Runs right after the request is issued, not after its result. The enable prompt
        // therefore appears only when Bluetooth permissions are already held and the adapter is
        // off, and never once the activity is destroyed.
        if (activity.isDestroyed() || isBluetoothEnabled() || !hasBlePermission()) {
            return;
        }
        // Opens the system prompt to turn Bluetooth on; no result is read from it here, so a
        // change reaches consumers only through the state listener.
        activity.startActivity(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"));
    }

    private void requestWifiPermissions(Activity activity, ITUNIChannelCallback<ThingPluginResult> iTUNIChannelCallback, PermissionConsumerCallback permissionConsumerCallback) {
        // Nothing is requested for Wi-Fi.
    }

    private void dispatchRequest(Activity activity, String permissionType, ITUNIChannelCallback<ThingPluginResult> iTUNIChannelCallback, ITUNIChannelCallback<ThingPluginResult> extraCallback, PermissionConsumerCallback permissionConsumerCallback) {
        // Any other type is ignored, and WIFI requests nothing.
        if (permissionType.equals("BLE")) {
            requestBlePermissions(activity, iTUNIChannelCallback, permissionConsumerCallback);
        } else if (permissionType.equals("WIFI")) {
            requestWifiPermissions(activity, iTUNIChannelCallback, permissionConsumerCallback);
        }
    }

    /**
     * Supplies the activity when the delayed request runs, so the request is skipped if
     * getActivity returns null by then.
     */
    public interface PermissionRequestCallback extends PermissionConsumerCallback {
        Activity getActivity();
    }
}
