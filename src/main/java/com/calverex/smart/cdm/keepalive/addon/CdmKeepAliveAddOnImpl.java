/*
 * Decides, when a panel host starts the add-on, whether to request CDM association for the device
 * or keep its connection, and logs why it skips otherwise. onStart runs attemptIfFirst inside a
 * catch-all and then calls flow.next(). attemptIfFirst passes a chain of gates before branching on
 * the association status: panel env, API level, pack config mode, live activity, parsed arguments,
 * device bean, panel config, service lookup and whitelist. The pendingDevId field links
 * requestAssociation to onDetach, which cancels an association still in flight. Static helpers
 * read arguments from the binding's Bundle first and the activity Intent second.
 */
package com.calverex.smart.cdm.keepalive.addon;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.cdm.keepalive.api.ThingCdmActionCallback;
import com.calverex.smart.cdm.keepalive.api.ThingCdmAssociationStatus;
import com.calverex.smart.cdm.keepalive.api.ThingCdmKeepAliveService;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.panel.common.api.addon.AddOnBinding;
import com.calverex.smart.panel.common.api.addon.AddOnEnv;
import com.calverex.smart.panel.common.api.addon.AddOnStartFlow;
import com.calverex.smart.panel.common.api.addon.CdmKeepAliveAddOn;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.thingpackconfig.PackConfig;

import java.util.Map;

/**
 * CDM keep-alive add-on.
 *
 * 职责：Panel 起来时根据 CDM 判定结果触发：
 *   - NOT_ASSOCIATED / ASSOCIATION_REVOKED  ： requestAssociation
 *   - ASSOCIATED                            ： startKeepConnection
 *   - API < 26                              ： 跳过
 *
 * 设计要点：
 *   - 异常隔离：Throwable 吞掉只记日志，不向外抛。
 *   - onDestroyAddOn：若存在 pendingDevId，调 cancelPendingAssociation。
 */
public final class CdmKeepAliveAddOnImpl implements CdmKeepAliveAddOn {

    /** 已尝试过，避免重复触发 */
    public boolean attempted = false;

    /**
     * 当前 pendingAssociation 的 devId。
     * 在 {@link #requestAssociation} 调用前赋值，在 onSuccess/onError 时清零。
     * 用于 Panel 销毁时调用 cancelPendingAssociation。
     */
    @Nullable
    public String pendingDevId;

    @Override
    public void onStart(@NonNull AddOnBinding binding, @NonNull AddOnStartFlow flow) {
        // 异常隔离：内部任何错不外抛
        try {
            attemptIfFirst(binding);
        } catch (Throwable t) {
            L.e("CdmKeepAliveAddOn", "attemptIfFirst threw: " + t.getMessage());
        }
        // Sits outside the try, so the start flow advances even when attemptIfFirst throws.
        flow.next();
    }

    @Override
    public void onAttach(@NonNull AddOnBinding binding, @NonNull Bundle savedInstanceState) {
        // no-op
    }

    @Override
    public void onReady(@NonNull AddOnBinding binding) {
        // no-op
    }

    @Override
    public void onDetach() {
        // Copied into a local so the cancel call and its log use the same value. A null or empty
        // id means no association is pending, and nothing is done.
        String devId = pendingDevId;
        if (TextUtils.isEmpty(devId)) return;
        ThingCdmKeepAliveService service = findKeepAliveService();
        // Without a service there is nothing to cancel, so the id is simply dropped.
        if (service == null) {
            pendingDevId = null;
            return;
        }
        try {
            boolean cancelled = service.cancelPendingAssociation(devId);
            L.i("CdmKeepAliveAddOn", "onDestroyAddOn cancelPending devId=" + devId + ", cancelled=" + cancelled);
        } catch (Throwable t) {
            L.e("CdmKeepAliveAddOn", "onDestroyAddOn cancelPending failed: " + t.getMessage());
        } finally {
            // Cleared in finally, so a failed or throwing cancel still leaves no pending id, and a
            // second onDetach stops at the empty check.
            pendingDevId = null;
        }
    }

    @Override
    public void onPropertyChanged(@NonNull String key, @Nullable Object payload) {
        // no-op
    }

    public final void attemptIfFirst(@NonNull AddOnBinding binding) {
        // attempted is set only after binding.isAttached() passes, so a false h() lets a later call retry.
        // Once set, every later skip is final for this instance.
        if (attempted) return;
        if (!binding.isAttached()) return;
        attempted = true;

        // 0. 非面板终端直接跳过
        if (!binding.getEnv().isPanel()) {
            L.i("CdmKeepAliveAddOn", "[CdmAddOn] skip: env is not a panel (e.g. non-panel mini app)");
            return;
        }

        // 1. API 26 门控（CDM 从 Android 8.0 起）
        if (Build.VERSION.SDK_INT < 26) {
            L.i("CdmKeepAliveAddOn", "[CdmAddOn] skip: API < 26 does not support CDM");
            return;
        }

        // 2. support_ibeacon_mode == 2
        int type = readSupportIBeaconType();
        // readSupportIBeaconType yields 0, 1 or 2. For example, a config value of "1", or
        // is_support_ibeacon=true with no valid mode string, gives 1 and skips here.
        if (type != 2) {
            L.i("CdmKeepAliveAddOn", "[CdmAddOn] skip: support_ibeacon_mode=" + type + " (only type=2 enables CDM)");
            return;
        }

        // 3. 解析入参：Activity + devId
        Activity activity = getActivityFromBinding(binding);
        // Association needs a live Activity. A Fragment host that is no longer attached yields
        // null from getActivity and ends up here.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            L.i("CdmKeepAliveAddOn", "[CdmAddOn] skip: activity unavailable (host=" +
                    (binding.getLifecycleOwner() == null ? "null" : binding.getLifecycleOwner().getClass().getSimpleName()) + ")");
            return;
        }
        CdmAddOnArgs args = resolveArgs(binding, activity);
        if (args.isVirtual) {
            L.i("CdmKeepAliveAddOn", "[CdmAddOn] skip: virtual device");
            return;
        }
        // 分组面板 groupId != -1，跳过
        if (args.groupId != -1L) {
            L.i("CdmKeepAliveAddOn", "[CdmAddOn] skip: group panel groupId=" + args.groupId);
            return;
        }
        if (TextUtils.isEmpty(args.devId)) {
            L.i("CdmKeepAliveAddOn", "[CdmAddOn] skip: empty devId");
            return;
        }

        // 4. 取设备 Bean
        DeviceBean root = ThingHomeSdk.getDataInstance().getDeviceBean(args.devId);
        // A devId that the home data instance cannot resolve to a DeviceBean ends this attempt.
        if (root == null) {
            L.i("CdmKeepAliveAddOn", "[CdmAddOn] skip: devId not resolvable, devId=" + args.devId);
            return;
        }

        // 5. panelConfig.appConfig.applyCdm=true 表示面板自行负责 CDM，add-on 跳过
        if (isPanelOwnedCdm(root)) {
            L.i("CdmKeepAliveAddOn",
                    "[CdmAddOn] skip: panel owns CDM (panelConfig.appConfig.applyCdm=true), devId=" + args.devId);
            return;
        }

        // 7. 取 Service
        ThingCdmKeepAliveService service = findKeepAliveService();
        if (service == null) {
            L.i("CdmKeepAliveAddOn", "[CdmAddOn] skip: keepalive service not available (host without cdm-keepalive impl)");
            return;
        }
        // The service decides which device categories qualify; a bean it rejects is skipped before
        // its status is inspected.
        if (!service.isSupportedBean(root)) {
            L.i("CdmKeepAliveAddOn", "[CdmAddOn] skip: category not in CDM whitelist, devId=" + args.devId);
            return;
        }

        // 8. 三分支
        ThingCdmAssociationStatus status = service.inspectDeviceStatus(root);
        L.i("CdmKeepAliveAddOn", "[CdmAddOn] status=" + status + ", devId=" + args.devId);
        // Statuses other than the three listed fall to default and do nothing, and pendingDevId
        // stays unset.
        switch (status) {
            case NOT_ASSOCIATED:
            case ASSOCIATION_REVOKED:
                requestAssociation(activity, args.devId, service);
                break;
            case ASSOCIATED:
                startKeepConnection(service, args.devId);
                break;
            default:
                break;
        }
    }

    public final void requestAssociation(@NonNull Activity activity,
                                         @NonNull String devId,
                                         @NonNull final ThingCdmKeepAliveService service) {
        // Repeats the API 26 gate, so a direct call on an older device returns without touching
        // the service or pendingDevId.
        if (Build.VERSION.SDK_INT < 26) return;
        L.i("CdmKeepAliveAddOn", "[CdmAddOn] requestAssociation start, devId=" + devId);
        // Set before the service call so onDetach can cancel while the callback is outstanding. If
        // the service calls back synchronously, the callback clears it again at once.
        pendingDevId = devId;
        try {
            service.requestAssociation(activity, devId,
                    new ThingCdmActionCallback() {
                        @Override
                        public void onSuccess() {
                            L.i("CdmKeepAliveAddOn", "[CdmAddOn] requestAssociation onSuccess, devId=" + devId);
                            pendingDevId = null;
                            // A successful association leads straight into startKeepConnection
                            // with the same service and devId, the same path an ASSOCIATED device
                            // takes.
                            startKeepConnection(service, devId);
                        }

                        @Override
                        public void onError(@NonNull String errorCode, @NonNull String errorMsg) {
                            L.w("CdmKeepAliveAddOn",
                                    "[CdmAddOn] requestAssociation onError, devId=" + devId
                                            + ", code=" + errorCode + ", msg=" + errorMsg);
                            // No retry follows. Because attempted stays true, this add-on instance
                            // will not request association again.
                            pendingDevId = null;
                        }
                    });
        } catch (Throwable t) {
            L.e("CdmKeepAliveAddOn", "[CdmAddOn] requestAssociation threw, devId=" + devId + ": " + t.getMessage());
            // The request never started, so the id is cleared and onDetach will not try to cancel
            // it.
            pendingDevId = null;
        }
    }

    public final void startKeepConnection(@NonNull final ThingCdmKeepAliveService service,
                                          @NonNull final String devId) {
        // The outcome is only logged; neither success nor error changes any field or starts a
        // retry.
        if (Build.VERSION.SDK_INT < 26) return;
        try {
            service.startKeepConnection(devId, new ThingCdmActionCallback() {
                @Override
                public void onSuccess() {
                    L.i("CdmKeepAliveAddOn", "[CdmAddOn] startKeepConnection onSuccess, devId=" + devId);
                }

                @Override
                public void onError(@NonNull String errorCode, @NonNull String errorMsg) {
                    L.w("CdmKeepAliveAddOn",
                            "[CdmAddOn] startKeepConnection onError, devId=" + devId
                                    + ", code=" + errorCode + ", msg=" + errorMsg);
                }
            });
        } catch (Throwable t) {
            L.e("CdmKeepAliveAddOn", "[CdmAddOn] startKeepConnection threw, devId=" + devId + ": " + t.getMessage());
        }
    }

    @Nullable
    public static ThingCdmKeepAliveService findKeepAliveService() {
        try {
            // Looks the service up by the interface's fully qualified class name and casts the
            // result. Any Throwable from the lookup or the cast is logged and turned into null,
            // which callers treat as no service.
            return (ThingCdmKeepAliveService) MicroContext.getServiceManager().findServiceByName(
                    ThingCdmKeepAliveService.class.getName());
        } catch (Throwable t) {
            // 防御性吞错
            L.w("CdmKeepAliveAddOn", "[CdmAddOn] findServiceByInterface threw: " + t.getMessage());
            return null;
        }
    }

    /**
     * The mode is resolved in order. First the support_ibeacon_mode string is trimmed and parsed,
     * and kept only if it lies in 0..2. Next, is_support_ibeacon=true gives 1. Otherwise the
     * result is 2. Examples: " 2 " gives 2; "5" is out of range and falls through; "abc" logs a
     * warning and falls through. When no config is present, or an exception occurs, the result is
     * 2, which enables CDM.
     */
    public static int readSupportIBeaconType() {
        try {
            String v = PackConfig.getString("support_ibeacon_mode", null);
            if (v == null) v = com.calverex.smart.thingpackconfig.PackConfig.getString(
                    "support_ibeacon_mode", null);
            if (v != null) {
                try {
                    int n = Integer.parseInt(v.trim());
                    if (n >= 0 && n <= 2) return n;
                } catch (NumberFormatException ignore) {
                    L.w("CdmKeepAliveAddOn", "[CdmAddOn] support_ibeacon_mode not a number: " + v);
                }
            }
            if (com.calverex.smart.thingpackconfig.PackConfig.getBoolean("is_support_ibeacon", false)) {
                return 1;
            }
        } catch (Throwable t) {
            L.w("CdmKeepAliveAddOn", "[CdmAddOn] readSupportIBeaconType failed: " + t.getMessage());
        }
        return 2;
    }

    /**
     * Reads panelConfig.appConfig.applyCdm and accepts either a Boolean or a string. For example,
     * " TRUE " trims and compares equal to true. Any other type, a missing level, or a failure
     * returns false, which lets the add-on proceed.
     */
    public static boolean isPanelOwnedCdm(@NonNull DeviceBean bean) {
        try {
            Map<String, Object> panelConfig = bean.getPanelConfig();
            if (panelConfig == null) return false;
            Object appConfig = panelConfig.get("appConfig");
            if (!(appConfig instanceof Map)) return false;
            Object applyCdm = ((Map<?, ?>) appConfig).get("applyCdm");
            if (applyCdm instanceof Boolean) return (Boolean) applyCdm;
            if (applyCdm instanceof String) return "true".equalsIgnoreCase(((String) applyCdm).trim());
            return false;
        } catch (Throwable t) {
            L.w("CdmKeepAliveAddOn", "[CdmAddOn] isPanelOwnedCdm failed: " + t.getMessage());
            return false;
        }
    }

    // ---------------------------------------------------------------------
    // activity / args 解析
    // ---------------------------------------------------------------------

    @Nullable
    public static Activity getActivityFromBinding(@NonNull AddOnBinding binding) {
        // An Activity host is returned as is. A Fragment host gives its getActivity(), which can
        // be null. Any other lifecycle owner gives null.
        Object host = binding.getLifecycleOwner();
        if (host instanceof Activity) return (Activity) host;
        // androidx.fragment.app.Fragment.getActivity()
        if (host instanceof androidx.fragment.app.Fragment) {
            return ((androidx.fragment.app.Fragment) host).getActivity();
        }
        return null;
    }

    /**
     * Immutable holder for the resolved arguments. devId may be null, which attemptIfFirst rejects
     * through its empty check.
     */
    public static final class CdmAddOnArgs {
        @Nullable
        public final String devId;
        public final long groupId;
        public final boolean isVirtual;

        public CdmAddOnArgs(@Nullable String devId, long groupId, boolean isVirtual) {
            this.devId = devId;
            this.groupId = groupId;
            this.isVirtual = isVirtual;
        }
    }

    @NonNull
    public static CdmAddOnArgs resolveArgs(@NonNull AddOnBinding binding, @Nullable Activity activity) {
        // devId is taken from key "devId", then "extraId", checking the Bundle before the Intent
        // each time, and finally from a MiniApp env's devId. For example, an empty "devId"
        // everywhere with "extraId"="abc" in the Intent gives "abc". groupId defaults to -1 and
        // isVDevice to false.
        Bundle env = binding.getArguments();
        Intent intent = activity != null ? activity.getIntent() : null;
        String devId = getStringArg(env, intent, "devId");
        if (TextUtils.isEmpty(devId)) {
            devId = getStringArg(env, intent, "extraId");
        }
        if (TextUtils.isEmpty(devId)) {
            AddOnEnv e = binding.getEnv();
            if (e instanceof AddOnEnv.MiniApp) {
                String venvDevId = ((AddOnEnv.MiniApp) e).getDevId();
                if (!TextUtils.isEmpty(venvDevId)) devId = venvDevId;
            }
        }
        long groupId = getLongArg(env, intent, "groupId", -1L);
        boolean isVirtual = getBooleanArg(env, intent, "isVDevice", false);
        return new CdmAddOnArgs(devId, groupId, isVirtual);
    }

    @Nullable
    public static String getStringArg(@Nullable Bundle env, @Nullable Intent intent, @NonNull String key) {
        // Empty strings count as absent, so an empty Bundle value falls back to the Intent. The
        // method returns null, never "", when neither source has text.
        if (env != null) {
            String v = env.getString(key);
            if (!TextUtils.isEmpty(v)) return v;
        }
        if (intent != null) {
            String v = intent.getStringExtra(key);
            if (!TextUtils.isEmpty(v)) return v;
        }
        return null;
    }

    public static long getLongArg(@Nullable Bundle env, @Nullable Intent intent,
                                  @NonNull String key, long def) {
        // Presence decides the source. A key present in the Bundle is read from there, and the
        // Intent is not consulted even if the stored value has another type, in which case Bundle
        // returns def.
        if (env != null && env.containsKey(key)) return env.getLong(key, def);
        if (intent != null && intent.hasExtra(key)) return intent.getLongExtra(key, def);
        return def;
    }

    public static boolean getBooleanArg(@Nullable Bundle env, @Nullable Intent intent,
                                        @NonNull String key, boolean def) {
        // Follows the same presence rule as getLongArg: Bundle first, then Intent, then def.
        if (env != null && env.containsKey(key)) return env.getBoolean(key, def);
        if (intent != null && intent.hasExtra(key)) return intent.getBooleanExtra(key, def);
        return def;
    }

}
