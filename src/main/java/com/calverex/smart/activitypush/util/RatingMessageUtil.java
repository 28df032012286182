/*
 * Keeps pending rating prompts received by push and decides when to show one. addPushMessage
 * stores each bean by activity ID and under every target in its '|'-separated list, giving each
 * target a 10-minute window. tryShowRating checks persistent flags, the close counter and that
 * window, then has Fresco cache the image before showRatingDialog builds an ADRatingDialog on the
 * UI thread. Only one dialog opens at a time through currentDialog, which cancel and dismiss
 * reset, and showing a prompt removes its entries so it is not shown again. The class also opens
 * the store page, in-app review or feedback page.
 */
package com.calverex.smart.activitypush.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.calverex.smart.activitypush.R;
import com.calverex.smart.activitypush.StaticEventUtils;
import com.calverex.smart.activitypush.bean.AdRatingBean;
import com.calverex.smart.activitypush.dialog.ADRatingDialog;
import com.calverex.smart.android.base.utils.PreferencesUtil;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.asynclib.schedulers.ThreadEnv;
import com.calverex.smart.google.comment.api.ThingGoogleCommentService;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.homepage.HomeExtKt;
import com.calverex.smart.thingpackconfig.PackConfig;
import com.calverex.smart.utils.ToastUtil;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;

public class RatingMessageUtil {

    /**
     * Both preference keys start with the app's versionName, so a new version starts with a fresh
     * rated flag and close counter.
     */
    public final static String showWithRatingKey = getVersionPrefix() + "show_with_rating";
    public final static String showWithoutRatingKey = getVersionPrefix() + "show_with_not_rating";
    /**
     * The three maps are shared static state; ConcurrentHashMap keeps them consistent under
     * concurrent access.
     */
    public static final ConcurrentHashMap<String, AdRatingBean> ratingBeanByTarget = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, AdRatingBean> ratingBeanByActivityId = new ConcurrentHashMap<>();
    /**
     * Absolute expiry times in epoch milliseconds, keyed like ratingBeanByTarget.
     */
    public static final ConcurrentHashMap<String, Long> expireTimeByTarget = new ConcurrentHashMap<>();
    public static ADRatingDialog currentDialog;

    public static void addPushMessage(AdRatingBean ratingMsg) {
        if (ratingMsg == null || TextUtils.isEmpty(ratingMsg.getTarget())) {
            return;
        }


        new StringBuilder().append("ratingMsg addPushMessage2").append(ratingMsg.toString());
        // A later push with the same activity ID replaces this entry, while target entries from
        // the earlier push stay until overwritten or cleared.
        ratingBeanByActivityId.put(ratingMsg.getActivityId(), ratingMsg);
        // Example: a target of "home|device" registers the same bean under "home" and under
        // "device".
        String[] targets = ratingMsg.getTarget().split("\\|");
        for (String target : targets) {
            ratingBeanByTarget.put(target, ratingMsg);
            // each target stays valid for 10 minutes
            expireTimeByTarget.put(target, System.currentTimeMillis() + (10 * 60 * 1000L));
        }
    }

    /**
     * Returns true when a dialog has been scheduled, not shown; showRatingDialog can still drop it
     * if the Activity is gone or another dialog is open.
     */
    public static boolean tryShowRating(Context context, String target) {
        ThingGoogleCommentService googleCommentService = (ThingGoogleCommentService) MicroContext.findServiceByName(ThingGoogleCommentService.class.getName());
        if (null != googleCommentService && googleCommentService.shouldSkipRating()) {
            return false;
        }
        boolean enabled = PreferencesUtil.getBoolean(showWithRatingKey, false);
        if (enabled) {
            return false;
        }
        int showCount = PreferencesUtil.getInt(showWithoutRatingKey, 0);
        if (showCount >= 5) {
            new StringBuilder().append("ratingMsg showCount false:").append(showCount);
            return false;
        }
        AdRatingBean adRatingBean = ratingBeanByTarget.get(target);
        // The activity-ID check invalidates a shown prompt for all of its targets, because
        // showRatingDialog removes that ID but only the one target it was shown for.
        if (adRatingBean == null || !ratingBeanByActivityId.containsKey(adRatingBean.getActivityId())) {
            return false;
        }
        Long expireTime = expireTimeByTarget.get(target);
        long now = System.currentTimeMillis();
        // Example: a push added at time t gets expiry t+600000, so a call at t+600001 returns
        // false.
        if (expireTime == null || now > expireTime) {
            return false;
        }
        // The dialog is attempted whether the image is cached, preloads, or fails to load. All
        // paths reach showRatingDialog on the UI thread.
        if (FrescoImagePreloader.INSTANCE.isCached(adRatingBean.image)) {
            ThreadEnv.uiScheduler().execute(() -> {
                showCachedRatingDialog(context, target, adRatingBean);
            });
        } else {
            FrescoImagePreloader.INSTANCE.preloadToCache(adRatingBean.image, () -> {
                return onImageLoaded(context, target, adRatingBean);
            }, throwable -> {
                return onImageLoadFailed(context, target, adRatingBean, throwable);
            });
        }
        return true;
    }

    public static void showCachedRatingDialog(Context context, String target, AdRatingBean adRatingBean) {
        showRatingDialog(context, target, adRatingBean);
    }

    /**
     * Used as the preloader's Kotlin success callback; it returns null as the Unit result and
     * posts the show to the UI scheduler.
     */
    public static Unit onImageLoaded(Context context, String target, AdRatingBean adRatingBean) {
        ThreadEnv.uiScheduler().execute(() ->
                showRatingDialogAfterPreload(context, target, adRatingBean)
        );
        return null;
    }

    public static void showRatingDialogAfterPreload(Context context, String target, AdRatingBean adRatingBean) {
        showRatingDialog(context, target, adRatingBean);
    }

    public static Unit onImageLoadFailed(Context context, String target, AdRatingBean adRatingBean, Throwable throwable) {
        ThreadEnv.uiScheduler().execute(() ->
                showRatingDialogAfterError(context, target, adRatingBean)
        );
        return null;
    }

    public static void showRatingDialogAfterError(Context context, String target, AdRatingBean adRatingBean) {
        showRatingDialog(context, target, adRatingBean);
    }

    public static void onRatingDialogCancel(DialogInterface dialog) {
        currentDialog = null;
    }

    public static void onRatingDialogDismiss(DialogInterface dialog) {
        currentDialog = null;
    }

    public static void clearCache() {
        ratingBeanByTarget.clear();
        expireTimeByTarget.clear();
        ratingBeanByActivityId.clear();
    }

    /**
     * Called when the class initializes the two static preference keys.
     */
    public static String getVersionPrefix() {
        try {
            Context context = MicroContext.getApplication();

            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void openFeedback(Context context) {
        // The help center base address comes from the SDK's cached domain table; the feedback page
        // is that base plus "/problemSubmit", opened through the "thingweb" route.
        String helpC = ThingHomeSdk.getUserInstance().queryDomainByBizCodeAndKeyFromCache("help_center", "main_page");
        String url = helpC + "/problemSubmit";
        UrlRouter.execute(UrlRouter.makeBuilder(context, "thingweb").putString("Uri", url));
    }

    public static void jumpToRating(Context context, AdRatingBean ratingBean) {
        if (ratingBean == null) return;

        ThingGoogleCommentService googleCommentService = (ThingGoogleCommentService) MicroContext.findServiceByName(ThingGoogleCommentService.class.getName());
        // With in-app review enabled, jumpType 1 opens the in-app review, 2 opens the store page
        // with all reviews, and any other value does nothing; otherwise the plain store page
        // opens.
        if (null != googleCommentService && googleCommentService.isInAppReviewEnabled()) {
            int jumpType = ratingBean.getJumpType();
            if (jumpType == 1) {
                googleCommentService.showInAppReview(context);
            } else if (jumpType == 2) {
                openMarketReview(context, true);
            }
            return;
        }
        openMarketReview(context, false);
    }

    public static void openMarketReview(Context activity, boolean showReview) {
        try {
            String packageName = MicroContext.getApplication().getPackageName();
            String url = "market://details?id=" + packageName;
            if (showReview) {
                url = url + "&showAllReviews=true";
            }
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK allows starting the store from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showToast(activity, MicroContext.getApplication().getString(R.string.open_market_failed));
        }
    }

    public static boolean isFeedbackEnabled() {
        // The packaging config value overrides the resource default.
        return PackConfig.getBoolean("is_about_menu_faq_need",
                MicroContext.getApplication().getResources().getBoolean(R.bool.is_about_menu_faq_need));
    }

    public static void showRatingDialog(Context context, String target, AdRatingBean adRatingBean) {
        // When a dialog is already open, the request is dropped silently and the entries stay for
        // a later attempt.
        if (currentDialog == null) {
            // The dialog is built before the Activity checks, so a failed check discards it by
            // resetting currentDialog.
            currentDialog = new ADRatingDialog(context, adRatingBean);
            currentDialog.setOnCancelListener(dialog -> {
                onRatingDialogCancel(dialog);
            });
            currentDialog.setOnDismissListener(dialog -> {
                onRatingDialogDismiss(dialog);
            });
            Activity act = HomeExtKt.findActivity(context);
            if (act == null) {
                currentDialog = null;
                return;
            }
            if (act.isFinishing() || act.isDestroyed()) {
                currentDialog = null;
                return;
            }
            currentDialog.show();
            // Entries are removed only after show(), so a prompt dropped for a missing or
            // finishing Activity can still be retried within its window.
            ratingBeanByTarget.remove(target);
            expireTimeByTarget.remove(target);
            ratingBeanByActivityId.remove(adRatingBean.getActivityId());
            // Records an event with the bean's activity ID once the prompt is shown.
            StaticEventUtils.trackEvent("thing_3aiyt5g5yf88665am1b5z91l2khd9sgi",adRatingBean.activityId,"");
        }
    }
}
