/*
 * Answers the speech module's widget queries for the four assistant widgets. Each widget is
 * described by a static WidgetSpec, and the add, pin and added-check operations first map a string
 * key to its spec through findSpec, returning false for unknown keys. From the spec's provider
 * class the code builds a ComponentName. It then asks AppWidgetManager or PackageManager whether
 * instances are placed, whether the receiver is declared, or for the launcher to pin a new one.
 */
package com.calverex.smart.thingassisant.widget.service;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.calverex.smart.speech.api.AbsSpeechWidgetService;
import com.calverex.smart.thingassisant.R;
import com.calverex.smart.thingassisant.widget.ThingAssistantAiToolsWidgetProvider;
import com.calverex.smart.thingassisant.widget.ThingAssistantLargeWidgetProvider;
import com.calverex.smart.thingassisant.widget.ThingAssistantSmallWidgetProvider;
import com.calverex.smart.thingassisant.widget.ThingAssistantTodoWidgetProvider;
import com.calverex.smart.thingmodule_annotation.ThingService;

/**
 * 语音助手桌面组件的实现类。
 *
 */
@ThingService
public class ThingSpeechWidgetService extends AbsSpeechWidgetService {

    /**
     * Immutable description of one widget: its lookup key, provider receiver class, title string
     * and size in dp. Instances can only be created inside this class, and the four constants
     * below are the ones it defines.
     */
    public static final class WidgetSpec {
        public final String specKey;
        public final Class<?> providerClass;
        @StringRes
        public final int titleResId;
        public final int widthDp;
        public final int heightDp;

        private WidgetSpec(@NonNull String specKey,
                           @NonNull Class<?> providerClass,
                           @StringRes int titleResId,
                           int widthDp,
                           int heightDp) {
            this.specKey = specKey;
            this.providerClass = providerClass;
            this.titleResId = titleResId;
            this.widthDp = widthDp;
            this.heightDp = heightDp;
        }
    }

    public static final WidgetSpec smallSpec = new WidgetSpec(
            "speech_widget_small",
            ThingAssistantSmallWidgetProvider.class,
            R.string.widget_name_assistant,
            126,
            126
    );

    public static final WidgetSpec largeSpec = new WidgetSpec(
            "speech_widget_large",
            ThingAssistantLargeWidgetProvider.class,
            R.string.widget_name_assistant,
            270,
            126
    );

    public static final WidgetSpec todoSpec = new WidgetSpec(
            "speech_widget_todo_small",
            ThingAssistantTodoWidgetProvider.class,
            R.string.widget_name_todo,
            126,
            126
    );

    public static final WidgetSpec aiToolsSpec = new WidgetSpec(
            "speech_widget_ai_tools_small",
            ThingAssistantAiToolsWidgetProvider.class,
            R.string.widget_name_ai_tools,
            126,
            126
    );

    @Nullable
    public final WidgetSpec findSpec(@NonNull String specKey) {
        // Exact, case-sensitive match against the four keys; any other key yields null.
        if (smallSpec.specKey.equals(specKey)) return smallSpec;
        if (largeSpec.specKey.equals(specKey)) return largeSpec;
        if (todoSpec.specKey.equals(specKey)) return todoSpec;
        if (aiToolsSpec.specKey.equals(specKey)) return aiToolsSpec;
        return null;
    }

    public final int countActiveWidgets(@NonNull Context context, @NonNull Class<?> providerClass) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context.getApplicationContext());
        if (manager == null) return 0;
        ComponentName cn = new ComponentName(context, providerClass);
        // getAppWidgetIds lists every placed instance of this provider, so the length is how many
        // copies the user has added; a null array counts as 0.
        int[] ids = manager.getAppWidgetIds(cn);
        return ids != null ? ids.length : 0;
    }

    public final boolean isProviderInstalled(@NonNull Context context, @NonNull Class<?> providerClass) {
        ComponentName cn = new ComponentName(context, providerClass);
        try {
            // getReceiverInfo throws NameNotFoundException when no receiver with this component
            // name is declared, so reaching the next line means it exists.
            context.getPackageManager().getReceiverInfo(cn, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean isWidgetAdded(@NonNull Context context, @NonNull String specKey) {
        WidgetSpec spec = findSpec(specKey);
        if (spec == null) return false;

        return countActiveWidgets(context, spec.providerClass) > 0;
    }

    @Override
    public boolean requestPinWidget(@NonNull Context context, @NonNull String specKey) {
        // The pin API exists only from Android O (API 26), so older devices get false at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false;

        WidgetSpec spec = findSpec(specKey);
        if (spec == null) return false;
        if (!isProviderInstalled(context, spec.providerClass)) return false;

        AppWidgetManager manager = AppWidgetManager.getInstance(context.getApplicationContext());
        // Also false when the current launcher does not support pin requests.
        if (manager == null || !manager.isRequestPinAppWidgetSupported()) return false;

        ComponentName componentName = new ComponentName(context, spec.providerClass);

        // True means the pin request was handed to the launcher, not that the user accepted it. No
        // configuration extras or success callback are passed.
        return manager.requestPinAppWidget(componentName, null, null);
    }

    @Override
    public boolean addSpeechWidget(@NonNull Context context, @NonNull String direction) {
        // The direction string is used directly as a spec key, so it must equal one of the four
        // specKey values for anything to happen.
        return requestPinWidget(context, direction);
    }

    @Override
    public boolean removeSpeechWidget(@NonNull Context context, @NonNull String direction) {
        return false;
    }

}
