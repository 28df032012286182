package com.calverex.smart.plugin.tunihomedatamanager;

public final class R {
    public static final class string {
        public static int first_text = 2131951836;
        public static int second_text = 2131952321;
        public static int third_text = 2131952322;
        public static int fourth_text = 2131953121;
        public static int fifth_text = 2131954159;
        public static int sixth_text = 2131954449;
        public static int confirmText = 2131951780;
        public static int emptyText = 2131952103;
        public static int errorText = 2131952104;
        public static int loadingText = 2131952778;
        public static int retryText = 2131953765;
        public static int titleText = 2131954064;
    }
}
