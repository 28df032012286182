package com.calverex.smart.home.theme.api;

public final class R {
    private R() {
    }

    public static final class string {
        public static int skin_theme = 2131958220;

        private string() {
        }
    }
}
