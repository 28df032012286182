// Stand-in for the maker's app configuration (utils core library): debug/preview flags, application, region.
package com.calverex.utilscore.config;

import android.app.Application;

import com.calverex.stencil.app.GlobalConfig;

import java.util.Locale;

public final class ThingAppConfig {
    private static boolean preview;
    private static ThingRegionEnum region;

    private ThingAppConfig() {
    }

    public static boolean isDebug() {
        GlobalConfig.getApplication();
        return GlobalConfig.DEBUG;
    }

    public static boolean isPreview() {
        return preview;
    }

    public static void setPreview(boolean value) {
        preview = value;
    }

    public static Application getApplication() {
        return GlobalConfig.getApplication();
    }

    /** The server region: as set, else China for a Chinese locale and international otherwise. */
    public static ThingRegionEnum getRegion() {
        if (region != null) {
            return region;
        }
        return "CN".equals(Locale.getDefault().getCountry()) ? ThingRegionEnum.CHINA : ThingRegionEnum.INTERNATION;
    }

    public static void setRegion(ThingRegionEnum value) {
        region = value;
    }
}
