package com.calverex.smart.plugin.tuniimageclassifymanager;

/**
 * @Description res
 */
public final class R {
    public static final class string {}
}
