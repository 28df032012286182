/*
 * Adapts ILogger to L. Error calls, info calls and warnings that carry a Throwable are forwarded
 * to it, while the two-argument d and w have empty bodies. The Throwable variants append a newline
 * and the text from Log.getStackTraceString to the message.
 */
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
    @Override
    public void d(String tag, String msg) {

    }

    @Override
    public void w(String tag, String msg) {

    }

    @Override
    public void e(String tag, String msg) {
        L.e(tag,msg);
    }

    @Override
    public void i(String tag, String msg) {
        L.i(tag,msg);
    }

    @Override
    public void e(String tag, String msg, Throwable throwable) {
        L.e(tag, msg + "\n" + Log.getStackTraceString(throwable));
    }

    @Override
    public void w(String tag, String msg, Throwable throwable) {
        L.w(tag, msg + "\n" + Log.getStackTraceString(throwable));
    }


}
