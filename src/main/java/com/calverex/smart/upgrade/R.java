package com.calverex.smart.upgrade;

public final class R {
    public static final class bool {
    }
    public static final class dimen {
    }
    public static final class drawable {
    }
    public static final class id {
        public static int a = 2131362567;
        public static int b = 2131362568;
        public static int c = 2131364384;
        public static int d = 2131364982;
        public static int e = 2131367876;
        public static int f = 2131368754;

    }
    public static final class layout {

        public static int a = 2131559337;

    }
    public static final class string {

        public static int a = 2131958928;
        public static int b = 2131960139;
        public static int c = 2131960140;
        public static int d = 2131960141;
        public static int e = 2131960142;
        public static int f = 2131960639;
        public static int g = 2131960640;
        public static int h = 2131960641;
        public static int i = 2131960642;
        public static int j = 2131961367;

    }
}
