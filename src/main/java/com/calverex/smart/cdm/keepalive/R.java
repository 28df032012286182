package com.calverex.smart.cdm.keepalive;

public final class R {
    public static final class layout {
        public static int activityLayout = 2131560720;
        public static int deviceItemLayout = 2131560766;
    }

    public static final class id {
        public static int recyclerView = 2131367323;
        public static int nameText = 2131367321;
        public static int statusText = 2131367322;
        public static int actionButton = 2131367319;
        public static int icon = 2131367320;
    }

    public static final class drawable {

    }

    public static final class string {
        public static int associateText = 2131953181;
        public static int associatedText = 2131953185;
    }
}
