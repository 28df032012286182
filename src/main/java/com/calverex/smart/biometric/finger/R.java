package com.calverex.smart.biometric.finger;

public final class R {
    public static final class drawable {
    }

    public static final class id {
        public static int titleViewId = 2131364045;
        public static int descriptionViewId = 2131367775;
        public static int negativeButtonViewId = 2131367776;
        public static int iconViewId = 2131367777;
    }

    public static final class layout {
        public static int fingerDialogLayout = 2131559803;
    }

    public static final class string {
    }

    public static final class style {
        public static int fingerDialogStyle = 2132017397;
    }

}
