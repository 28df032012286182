package com.calverex.smart.doorlock.aov.business;

/** Whether a proxy took a request, and which. */
public interface ProxyCallback {
    void onResult(boolean handled, String handler);
}
