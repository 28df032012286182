// Stands in for the maker's security SDK alarm manager: each home's alarm as its devices raised it (messages kept per home, each also pushed to the message center as an alarm message), the alarm centre's send switch and the cancel calls the app makes.
package com.calverex.sdk.security.alarm;

import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.bean.message.MessageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ThingSecurityAlarmManager {
    /** One message of a home's alarm: what raised it and when. */
    public static final class AlarmMessage {
        public final String devId;
        public final String content;
        public final long time;

        public AlarmMessage(String devId, String content, long time) {
            this.devId = devId;
            this.content = content;
            this.time = time;
        }
    }

    private static final Map<Long, List<AlarmMessage>> alarms = new HashMap<>();
    private static final Map<Long, Boolean> sendSwitches = new HashMap<>();
    private static int pushed;

    private ThingSecurityAlarmManager() {
    }

    /** What a device's alarm report does: the home is alarming with one more message. */
    public static synchronized void reportAlarm(long homeId, AlarmMessage message) {
        alarms.computeIfAbsent(homeId, k -> new ArrayList<>()).add(message);
        MessageBean bean = new MessageBean();
        bean.setId("alarm_" + homeId + "_" + (++pushed));
        bean.setMsgType(1);
        bean.setHomeId(String.valueOf(homeId));
        bean.setMsgSrcId(message.devId);
        bean.setMsgCode("security_alarm");
        bean.setMsgTypeContent(message.content);
        bean.setTime(message.time / 1000);
        ThingHomeSdk.getPushInstance().deliver(bean);
    }

    public static synchronized boolean isAlarming(long homeId) {
        List<AlarmMessage> messages = alarms.get(homeId);
        return messages != null && !messages.isEmpty();
    }

    public static synchronized List<AlarmMessage> getAlarmMessages(long homeId) {
        List<AlarmMessage> messages = alarms.get(homeId);
        return messages == null ? new ArrayList<>() : new ArrayList<>(messages);
    }

    /** Ends the home's alarm; its messages go with it. */
    public static synchronized void cancelAlarm(long homeId) {
        alarms.remove(homeId);
    }

    public static synchronized boolean getSendSwitch(long homeId) {
        Boolean on = sendSwitches.get(homeId);
        return on == null || on;
    }

    public static synchronized void setSendSwitch(long homeId, boolean on) {
        sendSwitches.put(homeId, on);
    }

    /** Forgets all that the app's calls stored here. */
    public static synchronized void clear() {
        alarms.clear();
        sendSwitches.clear();
    }
}
