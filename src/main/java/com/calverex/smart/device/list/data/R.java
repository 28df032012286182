package com.calverex.smart.device.list.data;

public final class R {

    public static final class bool {
        public static int featureFlagResId = 2131034201;
    }

    public static final class string {
        public static int errorTitleResId = 2131953561;
        public static int errorMessageResId = 2131953562;
        public static int emptyHintResId = 2131953563;
        public static int retryLabelResId = 2131960363;
        public static int cancelLabelResId = 2131960364;
        public static int confirmLabelResId = 2131960365;
    }
}
