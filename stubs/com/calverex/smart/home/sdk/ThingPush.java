// Stands in for the maker's push SDK: with no push server, pushes are on where the system lets the
// app post notifications, until the user's push switch says otherwise; no quiet time for repeated
// alarms is set. Pushed messages land in the message-center stand-in.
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

public class ThingPush implements IThingPush {
    private volatile String pushEnable;

    private static boolean notificationsEnabled() {
        return NotificationManagerCompat.from(ThingSmartNetWork.appContext()).areNotificationsEnabled();
    }

    @Override
    public void getPushStatus(IThingResultCallback<PushStatusBean> callback) {
        PushStatusBean status = new PushStatusBean();
        status.setIsPushEnable(pushEnable != null ? pushEnable : notificationsEnabled() ? "1" : "0");
        callback.onSuccess(status);
    }

    @Override
    public void getPushStatusByType(PushType type, IThingDataCallback<Boolean> callback) {
        callback.onSuccess(notificationsEnabled());
    }

    @Override
    public void getNonRepeatRemindByType(PushType type, IThingDataCallback<AlarmRemindBean> callback) {
        callback.onError("NO_REMIND_SETTING", "no quiet time set for " + type);
    }

    @Override
    public void setPushStatus(boolean open, IThingDataCallback<Boolean> callback) {
        pushEnable = open ? "1" : "0";
        callback.onSuccess(true);
    }

    @Override
    public void deliver(MessageBean message) {
        ThingMessageManager.getInstance().add(message);
    }
}
