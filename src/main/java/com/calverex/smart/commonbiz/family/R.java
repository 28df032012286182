package com.calverex.smart.commonbiz.family;

public final class R {
    public static final class string {
        public static int stringIdFirst = 2131953858;
        public static int stringIdSecond = 2131958914;
        public static int default_room_name = com.calverex.sample.R.string.commonbiz_family__default_room_name;
        public static int home_detail_error = com.calverex.sample.R.string.commonbiz_family__home_detail_error;
        public static int family_no_permission = com.calverex.sample.R.string.commonbiz_family__family_no_permission;
    }
}
