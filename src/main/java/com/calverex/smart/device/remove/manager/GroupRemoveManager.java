/*
 * Removes one group by id through ThingHomeSdk's data instance and reports at once through
 * RemoveResult.
 */
package com.calverex.smart.device.remove.manager;

import android.content.Context;

import com.calverex.smart.device.remove.api.callback.RemoveHandlerMessageCallback;
import com.calverex.smart.home.sdk.ThingHomeSdk;

/**
 * Removes one group from the home that holds it.
 */
public class GroupRemoveManager {
    private final Context context;
    private final long groupId;
    private final RemoveHandlerMessageCallback messageCallback;

    public GroupRemoveManager(Context context, long groupId, RemoveHandlerMessageCallback messageCallback) {
        this.context = context;
        this.groupId = groupId;
        this.messageCallback = messageCallback;
    }

    public void remove() {
        // The SDK's boolean picks the result, which is sent on the caller's thread before remove
        // returns; unlike in DeviceRemoveManager, success carries the id as a Long.
        if (ThingHomeSdk.getDataInstance().removeGroup(groupId)) {
            RemoveResult.send(messageCallback, RemoveResult.REMOVE_SUCCESS, groupId);
        } else {
            RemoveResult.send(messageCallback, RemoveResult.REMOVE_FAILURE, "group not found: " + groupId);
        }
    }
}
