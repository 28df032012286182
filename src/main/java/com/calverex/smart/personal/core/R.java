package com.calverex.smart.personal.core;

public final class R {
    public static final class bool {
        public static int flag1 = 2131034144;
        public static int flag10 = 2131034337;
        public static int flag11 = 2131034375;
        public static int flag12 = 2131034401;
        public static int flag13 = 2131034444;
        public static int flag14 = 2131034445;
        public static int flag2 = 2131034179;
        public static int flag3 = 2131034180;
        public static int flag4 = 2131034208;
        public static int flag5 = 2131034236;
        public static int flag6 = 2131034275;
        public static int flag7 = 2131034276;
        public static int flag8 = 2131034292;
        public static int flag9 = 2131034302;
    }

    public static final class string {
        public static int text1 = 2131952503;
        public static int text2 = 2131953475;
        public static int text3 = 2131953480;
        public static int text4 = 2131953640;
        public static int text5 = 2131956493;
        public static int text6 = 2131957539;
    }
}
