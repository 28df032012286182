package com.calverex.smart.family.utils;

import android.content.Context;

import com.calverex.smart.thingpackconfig.PackConfig;

/** Whether this build lets homes have rooms (on unless the pack turns it off). */
public final class RoomUtils {

    private RoomUtils() {
    }

    public static boolean isRoomSupported(Context context) {
        return PackConfig.getBoolean("is_room_support", true);
    }
}
