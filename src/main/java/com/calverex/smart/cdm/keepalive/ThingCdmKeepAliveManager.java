/*
 * Tracks and drives Companion Device Manager associations and background keep-alive for BLE
 * anti-lost devices. The action methods resolve a device id into a DeviceBean and formatted MAC,
 * check support and API level, then pick a strategy. The MAC route associates and observes by
 * Bluetooth address, keeping per-device flags in ownerStates and a MAC-to-owner map under one
 * lock. The manufacturer-data route stores an association id in CdmMappingStore and registers a
 * scan filter with an optional BleKeepAliveService through reflection. Chooser results come back
 * through adapter callbacks, which settle state, release temporary managers and answer the caller,
 * while the cleanup methods stop observation, disassociate and wipe stored and in-memory state.
 */
package com.calverex.smart.cdm.keepalive;

import android.app.Activity;
import android.app.PendingIntent;
import android.bluetooth.le.ScanFilter;
import android.companion.AssociationInfo;
import android.companion.CompanionDeviceManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.calverex.sdk.core.PluginManager;
import com.calverex.smart.android.ble.IThingBleManager;
import com.calverex.smart.android.ble.builder.BleConnectBuilder;
import com.calverex.smart.android.common.cdmbluetooth.CdmBleManager;
import com.calverex.smart.android.common.cdmbluetooth.callback.ICdmBleAssociationCallback;
import com.calverex.smart.android.common.cdmbluetooth.model.CdmBleDevice;
import com.calverex.smart.android.common.cdmbluetooth.model.CdmBleError;
import com.calverex.smart.android.common.cdmbluetooth.model.CdmBleOperationResult;
import com.calverex.smart.android.common.cdmbluetooth.model.CdmBleOperationStatus;
import com.calverex.smart.android.common.cdmbluetooth.request.CdmBleAssociationRequest;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.antlost.api.AntiLostCategoryFilter;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.cdm.keepalive.api.ThingCdmActionCallback;
import com.calverex.smart.cdm.keepalive.api.ThingCdmAssociationPageResultCallback;
import com.calverex.smart.cdm.keepalive.api.ThingCdmAssociationStatus;
import com.calverex.smart.cdm.keepalive.blekeepalive.ThingBleKeepAliveReceiver;
import com.calverex.smart.cdm.keepalive.blekeepalive.ThingScanFilterFactory;
import com.calverex.smart.cdm.keepalive.storage.CdmMappingStore;
import com.calverex.smart.cdm.keepalive.strategy.KeepAliveStrategy;
import com.calverex.smart.cdm.keepalive.strategy.KeepAliveStrategyResolver;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.interior.api.IThingBlePlugin;
import com.calverex.smart.sdk.ThingSdk;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Process-wide keep-alive state behind the eagerly built INSTANCE; every change this class makes
 * to DeviceOwnerState fields happens while holding lock, which also makes getOwnerState's
 * get-then-put safe.
 */
final class ThingCdmKeepAliveManager {

    /**
     * Request code passed to startIntentSenderForResult when the system association chooser is
     * launched, so the hosting activity receives the chooser result under this code.
     */
    private static final int REQUEST_CODE_ASSOCIATION = 20312;
    private static final String LOG_TAG = "ThingCdmKeepAlive";

    /**
     * Keyed by a random UUID per openAssociationListPage call; the key travels to the list
     * activity as an extra, and completePageResult removes the entry, so each callback fires at
     * most once.
     */
    @NonNull
    public final ConcurrentMap<String, ThingCdmAssociationPageResultCallback> pageResultCallbacks =
            new ConcurrentHashMap<>();

    /**
     * Device id paired with its cached DeviceBean and the MAC from formatMac, which is upper-case
     * colon form or null when the bean's MAC doesn't parse.
     */
    public static final class ResolvedDevice {
        @NonNull
        public final String devId;
        @NonNull
        public final DeviceBean deviceBean;
        @Nullable
        public final String mac;

        private ResolvedDevice(@NonNull String devId, @NonNull DeviceBean deviceBean, @Nullable String mac) {
            this.devId = devId;
            this.deviceBean = deviceBean;
            this.mac = mac;
        }
    }

    /**
     * Flags read by computeAssociationStatus and reportNotAssociated: associating is set while a
     * MAC-route chooser request is outstanding, observing marks a system association believed
     * present, owned marks that this devId holds the observingOwnerByMac entry, and revoked
     * records that a known association disappeared.
     */
    public static final class DeviceOwnerState {
        @NonNull
        public final String devId;
        public boolean associating;
        public boolean observing;
        public boolean owned;
        public boolean revoked;
        /**
         * Holds the formatted MAC this state is bound to; updateMacOwnership compares it with the
         * device's current MAC to spot a change, and cleanup adds it to the addresses to
         * disassociate.
         */
        @Nullable
        public String ownerDevId;

        private DeviceOwnerState(@NonNull String devId) {
            this.devId = devId;
        }
    }
    /**
     * MAC-route requests awaiting a system result, keyed by devId; a newer request for the same
     * devId replaces and disposes the older entry, and callbacks remove only their own entry with
     * the two-argument remove.
     */
    @NonNull
    public final ConcurrentMap<String, PendingAssociation> pendingAssociations =
            new ConcurrentHashMap<>();
    /**
     * Everything needed to finish or abandon one MAC-route request: the manager that issued it,
     * whether that manager is a temporary activity-bound one to release afterwards, the caller's
     * callback and a weak link to the launching activity so a waiting request doesn't keep the
     * activity alive.
     */
    public static final class PendingAssociation {
        @NonNull
        public final String devId;
        @NonNull
        public final String mac;
        @NonNull
        public final CdmBleManager manager;
        public final boolean needTempManager;
        @NonNull
        public final ThingCdmActionCallback callback;
        @NonNull
        public final WeakReference<Activity> activityRef;

        /**
         * Cancels the request on its manager and releases a temporary manager, each in its own try
         * so one failure doesn't skip the other; it neither updates DeviceOwnerState nor answers
         * the callback.
         */
        public final void dispose(@NonNull String reason) {
            L.i(LOG_TAG, "PendingAssociation dispose, devId=" + devId
                    + ", reason=" + reason + ", needTempManager=" + needTempManager);
            try {
                manager.cancelPendingAssociation(reason);
            } catch (Exception e) {
                L.e(LOG_TAG, "PendingAssociation cancel failed, devId=" + devId
                        + ", reason=" + reason, e);
            }
            if (needTempManager) {
                try {
                    manager.release();
                } catch (Exception e) {
                    L.e(LOG_TAG, "PendingAssociation release tempManager failed, devId=" + devId, e);
                }
            }
            // With the reference cleared, a late onAssociationPending gets null and takes the
            // activity-gone path, ending the request as CANCELLED.
            activityRef.clear();
        }

        private PendingAssociation(@NonNull String devId, @NonNull String mac, @NonNull CdmBleManager manager, boolean needTempManager,
                                   @NonNull ThingCdmActionCallback callback, @NonNull WeakReference<Activity> activityRef) {
            this.devId = devId;
            this.mac = mac;
            this.manager = manager;
            this.needTempManager = needTempManager;
            this.callback = callback;
            this.activityRef = activityRef;
        }
    }

    /**
     * Maps a formatted MAC to the one devId whose keep-alive observation owns it, which lets
     * several device ids sharing a MAC hand observation over without restarting it (see
     * transferOwnership).
     */
    @NonNull
    public final ConcurrentMap<String, String> observingOwnerByMac = new ConcurrentHashMap<>();

    /**
     * Built during class initialization; the constructor reads the application through ThingSdk,
     * so the SDK application must be available before this class is first touched.
     */
    public static final ThingCdmKeepAliveManager INSTANCE = new ThingCdmKeepAliveManager();
    /**
     * Long-lived manager on the application context; MAC-route and manufacturer-data requests use
     * it directly from API 33, while lower levels create a temporary activity-bound manager per
     * request.
     */
    @NonNull
    public final CdmBleManager cdmBleManager;
    /**
     * Private preferences holding one 'dev_mac_' + devId entry per device with the last MAC bound
     * to it; cleanupAll wipes the whole file.
     */
    @NonNull
    public final SharedPreferences prefs;
    /**
     * Persistent manufacturer-data mapping of devId to association id, product-MAC hex and
     * strategy; a stored strategy is what sends cleanup down the manufacturer-data path.
     */
    @NonNull
    public final CdmMappingStore mappingStore;
    /**
     * Stops observation of one address and disassociates it if the system still lists it; the
     * steps sit in separate try blocks so a failed stop doesn't prevent disassociation. Used for
     * stale addresses after a MAC change and for every address gathered by cleanup.
     */
    public final void cleanupAddress(@NonNull String mac, @NonNull String devId, @NonNull String reason) {
        try {
            if (isObservingAvailable()) {
                cdmBleManager.stopObservingDevice(mac);
            }
        } catch (Exception e) {
            L.e(LOG_TAG, "cleanupAddress stopObservingDevice failed, devId=" + devId
                    + ", reason=" + reason + ", mac=" + mac, e);
        }
        // Disassociating by address needs API 26, and the isDeviceAssociated check keeps it from
        // running for an address the system no longer knows.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && cdmBleManager.isDeviceAssociated(mac)) {
                cdmBleManager.disassociate(mac);
                L.i(LOG_TAG, "cleanupAddress disassociated retired, devId=" + devId
                        + ", reason=" + reason + ", mac=" + mac);
            }
        } catch (Exception e) {
            L.e(LOG_TAG, "cleanupAddress disassociate failed, devId=" + devId
                    + ", reason=" + reason + ", mac=" + mac, e);
        }
    }
    /**
     * Guards ownerStates entries, their flags and the observingOwnerByMac updates made with them;
     * startObservingDevice and stopObservingDevice in the start and stop paths run with it
     * released, and state is fetched again afterwards.
     */
    @NonNull
    public final Object lock = new Object();
    /**
     * Created lazily by getOwnerState; cleanup removes a single entry and cleanupAll clears them
     * all.
     */
    @NonNull
    public final Map<String, DeviceOwnerState> ownerStates = new ConcurrentHashMap<>();

    /**
     * Opens the app-context CDM manager, the private state preferences and the mapping store, then
     * logs which CDM features this API level offers.
     */
    public ThingCdmKeepAliveManager() {
        cdmBleManager = new CdmBleManager(getAppContext());
        prefs = getAppContext().getSharedPreferences("thing_cdm_keepalive_state", Context.MODE_PRIVATE);
        mappingStore = new CdmMappingStore(getAppContext());
        L.i(LOG_TAG, "manager init: apiLevel=" + Build.VERSION.SDK_INT
                + ", associationAvailable=" + isAssociationAvailable()
                + ", observingAvailable=" + isObservingAvailable());
    }

    /**
     * Returns the eagerly built singleton; calling the public constructor instead would give a
     * separate instance with its own in-memory maps.
     */
    @NonNull
    public static ThingCdmKeepAliveManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only the bean's id is used and the bean is re-read from the home data cache, so a bean
     * missing from that cache yields UNKNOWN.
     */
    @NonNull
    public ThingCdmAssociationStatus inspectDeviceStatus(@Nullable DeviceBean deviceBean) {
        return inspectStatus(resolveDevice(deviceBean));
    }

    /**
     * Returns null for an empty id or a device absent from the home cache, but keeps a device
     * whose MAC fails formatMac, leaving mac null.
     */
    @Nullable
    public final ResolvedDevice resolveDeviceById(@Nullable String devId) {
        if (TextUtils.isEmpty(devId)) {
            return null;
        }
        DeviceBean deviceBean = ThingHomeSdk.getDataInstance().getDeviceBean(devId);
        if (deviceBean == null) {
            return null;
        }
        return new ResolvedDevice(devId, deviceBean, formatMac(deviceBean));
    }
    /**
     * Reaches the BLE plugin through PluginManager; null when no plugin is registered, which
     * queryBleDeviceType turns into -1.
     */
    @Nullable
    public final IThingBleManager getThingBleManager() {
        IThingBlePlugin plugin = PluginManager.service(IThingBlePlugin.class);
        return plugin == null ? null : plugin.getThingBleManager();
    }

    /**
     * Collects ids of home devices that pass the BLE-type, local-online and support filters and
     * whose status is NOT_ASSOCIATED or ASSOCIATION_REVOKED; an invalid homeId or a home with no
     * cached devices yields an empty list. Each candidate goes through inspectDeviceStatus, so the
     * scan also rebinds stored MACs and may clean up stale addresses as a side effect.
     */
    @NonNull
    public List<String> listUnassociatedDevIds(long homeId) {
        List<String> unassociatedDevIds = new ArrayList<>();
        if (homeId <= 0L) {
            L.i(LOG_TAG,"hasUnassociatedSupportedDeviceInHome result: invalid homeId="
                    + homeId + ", unassociatedDevIds=" + unassociatedDevIds);
            return unassociatedDevIds;
        }
        HomeBean homeBean = ThingHomeSdk.getDataInstance().getHomeBean(homeId);
        if (homeBean == null || homeBean.getDeviceList() == null || homeBean.getDeviceList().isEmpty()) {
            L.i(LOG_TAG,"hasUnassociatedSupportedDeviceInHome result: no devices in home, homeId="
                    + homeId + ", unassociatedDevIds=" + unassociatedDevIds);
            return unassociatedDevIds;
        }
        // The cheap bean checks run first, so offline or non-BLE devices are never inspected
        // against the system CDM state.
        for (DeviceBean deviceBean : homeBean.getDeviceList()) {
            if (deviceBean == null
                    || TextUtils.isEmpty(deviceBean.getDevId())
                    || !isBleDeviceType(deviceBean)
                    || !ThingHomeSdk.getBleManager().isBleLocalOnline(deviceBean.getDevId())
                    || !isSupportedBean(deviceBean)) {
                continue;
            }
            ThingCdmAssociationStatus status = inspectDeviceStatus(deviceBean);
            // ASSOCIATING, ASSOCIATED, OBSERVING and the error statuses are left out, so a device
            // with a request in flight isn't offered again.
            if (status == ThingCdmAssociationStatus.NOT_ASSOCIATED
                    || status == ThingCdmAssociationStatus.ASSOCIATION_REVOKED) {
                unassociatedDevIds.add(deviceBean.getDevId());
            }
        }
        if (!unassociatedDevIds.isEmpty()) {
            L.i(LOG_TAG,"hasUnassociatedSupportedDeviceInHome result, homeId="
                    + homeId + ", unassociatedDevIds=" + unassociatedDevIds);
        }
        return unassociatedDevIds;
    }

    /**
     * Any of the four BLE kinds qualifies; listUnassociatedDevIds uses this before the anti-lost
     * category check.
     */
    public final boolean isBleDeviceType(@NonNull DeviceBean deviceBean) {
        return deviceBean.isBleMesh()
                || deviceBean.isSingleBle()
                || deviceBean.isBeacon()
                || deviceBean.isBluetooth();
    }

    /**
     * Support requires both the anti-lost category and a MAC accepted by formatMac, judged on the
     * bean re-read from the cache.
     */
    public boolean isSupportedBean(@Nullable DeviceBean deviceBean) {
        return isSupportedDevice(resolveDevice(deviceBean));
    }

    /**
     * Checks run in order: no device gives UNKNOWN, unsupported gives UNSUPPORTED, no CDM gives
     * UNAVAILABLE; only then is state read and updated under the lock. The stale address from the
     * rebind is cleaned after the lock is released, since that cleanup calls into the system CDM
     * service.
     */
    @NonNull
    public final ThingCdmAssociationStatus inspectStatus(@Nullable ResolvedDevice resolvedDevice) {
        if (resolvedDevice == null) {
            return ThingCdmAssociationStatus.UNKNOWN;
        }
        if (!isSupportedDevice(resolvedDevice)) {
            return ThingCdmAssociationStatus.UNSUPPORTED;
        }
        if (!isAssociationAvailable()) {
            return ThingCdmAssociationStatus.UNAVAILABLE;
        }
        String staleMac = null;
        ThingCdmAssociationStatus result;
        synchronized (lock) {
            DeviceOwnerState state = getOwnerState(resolvedDevice.devId);
            staleMac = updateMacOwnership(state, resolvedDevice);
            result = computeAssociationStatus(state, resolvedDevice.mac);
        }
        cleanupStaleAddress(staleMac, resolvedDevice.devId, "inspect_status");
        return result;
    }
    /**
     * Empty input and devices without CDM are skipped; keepDevId and reason end up only in log
     * lines.
     */
    public final void cleanupStaleAddress(@Nullable String staleMac, @NonNull String keepDevId, @NonNull String reason) {
        if (!TextUtils.isEmpty(staleMac) && isAssociationAvailable()) {
            cleanupAddress(staleMac, keepDevId, reason);
        }
    }
    /**
     * Derives a status and updates flags as a side effect, so callers hold lock. The
     * manufacturer-data branch decides by stored association id, the MAC branch by asking the
     * system about the address. Example: a fresh state with an unassociated MAC has no flags set
     * and returns NOT_ASSOCIATED, while the same MAC after an earlier success left observing true
     * returns ASSOCIATION_REVOKED.
     */
    @NonNull
    public final ThingCdmAssociationStatus computeAssociationStatus(@NonNull DeviceOwnerState state, @NonNull String mac) {
        if (state.associating) {
            return ThingCdmAssociationStatus.ASSOCIATING;
        }
        // Devices with a stored CDM_MFD_SCAN strategy are judged by their association id alone;
        // the MAC check below is skipped for them.
        if (mappingStore.getStrategy(state.devId) == KeepAliveStrategy.CDM_MFD_SCAN) {
            int id = mappingStore.getAssociationId(state.devId);
            // A negative id counts as no stored association. Below API 33 isAssociationIdAlive
            // reports every non-negative id as alive, so there a stored mapping alone yields
            // ASSOCIATED.
            if (id >= 0 && isAssociationIdAlive(id)) {
                state.observing = true;
                state.revoked = false;
                return ThingCdmAssociationStatus.ASSOCIATED;
            }
            // A stored id the system no longer knows drops the mapping and marks the device
            // revoked.
            if (id >= 0) {
                L.w(LOG_TAG, "MFD associationId no longer alive, clear mapping, devId=" + state.devId + ", id=" + id);
                mappingStore.remove(state.devId);
                state.revoked = true;
                state.observing = false;
                return ThingCdmAssociationStatus.ASSOCIATION_REVOKED;
            }
            return ThingCdmAssociationStatus.NOT_ASSOCIATED;
        }
        if (cdmBleManager.isDeviceAssociated(mac)) {
            state.observing = true;
            state.revoked = false;
            // OBSERVING is returned only when this devId owns observation and the API level
            // supports it, and the put re-asserts this devId in the map. Without observing
            // support, any ownership left over is cleared so the device reads as plain ASSOCIATED.
            if (state.owned && isObservingAvailable()) {
                observingOwnerByMac.put(mac, state.devId);
                return ThingCdmAssociationStatus.OBSERVING;
            }
            if (!isObservingAvailable()) {
                clearOwnership(state);
            }
            return ThingCdmAssociationStatus.ASSOCIATED;
        }

        // An association that was known before but is gone now counts as revoked.
        boolean wasActive = state.revoked
                || state.observing
                || state.owned
                || TextUtils.equals(observingOwnerByMac.get(mac), state.devId);
        // Ownership is cleared only after wasActive is computed, because clearing first would drop
        // the owned flag and map entry that check reads.
        clearOwnership(state);
        state.observing = false;
        if (wasActive) {
            state.revoked = true;
            return ThingCdmAssociationStatus.ASSOCIATION_REVOKED;
        }
        return ThingCdmAssociationStatus.NOT_ASSOCIATED;
    }
    /**
     * Cancels the outstanding MAC-route request for devId, settles its state as a plain failure,
     * releases any temporary manager and reports CANCELLED to the original callback. Returns false
     * with no side effects when nothing is pending; otherwise returns what the manager's cancel
     * reported, with state settled either way. Manufacturer-data requests aren't kept in
     * pendingAssociations and can't be cancelled here.
     */
    public boolean cancelPendingAssociation2(@NonNull String devId) {
        PendingAssociation pending = pendingAssociations.remove(devId);
        if (pending == null) {
            L.i(LOG_TAG, "cancelPendingAssociation no-op: no pending, devId=" + devId);
            return false;
        }
        L.i(LOG_TAG, "cancelPendingAssociation by caller, devId=" + devId);
        boolean cancelled = pending.manager.cancelPendingAssociation("cancel_by_caller");
        finishAssociation(devId, pending, false, false);
        pending.callback.onError("CANCELLED", "Association cancelled by caller");
        return cancelled;
    }
    /**
     * Starts the association list screen with the home id and callback id as extras; a
     * non-positive homeId answers false at once without storing the callback, and a failed
     * startActivity removes it before answering false.
     */
    public void openAssociationListPage(@NonNull Activity activity, long homeId,
                                        @NonNull ThingCdmAssociationPageResultCallback callback) {
        if (homeId <= 0L) {
            callback.onResult(false);
            return;
        }
        String callbackId = UUID.randomUUID().toString();
        pageResultCallbacks.put(callbackId, callback);
        try {
            Intent intent = new Intent(activity, ThingCdmAssociationListActivity.class);
            intent.putExtra("extra_home_id", homeId);
            intent.putExtra("extra_callback_id", callbackId);
            activity.startActivity(intent);
        } catch (Exception e) {
            pageResultCallbacks.remove(callbackId);
            L.e(LOG_TAG, "openAssociationListPage failed, homeId=" + homeId, e);
            callback.onResult(false);
        }
    }
    /**
     * Called with the id carried by the list activity; remove makes a repeat call with the same
     * id, or an empty or unknown id, do nothing.
     */
    public void completePageResult(@Nullable String callbackId, boolean associationChanged) {
        if (TextUtils.isEmpty(callbackId)) {
            return;
        }
        ThingCdmAssociationPageResultCallback callback = pageResultCallbacks.remove(callbackId);
        if (callback == null) {
            return;
        }
        callback.onResult(associationChanged);
    }

    /**
     * MAC-route association. After resolution, availability and strategy checks, the lock is used
     * to refuse a request already in progress and to succeed at once when the system already lists
     * the address. Otherwise associating is set, a PendingAssociation is registered and the
     * request goes to the manager; each terminal callback settles state with finishAssociation,
     * removes only its own pending entry and then answers the caller. resolveSupportedDevice has
     * already reported the error on a null result.
     */
    @RequiresApi
    public void requestAssociation(@NonNull Activity activity, @NonNull String devId, @NonNull ThingCdmActionCallback callback) {
        L.i(LOG_TAG, "requestAssociation enter, devId=" + devId
                + ", activity=" + activity.getClass().getSimpleName());
        ResolvedDevice device = resolveSupportedDevice(devId, callback);
        if (device == null) {
            L.e(LOG_TAG, "requestAssociation abort: device resolve / support check failed, devId=" + devId);
            return;
        }
        if (!isAssociationAvailable()) {
            L.e(LOG_TAG, "requestAssociation abort: CDM unavailable, devId=" + devId
                    + ", apiLevel=" + Build.VERSION.SDK_INT);
            callback.onError("UNAVAILABLE", "CDM association is unavailable on this device");
            return;
        }
        // Any strategy other than CDM_BY_MAC goes to the manufacturer-data path, which uses
        // neither the associating flag nor pendingAssociations.
        KeepAliveStrategy strategy = resolveStrategy(device.deviceBean);
        if (strategy != KeepAliveStrategy.CDM_BY_MAC) {
            L.i(LOG_TAG, "requestAssociation route to MFD path, devId=" + devId
                    + ", strategy=" + strategy);
            requestAssociationByManufacturerData(activity, device, strategy, callback);
            return;
        }
        String mac;
        String staleMac = null;
        synchronized (lock) {
            mac = device.mac;
            DeviceOwnerState state = getOwnerState(devId);
            staleMac = updateMacOwnership(state, device);
            // A second request while the first is outstanding is refused with
            // ASSOCIATION_IN_PROGRESS; the stale address from the rebind is still cleaned before
            // returning.
            if (state.associating) {
                cleanupStaleAddress(staleMac, devId, "request_association_busy");
                L.e(LOG_TAG, "requestAssociation reject: association already in progress, devId=" + devId);
                callback.onError("ASSOCIATION_IN_PROGRESS", "Association already in progress");
                return;
            }
            if (cdmBleManager.isDeviceAssociated(mac)) {
                state.observing = true;
                state.revoked = false;
                cleanupStaleAddress(staleMac, devId, "request_association_already_associated");
                L.i(LOG_TAG, "requestAssociation short-circuit: already associated, devId=" + devId
                        + ", mac=" + mac);
                callback.onSuccess();
                return;
            }
            // Set before the lock is released so a concurrent request for the same devId sees it
            // and is refused; finishAssociation clears it in each terminal callback below.
            state.associating = true;
        }

        cleanupStaleAddress(staleMac, devId, "request_association_prepare");

        // Below API 33 a manager bound to the activity is needed to launch the chooser.
        boolean needTempManager = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU;
        CdmBleManager manager = needTempManager ? new CdmBleManager(activity) : cdmBleManager;
        PendingAssociation pending =
                new PendingAssociation(devId, mac, manager, needTempManager, callback, new WeakReference<>(activity));
        // The previous entry, if any, is disposed after being replaced and before the new request
        // is dispatched; dispose doesn't answer its callback.
        PendingAssociation oldPending = pendingAssociations.put(devId, pending);
        if (oldPending != null) {
            L.i(LOG_TAG, "requestAssociation replaces previous pending, devId=" + devId);
            oldPending.dispose("replaced_by_new_request");
        }

        L.i(LOG_TAG, "requestAssociation dispatch to CdmBleManager, devId=" + devId
                + ", mac=" + mac + ", needTempManager=" + needTempManager);
        // withBleAddress targets this one formatted MAC; each override settles state before
        // answering the caller, so a status check made from the caller's callback sees the final
        // flags.
        manager.requestAssociation(CdmBleAssociationRequest.withBleAddress(mac), new ICdmBleAssociationCallback.Adapter() {
            @Override
            public void onAssociationPending(@NonNull IntentSender intentSender) {
                // The weak reference is null once the activity is collected or the pending was
                // disposed; then, or when the activity is finishing or destroyed, the chooser
                // can't be shown and the request ends as CANCELLED.
                Activity currentActivity = pending.activityRef.get();
                if (currentActivity == null || currentActivity.isFinishing() || currentActivity.isDestroyed()) {
                    L.e(LOG_TAG, "requestAssociation pending but activity gone, devId=" + devId);
                    finishAssociation(devId, pending, false, false);
                    // The two-argument remove drops the entry only if it is still this request, so
                    // a newer request that replaced it stays registered.
                    pendingAssociations.remove(devId, pending);
                    callback.onError("CANCELLED", "Activity is no longer available when launching CDM chooser");
                    return;
                }
                try {
                    currentActivity.startIntentSenderForResult(intentSender, REQUEST_CODE_ASSOCIATION, null, 0, 0, 0);
                    L.i(LOG_TAG, "requestAssociation chooser launched, devId=" + devId
                            + ", activity=" + currentActivity.getClass().getSimpleName());
                } catch (IntentSender.SendIntentException e) {
                    L.e(LOG_TAG, "requestAssociation launch chooser failed, devId=" + devId, e);
                    finishAssociation(devId, pending, false, false);
                    pendingAssociations.remove(devId, pending);
                    callback.onError("LAUNCH_FAILED", e.getMessage() != null ? e.getMessage() : "Failed to launch CDM chooser");
                }
            }
            // Success settles state with observing set before answering; the address the system
            // reports is only logged.
            @Override
            public void onAssociationCreated(@NonNull CdmBleDevice associatedDevice) {
                L.i(LOG_TAG, "requestAssociation system callback success, devId=" + devId
                        + ", mac=" + associatedDevice.getAddress());
                finishAssociation(devId, pending, true, false);
                pendingAssociations.remove(devId, pending);
                callback.onSuccess();
            }
            @Override
            public void onFailure(@NonNull String errorMessage) {
                L.e(LOG_TAG, "requestAssociation system callback failure (legacy), devId=" + devId
                        + ", msg=" + errorMessage);
                finishAssociation(devId, pending, false, false);
                pendingAssociations.remove(devId, pending);
                callback.onError("ASSOCIATION_FAILED", errorMessage);
            }
            @Override
            public void onFailure(@NonNull CdmBleError error, @NonNull String errorMessage) {
                // Revocation is recognised by the enum constant's name, and only this failure kind
                // passes revoked=true into finishAssociation.
                boolean revoked = "ASSOCIATION_REVOKED".equals(error.name());
                L.e(LOG_TAG, "requestAssociation system callback failure, devId=" + devId
                        + ", error=" + error + ", revoked=" + revoked + ", msg=" + errorMessage);
                finishAssociation(devId, pending, false, revoked);
                pendingAssociations.remove(devId, pending);
                callback.onError(error.name(), errorMessage);
            }
        });
    }

    /**
     * Manufacturer-data association: the bean's MAC parsed as six product-MAC bytes becomes a scan
     * data and mask, and on success the association id, hex string and strategy go into
     * mappingStore before the BLE keep-alive filter is registered. If the device is online over
     * BLE at the start, the GATT link is dropped, dispatch waits 1200 ms on the main looper, and
     * every terminal callback asks for a reconnect. This path keeps no pending entry and sets no
     * owner-state flags.
     */
    @RequiresApi
    public final void requestAssociationByManufacturerData(@NonNull Activity activity, @NonNull ResolvedDevice device,
                                                           @NonNull KeepAliveStrategy strategy,
                                                           @NonNull ThingCdmActionCallback callback) {
        String devId = device.devId;
        byte[] productMacBytes = getProductMacBytes(device.deviceBean);
        if (productMacBytes == null) {
            L.e(LOG_TAG, "doRequestAssociationByManufacturerData abort: invalid productMac, devId=" + devId);
            callback.onError("INVALID_DEVICE", "Invalid productMac for manufacturer-data association");
            return;
        }
        // Hex form of the product-MAC bytes, stored in the mapping and parsed back by
        // startKeepConnectionByManufacturerData to rebuild the scan filter.
        String uuidHex = CdmMappingStore.toHex(productMacBytes);
        boolean needTempManager = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU;
        CdmBleManager manager = needTempManager ? new CdmBleManager(activity) : cdmBleManager;
        // Sampled once and captured by the callbacks, so reconnection follows the online state
        // before the chooser, not when it closes; a failed query aborts with UNAVAILABLE before
        // any request is made.
        boolean wasConnected;
        try {
            wasConnected = ThingHomeSdk.getBleManager().isBleLocalOnline(devId);
        } catch (Throwable ex) {
            L.e(LOG_TAG, "doRequestAssociationByManufacturerData query online failed, devId=" + devId, ex);
            callback.onError("UNAVAILABLE", "Failed to query device online state");
            return;
        }
        L.i(LOG_TAG, "doRequestAssociationByManufacturerData dispatch, devId=" + devId
                + ", productMac=" + uuidHex + ", strategy=" + strategy
                + ", needTempManager=" + needTempManager + ", wasConnected=" + wasConnected);

        ThingScanFilterFactory.DataMask mask = ThingScanFilterFactory.createDataMask(productMacBytes);
        CdmBleAssociationRequest request = CdmBleAssociationRequest.withBleManufacturerData(
                2000, mask.data, mask.mask);
        // Each terminal callback releases a temporary manager through finishMfdAssociation and
        // reconnects a formerly online device before answering the caller.
        ICdmBleAssociationCallback adapter = new ICdmBleAssociationCallback.Adapter() {
            @Override
            public void onAssociationPending(@NonNull IntentSender intentSender) {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    L.e(LOG_TAG, "MFD requestAssociation pending but activity gone, devId=" + devId);
                    finishMfdAssociation(needTempManager, manager);
                    reconnectAfterCdmIfNeeded(devId, wasConnected, "activity_gone");
                    callback.onError("CANCELLED", "Activity is no longer available when launching CDM chooser");
                    return;
                }
                try {
                    activity.startIntentSenderForResult(intentSender, REQUEST_CODE_ASSOCIATION, null, 0, 0, 0);
                    L.i(LOG_TAG, "MFD requestAssociation chooser launched, devId=" + devId);
                } catch (IntentSender.SendIntentException e) {
                    L.e(LOG_TAG, "MFD requestAssociation launch chooser failed, devId=" + devId, e);
                    finishMfdAssociation(needTempManager, manager);
                    reconnectAfterCdmIfNeeded(devId, wasConnected, "launch_failed");
                    callback.onError("LAUNCH_FAILED", e.getMessage() != null ? e.getMessage() : "Failed to launch CDM chooser");
                }
            }
            @Override
            public void onAssociationCreated(@NonNull CdmBleDevice associatedDevice) {
                int id = associatedDevice.getAssociationId();
                L.i(LOG_TAG, "MFD requestAssociation success, devId=" + devId
                        + ", associationId=" + id + ", uuidHex=" + uuidHex
                        + ", strategy=" + strategy);
                // The mapping is saved before observing is set up, so if registration fails the
                // stored id, hex and strategy remain for status checks and a later
                // startKeepConnection.
                mappingStore.save(devId, id, uuidHex, strategy);
                finishMfdAssociation(needTempManager, manager);
                CdmBleOperationResult result = applyMfdObserving(devId, id, uuidHex, strategy);
                if (result != null && result.getStatus() == CdmBleOperationStatus.ERROR) {
                    L.w(LOG_TAG, "MFD observing setup failed (will retry on startKeepConnection), devId=" + devId
                            + ", result=" + result);
                }
                reconnectAfterCdmIfNeeded(devId, wasConnected, "association_created");
                callback.onSuccess();
            }
            @Override
            public void onFailure(@NonNull String errorMessage) {
                L.e(LOG_TAG, "MFD requestAssociation failure (legacy), devId=" + devId
                        + ", msg=" + errorMessage);
                finishMfdAssociation(needTempManager, manager);
                reconnectAfterCdmIfNeeded(devId, wasConnected, "failure_legacy");
                callback.onError("ASSOCIATION_FAILED", errorMessage);
            }
            @Override
            public void onFailure(@NonNull CdmBleError error, @NonNull String errorMessage) {
                L.e(LOG_TAG, "MFD requestAssociation failure, devId=" + devId
                        + ", error=" + error + ", msg=" + errorMessage);
                finishMfdAssociation(needTempManager, manager);
                reconnectAfterCdmIfNeeded(devId, wasConnected, "failure_" + error.name());
                callback.onError(error.name(), errorMessage);
            }
        };
        // Wrapped in a Runnable so the immediate and the delayed branch send the same request with
        // the same adapter.
        Runnable dispatch = () -> manager.requestAssociation(request, adapter);
        if (wasConnected) {
            // Drop the GATT link first and give the device time to advertise again.
            disconnectGattForCdm(devId);
            // postDelayed takes milliseconds, so the request goes out 1.2 s later on the main
            // thread; the delay applies even if disconnectGattForCdm failed, since that method
            // only logs errors.
            new Handler(Looper.getMainLooper()).postDelayed(dispatch, 1200L);
        } else {
            dispatch.run();
        }
    }

    /**
     * Asks the SDK to disconnect just this devId; any Throwable is logged and swallowed so the
     * association flow carries on.
     */
    public final void disconnectGattForCdm(@NonNull String devId) {
        try {
            List<BleConnectBuilder> builders = new ArrayList<>();
            builders.add(new BleConnectBuilder().setDevId(devId));
            ThingHomeSdk.getBleManager().disconnectBleDevice(builders);
            L.i(LOG_TAG, "disconnectGattForCdm done, devId=" + devId);
        } catch (Throwable ex) {
            L.e(LOG_TAG, "disconnectGattForCdm failed, devId=" + devId, ex);
        }
    }

    /**
     * MAC-route keep-alive start. Under the lock it succeeds at once when this devId already owns
     * the MAC, reports not-associated or revoked when the system lacks the association, and hands
     * ownership over when another devId already observes the same MAC, since observation of that
     * address is already running. Only when nobody owns the MAC is startObservingDevice called,
     * outside the lock, after which this devId is recorded as owner.
     */
    @RequiresApi
    public void startKeepConnection(@NonNull String devId, @NonNull ThingCdmActionCallback callback) {
        L.i(LOG_TAG, "startKeepConnection enter, devId=" + devId);
        ResolvedDevice device = resolveSupportedDevice(devId, callback);
        if (device == null) {
            L.e(LOG_TAG, "startKeepConnection abort: device resolve / support check failed, devId=" + devId);
            return;
        }
        if (!isObservingAvailable()) {
            L.e(LOG_TAG, "startKeepConnection abort: observing unavailable, devId=" + devId
                    + ", apiLevel=" + Build.VERSION.SDK_INT);
            callback.onError("UNAVAILABLE", "CDM observing is unavailable on this device");
            return;
        }
        KeepAliveStrategy strategy = resolveStrategy(device.deviceBean);
        if (strategy != KeepAliveStrategy.CDM_BY_MAC) {
            L.i(LOG_TAG, "startKeepConnection route to MFD path, devId=" + devId
                    + ", strategy=" + strategy);
            startKeepConnectionByManufacturerData(devId, strategy, callback);
            return;
        }
        String mac;
        String staleMac = null;
        synchronized (lock) {
            mac = device.mac;
            DeviceOwnerState state = getOwnerState(devId);
            staleMac = updateMacOwnership(state, device);
            String currentOwner = observingOwnerByMac.get(mac);
            if (TextUtils.equals(currentOwner, devId)) {
                state.owned = true;
                state.observing = true;
                state.revoked = false;
                cleanupStaleAddress(staleMac, devId, "start_keep_connection_owned");
                L.i(LOG_TAG, "startKeepConnection short-circuit: already observing, devId=" + devId
                        + ", mac=" + mac);
                callback.onSuccess();
                return;
            }
            if (!cdmBleManager.isDeviceAssociated(mac)) {
                cleanupStaleAddress(staleMac, devId, "start_keep_connection_unassociated");
                L.e(LOG_TAG, "startKeepConnection abort: system reports not associated, devId=" + devId
                        + ", mac=" + mac);
                reportNotAssociated(state, callback);
                return;
            }
            if (!TextUtils.isEmpty(currentOwner)) {
                transferOwnership(mac, currentOwner, state);
                cleanupStaleAddress(staleMac, devId, "start_keep_connection_transfer");
                L.i(LOG_TAG, "startKeepConnection transferred ownership, fromDevId="
                        + currentOwner + ", toDevId=" + devId + ", mac=" + mac);
                callback.onSuccess();
                return;
            }
        }

        // On this path the stale cleanup runs with the lock released, unlike the early-return
        // branches above, which clean up while holding it.
        cleanupStaleAddress(staleMac, devId, "start_keep_connection_prepare");
        boolean success = cdmBleManager.startObservingDevice(mac);
        if (!success) {
            L.e(LOG_TAG, "startKeepConnection CdmBleManager.startObservingDevice returned false, devId=" + devId
                    + ", mac=" + mac);
            callback.onError("START_KEEP_CONNECTION_FAILED", "Failed to start CDM keepalive observing");
            return;
        }
        // The lock was released during startObservingDevice, so the state is fetched and rebound
        // again; if cleanup removed the entry meanwhile, getOwnerState creates a new one.
        synchronized (lock) {
            DeviceOwnerState state = getOwnerState(devId);
            updateMacOwnership(state, device);
            markObservingOwner(state, mac);
        }
        L.i(LOG_TAG, "startKeepConnection success, devId=" + devId + ", mac=" + mac);
        callback.onSuccess();
    }

    /**
     * MAC-route keep-alive stop. A device the system no longer lists gets DEVICE_NOT_ASSOCIATED or
     * ASSOCIATION_REVOKED. A devId that neither has the owned flag nor is the map's owner succeeds
     * without touching observation, so it can't stop observation another devId holds on a shared
     * MAC. The owner stops observing outside the lock, then gives up ownership while observing
     * stays true, as the association itself remains.
     */
    @RequiresApi
    public void stopKeepConnection(@NonNull String devId, @NonNull ThingCdmActionCallback callback) {
        L.i(LOG_TAG, "stopKeepConnection enter, devId=" + devId);
        ResolvedDevice device = resolveSupportedDevice(devId, callback);
        if (device == null) {
            L.e(LOG_TAG, "stopKeepConnection abort: device resolve / support check failed, devId=" + devId);
            return;
        }
        if (!isObservingAvailable()) {
            L.e(LOG_TAG, "stopKeepConnection abort: observing unavailable, devId=" + devId);
            callback.onError("UNAVAILABLE", "CDM observing is unavailable on this device");
            return;
        }
        KeepAliveStrategy strategy = resolveStrategy(device.deviceBean);
        if (strategy != KeepAliveStrategy.CDM_BY_MAC) {
            L.i(LOG_TAG, "stopKeepConnection route to MFD path, devId=" + devId
                    + ", strategy=" + strategy);
            stopKeepConnectionByManufacturerData(devId, strategy, callback);
            return;
        }
        String mac;
        String staleMac = null;
        synchronized (lock) {
            mac = device.mac;
            DeviceOwnerState state = getOwnerState(devId);
            staleMac = updateMacOwnership(state, device);
            if (!cdmBleManager.isDeviceAssociated(mac)) {
                cleanupStaleAddress(staleMac, devId, "stop_keep_connection_unassociated");
                L.e(LOG_TAG, "stopKeepConnection abort: system reports not associated, devId=" + devId
                        + ", mac=" + mac);
                reportNotAssociated(state, callback);
                return;
            }
            String currentOwner = observingOwnerByMac.get(mac);
            if (!state.owned && !TextUtils.equals(currentOwner, devId)) {
                state.observing = true;
                state.revoked = false;
                cleanupStaleAddress(staleMac, devId, "stop_keep_connection_not_owner");
                L.i(LOG_TAG, "stopKeepConnection no-op: ownership not held, devId=" + devId
                        + ", currentOwner=" + currentOwner + ", mac=" + mac);
                callback.onSuccess();
                return;
            }
        }

        cleanupStaleAddress(staleMac, devId, "stop_keep_connection_prepare");
        cdmBleManager.stopObservingDevice(mac);
        synchronized (lock) {
            DeviceOwnerState state = getOwnerState(devId);
            updateMacOwnership(state, device);
            clearOwnership(state);
            state.observing = true;
            state.revoked = false;
        }
        L.i(LOG_TAG, "stopKeepConnection success, devId=" + devId + ", mac=" + mac);
        callback.onSuccess();
    }
    /**
     * Removes what is known about one device. A stored strategy in mappingStore sends it to the
     * manufacturer-data cleanup alone. Otherwise the current MAC, the MAC in prefs and the MAC
     * bound in the owner state are gathered into an ordered set, state, prefs entry and pending
     * request are dropped, and each address is stopped and disassociated. Example: bean now
     * AA:BB:CC:DD:EE:02 while prefs hold AA:BB:CC:DD:EE:01 cleans both; when all three match, one
     * entry remains.
     */
    public void cleanup(@NonNull String devId) {
        L.i(LOG_TAG, "cleanup enter, devId=" + devId);
        if (mappingStore.getStrategy(devId) != null) {
            doCleanupByManufacturerData(devId);
            return;
        }
        ResolvedDevice device = resolveDeviceById(devId);
        LinkedHashSet<String> addressesToClean = new LinkedHashSet<>();
        addIfNotEmpty(addressesToClean, device == null ? null : device.mac);
        addIfNotEmpty(addressesToClean, getStoredMac(devId));
        synchronized (lock) {
            // Flags are also reset on the removed object, and clearOwnership drops its map entry
            // while that entry still names this devId.
            DeviceOwnerState state = ownerStates.remove(devId);
            if (state != null) {
                addIfNotEmpty(addressesToClean, state.ownerDevId);
                clearOwnership(state);
                state.associating = false;
                state.observing = false;
                state.revoked = false;
            }
        }
        removeStoredMac(devId);

        // If the system still reports on the disposed request afterwards, finishAssociation
        // recreates an owner state for devId through getOwnerState.
        PendingAssociation pending = pendingAssociations.remove(devId);
        if (pending != null) {
            L.i(LOG_TAG, "cleanup dispose pending association, devId=" + devId);
            pending.dispose("cleanup");
        }

        // Local state is already gone here; system cleanup is skipped when no address was found or
        // CDM isn't present.
        if (addressesToClean.isEmpty() || !isAssociationAvailable()) {
            L.i(LOG_TAG, "cleanup done early, devId=" + devId
                    + ", addressesToClean=" + addressesToClean.size()
                    + ", associationAvailable=" + isAssociationAvailable());
            return;
        }
        L.i(LOG_TAG, "cleanup disassociate begin, devId=" + devId
                + ", addressCount=" + addressesToClean.size());
        for (String mac : addressesToClean) {
            cleanupAddress(mac, devId, "cleanup");
        }

        L.i(LOG_TAG, "cleanup done, devId=" + devId);
    }
    /**
     * Null and empty strings are skipped; the LinkedHashSet drops duplicates and keeps insertion
     * order.
     */
    public final void addIfNotEmpty(@NonNull LinkedHashSet<String> target, @Nullable String value) {
        if (!TextUtils.isEmpty(value)) {
            target.add(value);
        }
    }

    /**
     * Resets the whole feature: pending requests are disposed, owner state, MAC map, prefs and
     * mapping store are wiped and the BLE keep-alive registration is removed, then every address
     * the manager reports as associated is stopped and disassociated, including ones not tracked
     * locally. When CDM is missing or the address list can't be read, only local state is cleared.
     */
    public void cleanupAll() {
        L.i(LOG_TAG, "cleanupAll enter, pendingCount=" + pendingAssociations.size()
                + ", ownerStatesCount=" + ownerStates.size()
                + ", observingOwnerByMacCount=" + observingOwnerByMac.size());
        // The values are copied and the map cleared before disposing, so dispose works through a
        // fixed list while the live map can take new entries.
        List<PendingAssociation> pendingList = new ArrayList<>(pendingAssociations.values());
        pendingAssociations.clear();
        for (PendingAssociation pending : pendingList) {
            pending.dispose("cleanup_all");
        }
        if (!pendingList.isEmpty()) {
            L.i(LOG_TAG, "cleanupAll disposed pendings=" + pendingList.size());
        }
        synchronized (lock) {
            for (DeviceOwnerState state : ownerStates.values()) {
                clearOwnership(state);
            }
            ownerStates.clear();
            observingOwnerByMac.clear();
        }

        prefs.edit().clear().apply();

        try {
            // The argument appears only in logs; unregistration goes by the receiver
            // PendingIntent, and any failure is ignored so local cleanup continues.
            unregisterBleKeepAliveByUuid("__cleanupAll__");
        } catch (Exception ignored) {
        }
        mappingStore.clear();
        L.i(LOG_TAG, "cleanupAll local state cleared");

        if (!isAssociationAvailable()) {
            L.i(LOG_TAG, "cleanupAll skip system cleanup: association unavailable");
            return;
        }
        List<String> associatedMacs;
        try {
            associatedMacs = cdmBleManager.getAssociatedDeviceAddresses();
        } catch (Exception e) {
            L.e(LOG_TAG, "cleanupAll getAssociatedDeviceAddresses failed", e);
            return;
        }
        int stopObservingCount = 0;
        int disassociateCount = 0;

        // The counters count only calls that returned without throwing; no isDeviceAssociated
        // check precedes disassociate here because the addresses come from the manager's own
        // associated list.
        for (String mac : associatedMacs) {
            if (TextUtils.isEmpty(mac)) {
                continue;
            }
            try {
                if (isObservingAvailable()) {
                    cdmBleManager.stopObservingDevice(mac);
                    stopObservingCount++;
                }
            } catch (Exception e) {
                L.e(LOG_TAG, "cleanupAll stopObservingDevice failed, mac=" + mac, e);
            }
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    cdmBleManager.disassociate(mac);
                    disassociateCount++;
                }
            } catch (Exception e) {
                L.e(LOG_TAG, "cleanupAll disassociate failed, mac=" + mac, e);
            }
        }
        L.i(LOG_TAG, "cleanupAll done, systemAssociated=" + associatedMacs.size()
                + ", stopObserving=" + stopObservingCount
                + ", disassociated=" + disassociateCount);
    }

    /**
     * Moves observation of mac from currentOwnerDevId to the target without stopping or restarting
     * it: the old owner loses only its owned flag and keeps observing, the target gains owned and
     * observing, and the map entry is overwritten. Callers hold lock.
     */
    public final void transferOwnership(@NonNull String mac, @NonNull String currentOwnerDevId, @NonNull DeviceOwnerState targetState) {
        DeviceOwnerState oldState = ownerStates.get(currentOwnerDevId);
        if (oldState != null) {
            oldState.owned = false;
        }
        targetState.owned = true;
        targetState.observing = true;
        targetState.revoked = false;
        observingOwnerByMac.put(mac, targetState.devId);
    }

    /**
     * Shared first step of the action methods: resolves devId and checks support, reporting
     * INVALID_DEVICE or UNSUPPORTED to the callback itself, so callers just return on null.
     */
    @Nullable
    public final ResolvedDevice resolveSupportedDevice(@Nullable String devId, @NonNull ThingCdmActionCallback callback) {
        ResolvedDevice device = resolveDeviceById(devId);
        if (device == null) {
            L.e(LOG_TAG, "resolveSupportedActionDevice fail: INVALID_DEVICE, devId=" + devId);
            callback.onError("INVALID_DEVICE", "Unable to resolve device for CDM keepalive");
            return null;
        }
        if (!isSupportedDevice(device)) {
            L.e(LOG_TAG, "resolveSupportedActionDevice fail: UNSUPPORTED, devId=" + devId
                    + ", hasMac=" + !TextUtils.isEmpty(device.mac)
                    + ", categorySupported=" + AntiLostCategoryFilter.isAntiLostCategory(device.deviceBean));
            callback.onError("UNSUPPORTED", "CDM keepalive is unsupported for this device");
            return null;
        }
        return device;
    }

    /**
     * Both strategies start from this check, so the manufacturer-data route also needs a MAC that
     * formatMac accepts.
     */
    public final boolean isSupportedDevice(@Nullable ResolvedDevice device) {
        if (device == null) {
            return false;
        }
        return AntiLostCategoryFilter.isAntiLostCategory(device.deviceBean)
                && !TextUtils.isEmpty(device.mac);
    }

    /**
     * Re-reads the bean from the home cache by its id instead of using the passed object.
     */
    @Nullable
    public final ResolvedDevice resolveDevice(@Nullable DeviceBean deviceBean) {
        return resolveDeviceById(deviceBean == null ? null : deviceBean.getDevId());
    }

    /**
     * Whitespace and ':', '-', '.' separators are stripped, then exactly 12 hex digits must
     * remain, otherwise null. Example: 'aa-bb-cc-dd-ee-ff' becomes 'aabbccddeeff', then
     * 'AA:BB:CC:DD:EE:FF'; 'aabb.ccdd.eeff' gives the same result, while a value with 11 digits
     * returns null.
     */
    @Nullable
    public final String formatMac(@Nullable DeviceBean deviceBean) {
        if (deviceBean == null || TextUtils.isEmpty(deviceBean.getMac())) {
            return null;
        }
        String raw = deviceBean.getMac().trim().replaceAll("\\s+", "");
        raw = raw.replace(":", "").replace("-", "").replace(".", "");
        if (raw.length() != 12 || !raw.matches("[0-9A-Fa-f]{12}")) {
            return null;
        }

        String upper = raw.toUpperCase(Locale.ROOT);
        StringBuilder formatted = new StringBuilder(17);
        // Steps two characters at a time and puts a colon before every pair but the first, giving
        // six pairs in 17 characters.
        for (int i = 0; i < upper.length(); i += 2) {
            if (formatted.length() > 0) {
                formatted.append(':');
            }
            formatted.append(upper, i, i + 2);
        }
        return formatted.toString();
    }
    /**
     * Get-then-put isn't atomic on its own; each caller in this class invokes it while holding
     * lock, which keeps one state object per devId.
     */
    @NonNull
    public final DeviceOwnerState getOwnerState(@NonNull String devId) {
        DeviceOwnerState state = ownerStates.get(devId);
        if (state == null) {
            state = new DeviceOwnerState(devId);
            ownerStates.put(devId, state);
        }
        return state;
    }
    /**
     * Binds the state to the device's current MAC and returns the previous MAC if it changed.
     */
    @Nullable
    public final String updateMacOwnership(@NonNull DeviceOwnerState state, @NonNull ResolvedDevice device) {
        // A first binding or an unchanged MAC returns null. Example: bound to AA:BB:CC:DD:EE:01
        // and now resolved as AA:BB:CC:DD:EE:02, the old MAC is returned as stale, this devId's
        // map entry for it is removed, all four flags reset and prefs store the new MAC. Callers
        // hold lock, and those that use the result pass it to cleanupStaleAddress.
        String staleOwnerMac = null;
        if (!TextUtils.isEmpty(state.ownerDevId)
                && !TextUtils.equals(state.ownerDevId, device.mac)) {
            staleOwnerMac = state.ownerDevId;
            observingOwnerByMac.remove(state.ownerDevId, state.devId);
            state.associating = false;
            state.observing = false;
            state.owned = false;
            state.revoked = false;
        }
        state.ownerDevId = device.mac;
        saveMac(state.devId, device.mac);
        return staleOwnerMac;
    }
    /**
     * Removes the map entry only while it still names this devId, so a device that took over the
     * same MAC keeps its ownership; observing and revoked are left to the caller.
     */
    public final void clearOwnership(@NonNull DeviceOwnerState state) {
        if (!TextUtils.isEmpty(state.ownerDevId)) {
            observingOwnerByMac.remove(state.ownerDevId, state.devId);
        }
        state.owned = false;
    }

    /**
     * Called after startObservingDevice succeeded; binds the state to mac and records it as owner
     * in both the flags and observingOwnerByMac.
     */
    public final void markObservingOwner(@NonNull DeviceOwnerState state, @NonNull String mac) {
        state.ownerDevId = mac;
        state.owned = true;
        state.observing = true;
        state.revoked = false;
        observingOwnerByMac.put(mac, state.devId);
    }
    /**
     * Settles a MAC-route request under the lock and releases a temporary manager afterwards.
     * Success sets observing and clears revoked; failure clears ownership and sets revoked only
     * for a revocation. Example: success=false, revoked=true leaves observing false and revoked
     * true, so a later status check gives ASSOCIATION_REVOKED unless the system lists the address
     * again.
     */
    public final void finishAssociation(@NonNull String devId, @NonNull PendingAssociation pending,
                                        boolean success, boolean revoked) {
        synchronized (lock) {
            DeviceOwnerState state = getOwnerState(devId);
            // The request's MAC is bound directly here, without the stale-address handling of
            // updateMacOwnership.
            state.ownerDevId = pending.mac;
            saveMac(devId, pending.mac);
            state.associating = false;
            state.observing = success;
            state.revoked = revoked && !success;
            if (!success) {
                clearOwnership(state);
            }
        }
        L.i(LOG_TAG, "finishAssociation, devId=" + devId + ", associated=" + success
                + ", revoked=" + revoked + ", needTempManager=" + pending.needTempManager);
        if (pending.needTempManager) {
            try {
                pending.manager.release();
            } catch (Exception e) {
                L.e(LOG_TAG, "finishAssociation tempManager release failed, devId=" + devId, e);
            }
        }
    }
    /**
     * Any sign of an earlier association (revoked, observing or owned) turns a missing association
     * into ASSOCIATION_REVOKED and keeps revoked set; otherwise the caller gets
     * DEVICE_NOT_ASSOCIATED. Ownership and observing are cleared in both cases, and callers hold
     * lock.
     */
    public final void reportNotAssociated(@NonNull DeviceOwnerState state,
                                          @NonNull ThingCdmActionCallback callback) {
        boolean revoked = state.revoked || state.observing || state.owned;
        clearOwnership(state);
        state.observing = false;
        state.revoked = revoked;
        if (revoked) {
            callback.onError("ASSOCIATION_REVOKED", "No active CDM association found for device");
            return;
        }
        callback.onError("DEVICE_NOT_ASSOCIATED", "No CDM association found for device");
    }
    /**
     * Reads the key 'dev_mac_' + devId, so devId 'abc' is stored under 'dev_mac_abc'.
     */
    @Nullable
    public final String getStoredMac(@NonNull String devId) {
        return prefs.getString("dev_mac_" + devId, null);
    }
    /**
     * A null or empty MAC deletes the key instead of storing it; apply writes to disk
     * asynchronously.
     */
    public final void saveMac(@NonNull String devId, @Nullable String mac) {
        if (TextUtils.isEmpty(mac)) {
            removeStoredMac(devId);
            return;
        }
        prefs.edit().putString("dev_mac_" + devId, mac).apply();
    }
    public final void removeStoredMac(@NonNull String devId) {
        prefs.edit().remove("dev_mac_" + devId).apply();
    }
    /**
     * CDM needs API 26 and the companion-device-setup system feature; this gates statuses beyond
     * UNAVAILABLE, new requests and every disassociation.
     */
    public final boolean isAssociationAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_COMPANION_DEVICE_SETUP);
    }
    /**
     * Observing also needs API 31; start and stop keep-alive refuse with UNAVAILABLE below it for
     * both strategies, as the check comes before routing.
     */
    public final boolean isObservingAvailable() {
        return isAssociationAvailable() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /**
     * Answers from the manufacturer-data mapping store, not from the 'dev_mac_' preferences of the
     * MAC route.
     */
    @Nullable
    public String getMacByDevId(@Nullable String devId) {
        return mappingStore.getMac(devId);
    }

    /**
     * Reverse lookup in the mapping store from a CDM association id to the devId it was saved for.
     */
    @Nullable
    public String getDevIdByAssociationId(int associationId) {
        return mappingStore.getDevId(associationId);
    }

    /**
     * Asks the BLE plugin for the device type, -1 when unknown, and lets KeepAliveStrategyResolver
     * choose from that and the bean; the inputs are logged with the result.
     */
    @NonNull
    public final KeepAliveStrategy resolveStrategy(@Nullable DeviceBean deviceBean) {
        String devId = deviceBean == null ? null : deviceBean.getDevId();
        int bleDeviceType = queryBleDeviceType(devId);
        KeepAliveStrategy strategy = KeepAliveStrategyResolver.resolve(deviceBean, bleDeviceType);
        L.i(LOG_TAG, "resolveStrategy result, devId=" + devId
                + ", pid=" + (deviceBean == null ? null : deviceBean.getProductId())
                + ", category=" + (deviceBean == null || deviceBean.getProductBean() == null
                ? null : deviceBean.getProductBean().getCategory())
                + ", categoryCode=" + (deviceBean == null || deviceBean.getProductBean() == null
                ? null : deviceBean.getProductBean().getCategoryCode())
                + ", pv=" + (deviceBean == null ? null : deviceBean.getPv())
                + ", deviceType=" + bleDeviceType
                + ", apiLevel=" + Build.VERSION.SDK_INT
                + ", strategy=" + strategy);
        return strategy;
    }

    /**
     * Returns -1 for an empty id, a missing BLE plugin or any Throwable the plugin throws.
     */
    public final int queryBleDeviceType(@Nullable String devId) {
        if (devId == null || devId.isEmpty()) {
            return -1;
        }
        IThingBleManager bluetoothService = getThingBleManager();
        if (bluetoothService == null) {
            return -1;
        }
        try {
            return bluetoothService.getDeviceType(devId);
        } catch (Throwable throwable) {
            L.w(LOG_TAG, "queryBleDeviceType failed, devId=" + devId
                    + ", err=" + throwable.getMessage());
            return -1;
        }
    }

    /**
     * Parses the bean's raw MAC through CdmMappingStore.parseHex and accepts only a six-byte
     * result; anything else makes the manufacturer-data request fail with INVALID_DEVICE.
     */
    @Nullable
    public final byte[] getProductMacBytes(@Nullable DeviceBean deviceBean) {
        if (deviceBean == null) {
            return null;
        }
        byte[] productMac = CdmMappingStore.parseHex(deviceBean.getMac());
        return productMac != null && productMac.length == 6 ? productMac : null;
    }

    /**
     * Only CDM_MFD_SCAN is handled: the stored product-MAC hex is parsed back into a scan filter
     * and registered with the BLE keep-alive service; a hex that doesn't decode to six bytes or an
     * unreachable service gives START_KEEP_CONNECTION_FAILED. Other strategies answer UNAVAILABLE,
     * and the stored association id is only logged.
     */
    @RequiresApi
    public final void startKeepConnectionByManufacturerData(@NonNull String devId,
                                                            @NonNull KeepAliveStrategy strategy,
                                                            @NonNull ThingCdmActionCallback callback) {
        int id = mappingStore.getAssociationId(devId);
        String productMac = mappingStore.getUuidHex(devId);
        L.i(LOG_TAG, "doStartKeepConnectionByManufacturerData, devId=" + devId
                + ", id=" + id + ", uuidHex=" + productMac + ", strategy=" + strategy);
        if (strategy == KeepAliveStrategy.CDM_MFD_SCAN) {
            if (!tryRegisterBleKeepAliveByUuid(devId, productMac)) {
                callback.onError("START_KEEP_CONNECTION_FAILED", "Failed to register BLE keepalive");
                return;
            }
            callback.onSuccess();
            return;
        }
        callback.onError("UNAVAILABLE", "Unsupported strategy: " + strategy);
    }

    /**
     * Mirrors the start path: CDM_MFD_SCAN unregisters and reports success even when the service
     * couldn't be reached, since unregisterBleKeepAliveByUuid only logs.
     */
    @RequiresApi
    public final void stopKeepConnectionByManufacturerData(@NonNull String devId,
                                                           @NonNull KeepAliveStrategy strategy,
                                                           @NonNull ThingCdmActionCallback callback) {
        L.i(LOG_TAG, "doStopKeepConnectionByManufacturerData, devId=" + devId
                + ", id=" + mappingStore.getAssociationId(devId) + ", strategy=" + strategy);
        if (strategy == KeepAliveStrategy.CDM_MFD_SCAN) {
            unregisterBleKeepAliveByUuid(devId);
            callback.onSuccess();
            return;
        }
        callback.onError("UNAVAILABLE", "Unsupported strategy: " + strategy);
    }

    /**
     * Unregisters keep-alive for CDM_MFD_SCAN, disassociates by id when one is stored and API 33
     * and CDM are present, then removes the mapping in every case, so a failed disassociate still
     * forgets the device locally.
     */
    public final void doCleanupByManufacturerData(@NonNull String devId) {
        int id = mappingStore.getAssociationId(devId);
        KeepAliveStrategy strategy = mappingStore.getStrategy(devId);
        L.i(LOG_TAG, "doCleanupByManufacturerData, devId=" + devId
                + ", id=" + id + ", strategy=" + strategy);
        if (strategy == KeepAliveStrategy.CDM_MFD_SCAN) {
            unregisterBleKeepAliveByUuid(devId);
        }
        // Disassociation by id needs API 33; below it the system association stays and only the
        // local mapping goes.
        if (id >= 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && isAssociationAvailable()) {
            try {
                cdmBleManager.disassociate(id);
            } catch (Exception e) {
                L.w(LOG_TAG, "doCleanupByManufacturerData disassociate failed, devId=" + devId, e);
            }
        }
        mappingStore.remove(devId);
        L.i(LOG_TAG, "doCleanupByManufacturerData done, devId=" + devId);
    }

    /**
     * Only temporary managers are released; the shared app-context manager stays open for later
     * calls.
     */
    public final void finishMfdAssociation(boolean needTempManager, @NonNull CdmBleManager manager) {
        if (!needTempManager) {
            return;
        }
        try {
            manager.release();
        } catch (Exception e) {
            L.e(LOG_TAG, "finishMfdAssociation tempManager release failed", e);
        }
    }

    /**
     * For CDM_MFD_SCAN registers the keep-alive scan filter; a registration failure is logged
     * inside and not returned.
     */
    @Nullable
    public final CdmBleOperationResult applyMfdObserving(@NonNull String devId, int id,
                                                         @Nullable String uuidHex,
                                                         @NonNull KeepAliveStrategy strategy) {
        if (strategy == KeepAliveStrategy.CDM_MFD_SCAN) {
            registerBleKeepAliveByUuid(devId, uuidHex);
            return null;
        }
        return null;
    }

    /**
     * Calls a method of the optional BleKeepAliveService through reflection.
     */
    public final boolean invokeBleKeepAlive(@NonNull String methodName,
                                            @NonNull Class<?>[] parameterTypes,
                                            @NonNull Object[] args) {
        // Looking the class up by name lets this code run without the module present; the service
        // comes from the micro-service manager by that name, and getMethod needs the exact public
        // parameter types. Returns false when the class or service is missing or the lookup or
        // call throws; the invoked method's return value is ignored.
        try {
            Class<?> serviceClass = Class.forName("com.calverex.smart.blekeepalive.api.BleKeepAliveService");
            MicroService service = MicroContext.getServiceManager().findServiceByName(serviceClass.getName());
            if (service == null) {
                return false;
            }
            Method method = service.getClass().getMethod(methodName, parameterTypes);
            method.invoke(service, args);
            return true;
        } catch (ClassNotFoundException e) {
            L.w(LOG_TAG, "invokeBleKeepAlive: BleKeepAliveService class not found, methodName=" + methodName);
            return false;
        } catch (Exception e) {
            L.e(LOG_TAG, "invokeBleKeepAlive failed, methodName=" + methodName, e);
            return false;
        }
    }

    /**
     * Used right after a new association, where the boolean result is dropped.
     */
    public final void registerBleKeepAliveByUuid(@NonNull String devId, @Nullable String uuidHex) {
        tryRegisterBleKeepAliveByUuid(devId, uuidHex);
    }

    /**
     * Checks that the hex decodes to exactly six bytes before building the scan filter with
     * ThingScanFilterFactory and the receiver PendingIntent, then hands both to
     * registerBleKeepAlive.
     */
    private boolean tryRegisterBleKeepAliveByUuid(@NonNull String devId, @Nullable String uuidHex) {
        byte[] productMac = CdmMappingStore.parseHex(uuidHex);
        if (productMac == null || productMac.length != 6) {
            L.e(LOG_TAG, "registerBleKeepAliveByUuid abort: invalid productMac, devId=" + devId
                    + ", productMacHex=" + uuidHex);
            return false;
        }
        try {
            ScanFilter filter = ThingScanFilterFactory.createScanFilter(productMac);
            PendingIntent pendingIntent = ThingBleKeepAliveReceiver.createPendingIntent(getAppContext());
            boolean ok = invokeBleKeepAlive("registerBleKeepAlive",
                    new Class[]{ScanFilter.class, PendingIntent.class},
                    new Object[]{filter, pendingIntent});
            if (!ok) {
                L.e(LOG_TAG, "registerBleKeepAliveByUuid abort: BleKeepAliveService unreachable, devId=" + devId);
                return false;
            }
            L.i(LOG_TAG, "registerBleKeepAliveByUuid registered, devId=" + devId
                    + ", productMac=" + uuidHex);
            return true;
        } catch (Exception e) {
            L.e(LOG_TAG, "registerBleKeepAliveByUuid failed, devId=" + devId, e);
            return false;
        }
    }

    /**
     * The devId appears only in logs; unregistration is keyed by the receiver PendingIntent, which
     * is built without any device argument.
     */
    public final void unregisterBleKeepAliveByUuid(@NonNull String devId) {
        try {
            PendingIntent pendingIntent = ThingBleKeepAliveReceiver.createPendingIntent(getAppContext());
            boolean ok = invokeBleKeepAlive("unRegisterBleKeepAlive",
                    new Class[]{PendingIntent.class},
                    new Object[]{pendingIntent});
            if (!ok) {
                L.w(LOG_TAG, "unregisterBleKeepAliveByUuid: BleKeepAliveService unreachable, devId=" + devId);
                return;
            }
            L.i(LOG_TAG, "unregisterBleKeepAliveByUuid done, devId=" + devId);
        } catch (Exception e) {
            L.w(LOG_TAG, "unregisterBleKeepAliveByUuid failed, devId=" + devId, e);
        }
    }

    /**
     * Negative ids are never alive. Below API 33, when the service is missing or when the query
     * throws, the id is taken as alive, so status checks don't revoke a mapping they can't verify;
     * from API 33 the id must appear in getMyAssociations.
     */
    public final boolean isAssociationIdAlive(int associationId) {
        if (associationId < 0) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        try {
            CompanionDeviceManager cdm =
                    (CompanionDeviceManager) getAppContext().getSystemService(Context.COMPANION_DEVICE_SERVICE);
            if (cdm == null) {
                return true;
            }
            for (AssociationInfo info : cdm.getMyAssociations()) {
                if (info.getId() == associationId) {
                    return true;
                }
            }
            return false;
        } catch (Throwable t) {
            L.e(LOG_TAG, "isMfdAssociationIdAlive query failed, id=" + associationId, t);
            return true;
        }
    }

    /**
     * Fetched from the SDK application on each call rather than cached.
     */
    @NonNull
    public final Context getAppContext() {
        return ThingSdk.getApplication().getApplicationContext();
    }

    /**
     * No-op unless the device was online before the association began; otherwise requests a forced
     * direct reconnect for this devId with scan timeout 180000, logging and swallowing any error.
     */
    public final void reconnectAfterCdmIfNeeded(@NonNull String devId, boolean wasConnected, @NonNull String reason) {
        if (!wasConnected) {
            return;
        }
        try {
            List<BleConnectBuilder> builders = new ArrayList<>();
            builders.add(new BleConnectBuilder()
                    .setDevId(devId)
                    .setLevel(BleConnectBuilder.Level.FORCE)
                    .setDirectConnect(true)
                    .setScanTimeout(180000));
            ThingHomeSdk.getBleManager().connectBleDevice(builders);
            L.i(LOG_TAG, "reconnectAfterCdmIfNeeded triggered, devId=" + devId
                    + ", reason=" + reason);
        } catch (Throwable ex) {
            L.e(LOG_TAG, "reconnectAfterCdmIfNeeded failed, devId=" + devId
                    + ", reason=" + reason, ex);
        }
    }
}
