/*
 * Shared logging for listener callbacks. logEvent joins a method name and message and writes it
 * under getTag when isLoggable allows. It then calls onEventLogged whether or not the line was
 * written.
 */
package com.calverex.smart.plugin.tunihomedatamanager.listener;

import com.calverex.smart.android.common.utils.L;

public abstract class BaseListenerCallback {
    public abstract void onEventLogged();

    public String getTag() {
        return "BaseListenerCallback";
    }

    public boolean isLoggable() {
        return true;
    }

    public final void log(String message) {
        if (isLoggable()) {
            L.i(getTag(), message);
        }
    }

    public final void logEvent(String methodName,String message) {
        String logPrefix = methodName;
        // A null message leaves only the method name; for example, logEvent("x", null) logs "x".
        if(message != null)
            logPrefix += " " + message;
        log(logPrefix);

        onEventLogged();
    }
}
