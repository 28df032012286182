/*
 * Sets up app-wide UI resources at startup: a service notification that is handed to the
 * ServiceNotification singleton, and tab bar icons, colors and style written into the
 * ThingTabConfig singleton. Both entry points are static and keep no state of their own, so
 * everything they produce lives in those shared holders. initTabsDefault is initTabs with both
 * label flags false.
 */
package com.calverex.smart.initializer;

import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.calverex.smart.android.base.ThingSmartSdk;
import com.calverex.smart.android.common.utils.NotificationHelper;
import com.calverex.smart.android.common.utils.ThingUtil;
import com.calverex.smart.sdk.ThingSdk;
import com.calverex.smart.sdk.constant.ServiceNotification;
import com.calverex.smart.tab.ThingTabConfig;
import com.calverex.smart.thingpackconfig.PackConfig;
import com.calverex.stencil.app.ThingResConfig;

import java.util.HashMap;
import java.util.Map;

public class ResourceInitializer {

    /**
     * check ThingResConfig for details
     */
    public static void initServiceNotification(Context context, int channelNameRes, int notificationIconRes, int largeIconRes, int appNameRes, int useTipsRes) {
        // Passes channelNameRes and notificationIconRes to ThingResConfig under its keys a and b;
        // the map is sized for exactly these two entries.
        Map<String, Integer> resMap = new HashMap<>(2);
        resMap.put(ThingResConfig.a, channelNameRes);
        resMap.put(ThingResConfig.b, notificationIconRes);
        ThingResConfig.d(resMap);

        // The channel name comes from R.string.d; if it resolves to an empty string, the builder
        // gets "default_channel" instead.
        String channelName = context.getString(R.string.d);
        // The title joins the application name and the appNameRes string with one space, so "Demo"
        // and "Service" become "Demo Service".
        Notification serviceNotification = new NotificationHelper.Builder(ThingSdk.getApplication())
                .setChannelId("service")
                .setChannelName(TextUtils.isEmpty(channelName) ? "default_channel" : channelName)
                .setSmallIconRes(notificationIconRes)
                .setLargeIconRes(largeIconRes)
                .setAutoCancel(false)
                .setTitle(ThingUtil.getApplicationName(ThingSmartSdk.getApplication()) + " " + context.getString(appNameRes))
                .setText(context.getString(useTipsRes))
                .build();
        // The notification is stored on the ServiceNotification singleton here, not posted.
        ServiceNotification.getInstance().setNotification(serviceNotification);

    }

    /**
     * homeTintColor and homeBgColor fill the same slots that initTabs' other branch fills with
     * values from ContextCompat.getColor, so callers pass resolved color ints, not R.color ids.
     */
    public static void initTabsDefault(Context context,int tabHomeIconRes, int tabSceneIconRes, int tabMallIconRes, int tabProfileIconRes, int homeTintColor, int homeBgColor) {
        initTabs(context, tabHomeIconRes, tabSceneIconRes, tabMallIconRes, tabProfileIconRes, homeTintColor, homeBgColor, false, false);
    }

    /**
     * check ThingTabConfig for details
     */
    public static void initTabs(Context context, int tabHomeIconRes, int tabSceneIconRes, int tabMallIconRes, int tabProfileIconRes, int homeTintColor, int homeBgColor, boolean useLabelForStringProperty, boolean useLabelForBooleanProperty) {
        // Icon resource ids are keyed by the tab names "home", "scene", "mall" and "profile"; the
        // map is sized for these four.
        Map<String, Integer> tabPropertyIcon = new HashMap<>(4);
        tabPropertyIcon.put("home", tabHomeIconRes);
        tabPropertyIcon.put("scene", tabSceneIconRes);
        tabPropertyIcon.put("mall", tabMallIconRes);
        tabPropertyIcon.put("profile", tabProfileIconRes);
        ThingTabConfig.getInstance().setTabPropertyIcon(tabPropertyIcon);
        // setColorRes receives resource ids, while both branches below pass colors already
        // resolved through ContextCompat.getColor.
        ThingTabConfig.getInstance().setColorRes(R.color.a, R.color.b);

        // The PackConfig flag "is_ai_assistant_support" defaults to false when it is absent. When
        // it is true, homeTintColor and homeBgColor are not used: the tab bar and the home tab get
        // the same resolved pair, and the style is set to "fixed_tint_mixed_style".
        if (PackConfig.getBoolean("is_ai_assistant_support", false)) {
            int tintColor = ContextCompat.getColor(context, R.color.a);
            int bottomColor = ContextCompat.getColor(context, R.color.b);
            ThingTabConfig.getInstance().setTabBarColors(tintColor, bottomColor);
            ThingTabConfig.getInstance().setHomeTabColors(tintColor, bottomColor);
            ThingTabConfig.getInstance().setTabStyle("fixed_tint_mixed_style");
        } else {
            // Only setHomeTabColors receives homeBgColor. setTabBarColors always gets the theme color as its second value.
            int bottomColorDef = ContextCompat.getColor(context, com.calverex.smart.theme.R.color.m0);
            ThingTabConfig.getInstance().setTabBarColors(homeTintColor, bottomColorDef);
            ThingTabConfig.getInstance().setHomeTabColors(homeTintColor, homeBgColor);
        }
    }

}
