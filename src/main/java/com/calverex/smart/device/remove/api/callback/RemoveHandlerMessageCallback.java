package com.calverex.smart.device.remove.api.callback;

import android.os.Message;

/**
 * Told how a removal ended: a message whose what is one of the remove managers' results.
 */
public interface RemoveHandlerMessageCallback {

    void handleMessage(Message msg);
}
