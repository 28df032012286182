package com.calverex.smart.device.remove.manager;

import android.os.Message;

import com.calverex.smart.device.remove.api.callback.RemoveHandlerMessageCallback;

/**
 * The messages a removal ends with: what is REMOVE_SUCCESS or REMOVE_FAILURE, obj the id removed or
 * the error.
 */
public final class RemoveResult {
    public static final int REMOVE_SUCCESS = 1;
    public static final int REMOVE_FAILURE = 2;

    private RemoveResult() {
    }

    static void send(RemoveHandlerMessageCallback callback, int what, Object obj) {
        if (callback != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = obj;
            callback.handleMessage(msg);
        }
    }
}
