/*
 * Keeps SDK listeners registered for at most one home at a time. register wraps the given
 * callbacks in the adapter classes and attaches them to an SDK home instance for that id,
 * replacing the previous home's listeners. unregister detaches both listeners and resets all three
 * fields. currentHomeId of 0 means nothing is registered.
 */
package com.calverex.smart.plugin.tunihomedatamanager.listener;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.api.IThingHomeRoomInfoChangeExListener;
import com.calverex.smart.home.sdk.api.IThingHomeStatusListener;

public class HomeStatusListenerManager {
    private static final String TAG = "TUNIHomeDataManager";

    /**
     * 0 marks "no home registered"; register refuses 0, so it never becomes a live id.
     */
    public long currentHomeId = 0;

    public IThingHomeStatusListener homeStatusListener;
    public IThingHomeRoomInfoChangeExListener roomInfoChangeListener;

    public long getCurrentHomeId() {
        return this.currentHomeId;
    }

    public void register(long homeId, IHomeStatusCallback homeStatusCallback, IHomeRoomInfoChangeCallback homeRoomInfoChangeCallback) {
        if (homeId == 0) {
            L.w(TAG, "registerHomeStatusListener: homeId is 0, skip registration");
            return;
        }

        // 如果homeId发生变化，先取消旧的注册
        if (this.currentHomeId != homeId) {
            // Unregistering before currentHomeId changes lets unregister detach the old listeners
            // from the old home's instance.
            this.unregister();

            this.currentHomeId = homeId;

            // 创建新的监听器对象
            this.homeStatusListener = new ThingHomeStatusListenerImpl(homeStatusCallback);
            // 注册新的监听
            ThingHomeSdk.newHomeInstance(currentHomeId)
                    .registerHomeStatusListener(this.homeStatusListener);

            // 创建房间信息变化监听器对象
            this.roomInfoChangeListener = new ThingHomeRoomInfoChangeExListenerImpl(homeRoomInfoChangeCallback);
            // 注册房间信息变化监听
            ThingHomeSdk.newHomeInstance(currentHomeId)
                    .registerHomeDeviceRoomInfoListener(this.roomInfoChangeListener);

            L.i(TAG, "registerHomeStatusListener for homeId=" + homeId);
        }
    }

    public void unregister() {
        // Each listener is detached only if it exists and an id is set, but the fields are cleared
        // either way.
        if (this.currentHomeId > 0 && this.homeStatusListener != null) {
            ThingHomeSdk.newHomeInstance(this.currentHomeId)
                    .unRegisterHomeStatusListener(this.homeStatusListener);
            L.i(TAG, "unregisterHomeStatusListener for homeId=" + this.currentHomeId);
        }
        if (this.currentHomeId > 0 && this.roomInfoChangeListener != null) {
            ThingHomeSdk.newHomeInstance(this.currentHomeId)
                    .unRegisterHomeDeviceRoomInfoListener(this.roomInfoChangeListener);
        }
        this.homeStatusListener = null;
        this.roomInfoChangeListener = null;
        this.currentHomeId = 0;
    }

    /**
     * Same as unregister; after it, a register call with any non-zero id attaches fresh listeners.
     */
    public void release() {
        unregister();
    }
}
