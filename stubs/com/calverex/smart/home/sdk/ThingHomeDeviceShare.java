// Stands in for the maker's home SDK device-share API. This host has one signed-in user and no
// cloud: the shares others made to this user are kept here as they arrive (receiveShare), the
// user's own shares of a device as the user makes them (addDevShare); answers come on the main
// thread.
package com.calverex.smart.home.sdk;

import android.os.Handler;
import android.os.Looper;

import com.calverex.smart.home.sdk.bean.SharedUserInfoBean;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingDataCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ThingHomeDeviceShare {
    private static final ThingHomeDeviceShare INSTANCE = new ThingHomeDeviceShare();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<SharedUserInfoBean> received = new CopyOnWriteArrayList<>();
    private final Map<String, List<SharedUserInfoBean>> shared = new ConcurrentHashMap<>();

    public static ThingHomeDeviceShare getInstance() {
        return INSTANCE;
    }

    /** A user shared devices with this user. */
    public void receiveShare(SharedUserInfoBean from) {
        received.add(from);
    }

    public void queryShareReceivedUserList(IThingDataCallback<List<SharedUserInfoBean>> callback) {
        List<SharedUserInfoBean> users = new ArrayList<>(received);
        handler.post(() -> callback.onSuccess(users));
    }

    public void removeReceivedUserShare(long memberId, IResultCallback callback) {
        boolean removed = received.removeIf(u -> u.getMemberId() == memberId);
        handler.post(() -> {
            if (removed) {
                callback.onSuccess();
            } else {
                callback.onError("SHARE_NOT_FOUND", "no share from member " + memberId);
            }
        });
    }

    public void addDevShare(String devId, SharedUserInfoBean to, IResultCallback callback) {
        shared.computeIfAbsent(devId, k -> new CopyOnWriteArrayList<>()).add(to);
        handler.post(callback::onSuccess);
    }

    public void queryDevShareUserList(String devId, IThingDataCallback<List<SharedUserInfoBean>> callback) {
        List<SharedUserInfoBean> users = new ArrayList<>(shared.getOrDefault(devId, new ArrayList<>()));
        handler.post(() -> callback.onSuccess(users));
    }

    public void removeDevShare(String devId, long memberId, IResultCallback callback) {
        List<SharedUserInfoBean> users = shared.get(devId);
        boolean removed = users != null && users.removeIf(u -> u.getMemberId() == memberId);
        handler.post(() -> {
            if (removed) {
                callback.onSuccess();
            } else {
                callback.onError("SHARE_NOT_FOUND", "device " + devId + " is not shared with member " + memberId);
            }
        });
    }
}
