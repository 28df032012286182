package com.calverex.smart.initializer;

import android.util.Log;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.api.logger.ILogger;

/**
 * ILogger backed by L; debug and plain warning messages are dropped.
 *
 */
@Deprecated
public class SmartLogger implements ILogger {
    /**
     * Debug messages are discarded.
     */
    @Override
    public void d(String s, String s1) {

    }

    @Override
    public void w(String s, String s1) {

    }

    /**
     * Only e, i and the throwable variants reach L.
     */
    @Override
    public void e(String s, String s1) {
        L.e(s,s1);
    }

    @Override
    public void i(String s, String s1) {
        L.i(s,s1);
    }

    @Override
    public void e(String s, String s1, Throwable throwable) {
        // The stack trace goes after a newline, so message and trace form one log entry.
        L.e(s, s1 + "\n" + Log.getStackTraceString(throwable));
    }

    @Override
    public void w(String s, String s1, Throwable throwable) {
        // Unlike the two-argument w, this one is logged.
        L.w(s, s1 + "\n" + Log.getStackTraceString(throwable));
    }


}
