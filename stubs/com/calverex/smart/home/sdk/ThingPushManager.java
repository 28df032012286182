// Stands in for the maker's push SDK: the account's push switch as the cloud keeps it (a push type
// counts as on where the system lets the app notify until the user sets the switch), no quiet time
// for repeated alarms, and the delivery of pushed messages into the message-center stand-in.
package com.calverex.smart.home.sdk;

import androidx.core.app.NotificationManagerCompat;

import com.calverex.smart.android.network.ThingSmartNetWork;
import com.calverex.smart.home.sdk.api.IThingPush;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.bean.message.MessageBean;
import com.calverex.smart.sdk.bean.push.AlarmRemindBean;
import com.calverex.smart.sdk.bean.push.PushStatusBean;
import com.calverex.smart.sdk.bean.push.PushType;

public final class ThingPushManager implements IThingPush {
    private static final ThingPushManager INSTANCE = new ThingPushManager();
    private String pushEnable;

    public static ThingPushManager getInstance() {
        return INSTANCE;
    }

    private synchronized boolean pushOn() {
        if (pushEnable == null) {
            return NotificationManagerCompat.from(ThingSmartNetWork.appContext()).areNotificationsEnabled();
        }
        return "1".equals(pushEnable);
    }

    @Override
    public synchronized void getPushStatus(IThingResultCallback<PushStatusBean> callback) {
        if (pushEnable == null) {
            callback.onError("PUSH_STATUS_UNSET", "the account has no push setting");
            return;
        }
        PushStatusBean bean = new PushStatusBean();
        bean.setIsPushEnable(pushEnable);
        callback.onSuccess(bean);
    }

    @Override
    public void getPushStatusByType(PushType type, IThingDataCallback<Boolean> callback) {
        callback.onSuccess(pushOn());
    }

    @Override
    public void getNonRepeatRemindByType(PushType type, IThingDataCallback<AlarmRemindBean> callback) {
        callback.onError("NO_REMIND_SETTING", "no quiet time set for " + type);
    }

    public synchronized void setPushStatus(boolean open, IThingDataCallback<Boolean> callback) {
        pushEnable = open ? "1" : "0";
        callback.onSuccess(true);
    }

    /** A push the cloud sends to this device: it lands in the message center. */
    public void deliver(MessageBean message) {
        ThingMessageManager.getInstance().add(message);
    }
}
