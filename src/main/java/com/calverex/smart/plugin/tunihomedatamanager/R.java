package com.calverex.smart.plugin.tunihomedatamanager;

public final class R {
    public static final class string {
        public static int first_text = 2131951836;
        public static int second_text = 2131952321;
        public static int third_text = 2131952322;
        public static int fourth_text = 2131953121;
        public static int fifth_text = 2131954159;
        public static int sixth_text = 2131954449;
    }
}
