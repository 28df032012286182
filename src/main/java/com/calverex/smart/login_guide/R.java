package com.calverex.smart.login_guide;

public final class R {
    public static final class drawable {
        public static int a = 2131232943;
        public static int b = 2131233859;
        public static int c = 2131233860;
    }

    public static final class id {
        public static int a = 2131362535;
        public static int b = 2131362566;
        public static int c = 2131362763;
        public static int d = 2131363597;
        public static int e = 2131363992;
        public static int f = 2131364785;
        public static int g = 2131364925;
        public static int h = 2131364971;
        public static int i = 2131364981;
        public static int j = 2131365407;
        public static int k = 2131366793;
        public static int l = 2131367732;
        public static int m = 2131367851;
        public static int n = 2131368227;
        public static int o = 2131368370;
        public static int p = 2131368426;
    }

    public static final class layout {
        public static int a = 2131558591;
        public static int b = 2131558592;
        public static int c = 2131560054;
    }

    public static final class string {
        public static int a = 2131956823;
        public static int b = 2131961468;
    }
}
