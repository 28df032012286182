/*
 * Maps widget click action strings to screens of the host app. dispatchClick is the single entry
 * point used by the widget providers and the click activity, and it picks one open method per
 * action. The logo, voice and photograph buttons send an explicit router intent to the home
 * activity alias without checking login. The photo search, internet search, memo and speech paths
 * check login first and otherwise fall back to opening the app's own scheme. Exceptions from any
 * target are logged and swallowed inside dispatchClick.
 */
package com.calverex.smart.thingassisant.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.thingassisant.widget.service.ThingAssistantUpdateWidgetService;
import com.calverex.smart.thingassisant.widget.utils.SpeechUtils;
import com.calverex.smart.thingassisant.widget.utils.ThingAssistantWidgetConstant;

/**
 * Responds to widget click events and opens the relevant target page or function.
 */
public final class ThingAssistantWidgetClickHandler {

    /**
     * Dispatches a widget click action to its target
     *
     * @param context Application contexts
     * @param action Click action
     * @param extras Extras carried by the click, may be null
     */
    public static void dispatchClick(Context context, String action, @Nullable Bundle extras) {
        // A null action does nothing, for example when the click activity is started without a
        // widget_click_action extra.
        if (action == null) {
            return;
        }
        try {
            // The speech action is handled before the switch because it is the only one that uses
            // extras and also queues a widget update. The update uses the application context,
            // which outlives the click activity that finishes right after dispatch.
            if (ThingAssistantWidgetConstant.SPEECH_CLICK_ACTION.equals(action)) {
                openSpeechChat(context, extras);
                ThingAssistantUpdateWidgetService.enqueueWidgetUpdate(context.getApplicationContext()); //Unified Queue Update
                return;
            }

            // Small and large variants of the same button share one target. An action with no
            // matching case falls through and does nothing.
            switch (action) {
                case "com.calverex.smart.ai.widget.small.LOGO_CLICK":
                case "com.calverex.smart.ai.widget.large.LOGO_CLICK":
                    openAiChatInput(context);
                    break;
                case "com.calverex.smart.ai.widget.small.VOICE_CLICK":
                case "com.calverex.smart.ai.widget.large.VOICE_CLICK":
                    openAiPhone(context);
                    break;
                case "com.calverex.smart.ai.widget.small.PHOTOGRAPH_CLICK":
                case "com.calverex.smart.ai.widget.large.PHOTOGRAPH_CLICK":
                    openCaptureChat(context);
                    break;
                case "com.calverex.smart.ai.widget.small.UNLOGIN_CLICK":
                case "com.calverex.smart.ai.widget.large.UNLOGIN_CLICK":
                case "com.calverex.smart.ai.widget.ai_tools.UNLOGIN_CLICK":
                case "com.calverex.smart.ai.widget.todo.UNLOGIN_CLICK":
                    // Each of the four not-logged-in actions simply opens the app's launch scheme.
                    openAppScheme(context);
                    break;
                case "com.calverex.smart.ai.widget.todo.CREATE_CLICK":
                case "com.calverex.smart.ai.widget.todo.SEARCH_CLICK":
                    openAiMemo(context);
                    break;
                case "com.calverex.smart.ai.widget.ai_tools.PHOTO_CLICK":
                    openPhotoSearch(context);
                    break;
                case "com.calverex.smart.ai.widget.ai_tools.INTERNET_SEARCH_CLICK":
                    openInternetSearch(context);
                    break;
            }
        } catch (Exception e) {
            L.e("ThingAssistantWidgetClick", "dispatchWidgetClick failed action=" + action + " " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Uses the same launch path as openAiChatInput, url "<scheme>://ai_chat", but the params
     * bundle carries capture=1 and capture_source "ai_widget" instead of input_status.
     */
    public static void openCaptureChat(Context context) {
        Intent intent = new Intent("com.calverex.smart.action.router")
                .setComponent(new ComponentName(context.getPackageName(),
                        "com.calverex.smart.hometab.activity.FamilyHomeActivity.alias"));

        String url = UrlRouter.getScheme() + "://ai_chat";
        Bundle bundle = new Bundle();
        bundle.putInt("capture", 1);
        bundle.putString("capture_source", "ai_widget");
        intent.putExtra("url", url);
        intent.putExtra("params", bundle);
        // NEW_TASK is needed because the context may be a broadcast receiver's context rather than
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Limits resolution to the running application's package, in addition to the explicit
        // component.
        intent.setPackage(MicroContext.getApplication().getPackageName());
        context.startActivity(intent);

    }

    /**
     * Sends an explicit router intent to the home activity alias with url "<scheme>://ai_chat" and
     * params input_status=1.
     */
    public static void openAiChatInput(Context context) {
        Intent intent = new Intent("com.calverex.smart.action.router")
                .setComponent(new ComponentName(context.getPackageName(),
                        "com.calverex.smart.hometab.activity.FamilyHomeActivity.alias"));

        String url = UrlRouter.getScheme() + "://ai_chat";
        Bundle bundle = new Bundle();
        bundle.putInt("input_status", 1);
        intent.putExtra("url", url);
        intent.putExtra("params", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(MicroContext.getApplication().getPackageName());
        context.startActivity(intent);
    }

    /**
     * Sends only the url "<scheme>://ai_phone" with no params bundle.
     */
    public static void openAiPhone(Context context) {
        Intent intent = new Intent("com.calverex.smart.action.router")
                .setComponent(new ComponentName(context.getPackageName(),
                        "com.calverex.smart.hometab.activity.FamilyHomeActivity.alias"));

        intent.putExtra("url", (UrlRouter.getScheme() + "://ai_phone"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(MicroContext.getApplication().getPackageName());
        context.startActivity(intent);
    }

    /**
     * When logged in, this goes through UrlRouter to ai_chat with input_status=1 and
     * internet_search_enable=true, rather than through the explicit alias intent.
     */
    public static void openInternetSearch(Context context) {
        if (SpeechUtils.isUserLoggedIn()) {
            Bundle bundle = new Bundle();
            bundle.putInt("input_status", 1);
            bundle.putBoolean("internet_search_enable", true);
            UrlRouter.execute(
                    UrlRouter.makeBuilder(
                            context,
                            "ai_chat",
                            bundle
                    )
            );
        } else {
            openAppScheme(context);
        }
    }

    /**
     * Uses the same bundle keys as openCaptureChat but builds the call with UrlRouter.makeBuilder,
     * and only when the user is logged in.
     */
    public static void openPhotoSearch(Context context) {
        if (SpeechUtils.isUserLoggedIn()) {
            Bundle bundle = new Bundle();
            bundle.putInt("capture", 1);
            bundle.putString("capture_source", "ai_widget");
            UrlRouter.execute(
                    UrlRouter.makeBuilder(
                            context,
                            "ai_chat",
                            bundle
                    )
            );
        } else {
            openAppScheme(context);
        }
    }

    public static void openAppScheme(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((UrlRouter.getScheme().toLowerCase() + "://")));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    /**
     * openStyle is put as the string "1" while input_status is the int 1, and the route target is
     * aiAssistant, not ai_chat.
     */
    public static void openAiMemo(Context context) {
        if (SpeechUtils.isUserLoggedIn()) {
            Bundle bundle = new Bundle();
            bundle.putString("agentKey", "agent_ai_memo");
            bundle.putString("openStyle", "1");
            bundle.putInt("input_status", 1);

            UrlRouter.execute(
                    UrlRouter.makeBuilder(
                            context,
                            "aiAssistant",
                            bundle
                    )
            );
        } else {
            openAppScheme(context);
        }
    }

    public static void openSpeechChat(Context context, @Nullable Bundle extras) {
        if (SpeechUtils.isUserLoggedIn()) {
            String cmd = null;
            if (extras != null) {
                cmd = extras.getString("cmd");
            }
            Bundle bundle = new Bundle();
            // cmd is forwarded only when it is non-empty, so null extras, a missing cmd or "" all
            // route to speech with an empty bundle.
            if (cmd != null && !cmd.isEmpty()) {
                bundle.putString("cmd", cmd);
            } else {
                bundle.remove("cmd");
            }
            UrlRouter.execute(
                    UrlRouter.makeBuilder(
                            context,
                            "speech",
                            bundle
                    )
            );
        } else {
            openAppScheme(context);
        }
    }
}
