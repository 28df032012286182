package com.calverex.smart.personal.support;

public final class R {

    public static final class drawable {
        public static int setting_auth_selector = 2131235133;

        public static int setting_dh_selector = 2131235135;
    }

    public static final class string {
        public static int device_publish_time = 2131958335;
    }
}
