package com.calverex.smart.earphone.enhance;

public final class R {
    public static final class drawable {
        public static int icon1 = 0x7f0801a2;
        public static int icon2 = 0x7f0801a3;
        public static int icon3 = 0x7f0808b0;
    }

    public static final class id {
        public static int viewId1 = 0x7f0a0967;
        public static int viewId2 = 0x7f0a0e42;
        public static int viewId3 = 0x7f0a16e6;
    }

    public static final class layout {
        public static int layout1 = 0x7f0d0182;
        public static int layout2 = 0x7f0d0183;
    }

    public static final class string {
        public static int string1 = 0x7f1303af;
        public static int string2 = 0x7f1303b0;
        public static int string3 = 0x7f1303b1;
        public static int string4 = 0x7f1303b2;
        public static int string5 = 0x7f1303b4;
        public static int string6 = 0x7f1303b5;
        public static int string7 = 0x7f1303b6;
        public static int string8 = 0x7f1303b7;
        public static int string9 = 0x7f13088f;
        public static int string10 = 0x7f130890;
        public static int string11 = 0x7f130892;
        public static int string12 = 0x7f130894;
    }
}
