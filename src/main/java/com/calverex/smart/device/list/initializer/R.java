package com.calverex.smart.device.list.initializer;

public final class R {

    public static final class string {
        public static int a = 2131953479;
        public static int b = 2131954017;
        public static int c = 2131954018;
        public static int d = 2131954019;
        public static int e = 2131954582;
        public static int f = 2131957538;
        public static int g = 2131958225;
        public static int h = 2131958228;
        public static int i = 2131958229;
        public static int j = 2131959113;

    }

    public static final class drawable {
        public static int a = 2131232630;
        public static int b = 2131232631;
        public static int c = 2131232684;
        public static int d = 2131232724;

    }
}
