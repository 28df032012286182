// Stands in for the maker's push SDK: the user's push settings.
package com.calverex.smart.home.sdk.api;

import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.bean.message.MessageBean;
import com.calverex.smart.sdk.bean.push.AlarmRemindBean;
import com.calverex.smart.sdk.bean.push.PushStatusBean;
import com.calverex.smart.sdk.bean.push.PushType;

public interface IThingPush {
    void getPushStatus(IThingResultCallback<PushStatusBean> callback);

    void getPushStatusByType(PushType type, IThingDataCallback<Boolean> callback);

    void getNonRepeatRemindByType(PushType type, IThingDataCallback<AlarmRemindBean> callback);

    void setPushStatus(boolean open, IThingDataCallback<Boolean> callback);

    /** A push the cloud sends to this device: it lands in the message center. */
    void deliver(MessageBean message);
}
