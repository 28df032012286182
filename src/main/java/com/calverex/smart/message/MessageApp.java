/*
 * Routes message-module path strings to screens and reacts to app-wide events. Paths found in
 * activityRoutes become an Intent carrying the caller's bundle. The "deviceNoticeSetting" path
 * instead reads "type" and "hideEntry" from the bundle to open one of the alarm reminder screens.
 * A global user event that reports a logout clears the stored alarm remind tip.
 */
package com.calverex.smart.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calverex.smart.api.module.ModuleApp;
import com.calverex.smart.message.base.activity.message.MessageContainerActivity;
import com.calverex.smart.message.base.activity.message.MessageDetailsActivity;
import com.calverex.smart.message.base.activity.nodisturb.NoDisturbActivity;
import com.calverex.smart.message.base.activity.nodisturb.NodisturbSwitchActivity;
import com.calverex.smart.message.base.activity.remind.AlarmPhoneSMSActivity;
import com.calverex.smart.message.base.activity.remind.AlarmSystemActivity;
import com.calverex.smart.message.base.utils.AlarmRemindTipUtils;
import com.calverex.smart.thingmodule_annotation.ThingRouter;

import java.util.HashMap;
import java.util.Map;

@ThingRouter
public class MessageApp extends ModuleApp {

    /**
     * Static and mutable table shared by every instance; a path missing from it falls through to
     * the special-case checks in route.
     */
    public static Map<String, Class> activityRoutes = new HashMap<>();

    static {
        activityRoutes.put("messageCenter", MessageContainerActivity.class);
        activityRoutes.put("message_details", MessageDetailsActivity.class);
        activityRoutes.put("message_nodisturb", NoDisturbActivity.class);
        activityRoutes.put("push_setting", NodisturbSwitchActivity.class);
    }

    @Override
    public void invokeEvent(String eventType, Bundle bundle) {
        super.invokeEvent(eventType, bundle);
        // The parent handler runs first, so this module only adds its own reaction on top of it.
        if (TextUtils.equals("global_user_event", eventType)) {
            // Bundle.getBoolean returns false for a missing key, so a user event without "login"
            // is treated as a logout and also clears the tip.
            if (!bundle.getBoolean("login")) {
                AlarmRemindTipUtils.clearRemindTip();
            }
        }
    }

    @Override
    public void route(Context context, String path, Bundle bundle, int requestCode) {
        Class className = activityRoutes.get(path);
        if (className != null) {
            Intent intent = new Intent(context, className);
            intent.putExtras(bundle);
            // A positive requestCode yields a result only when the context is an Activity; from
            // any other context the screen is started normally and no result comes back.
            if (requestCode > 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
                // context such as an application or service.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        } else if ("deviceNoticeSetting".equals(path)) {
            String type = bundle.getString("type");
            String hideEntry = bundle.getString("hideEntry", "");
            boolean hide = false;
            // Only the exact numeric value 1 hides the entry: "1" gives true, while "0", "2" or
            // "yes" all leave hide false.
            if (!TextUtils.isEmpty(hideEntry)) {
                try {
                    hide = Integer.parseInt(hideEntry) == 1;
                } catch (Exception e) {
                    // a malformed value leaves the entry visible
                }
            }
            // Each branch needs an Activity context; otherwise, or for an unknown type, nothing is
            // launched. The "system" screen does not receive the hide flag.
            if ("system".equals(type)) {
                if (context instanceof Activity) {
                    AlarmSystemActivity.launch((Activity) context);
                }
            } else if ("phone".equals(type)) {
                if (context instanceof Activity) {
                    AlarmPhoneSMSActivity.launchForTag((Activity) context, "TAG_ALARM_PHONE", hide);
                }

            } else if ("sms".equals(type)) {
                if (context instanceof Activity) {
                    AlarmPhoneSMSActivity.launchForTag((Activity) context, "TAG_ALARM_MESSAGE", hide);
                }
            }

        }
    }
}
