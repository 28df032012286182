/*
 * Static logging facade whose four methods all discard their arguments; none of them reads the
 * enabled flag.
 */
package com.calverex.smart.dynamicrouter.support;

public class Logger {

    public static boolean enabled = false;

    public static void info(String tag, String msg) {
    }

    public static void warn(String tag, String msg) {
    }

    public static void error(String tag, String msg, Throwable tr) {
    }

    public static void debug(String tag, String msg) {
    }
}
