package com.calverex.smart.plugin.tuniiapmanager;

/**
 * @Description res
 */
public final class R {

    public static final class bool {
        /**
         * default value for <code>enableUserChoiceBillingg</code>
         */
        public static int defaultBoolResId = 2131034145;
    }

    public static final class string {}
}
