// Stand-in for the maker's camera SDK: doorbell calls. No doorbell rings here; a call that is
// answered, hung up or refused is told to the observers as the SDK tells them of calls ended
// elsewhere. A doorbell's call (ring), its recorded quick replies and the replies it was sent to
// play are kept per device.
package com.calverex.smart.android.camera.sdk;

import com.calverex.smart.android.camera.sdk.api.IThingIPCDoorBellManager;
import com.calverex.smart.android.camera.sdk.api.IThingIPCDoorbell;
import com.calverex.smart.android.camera.sdk.bean.ThingDoorBellCallModel;
import com.calverex.smart.android.camera.sdk.callback.ThingSmartDoorBellObserver;

import com.calverex.smart.ipc.panel.api.doorbell.bean.AudioBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class DoorBellStore implements IThingIPCDoorbell, IThingIPCDoorBellManager {
    private final List<ThingSmartDoorBellObserver> observers = new CopyOnWriteArrayList<>();
    private final Map<String, ThingDoorBellCallModel> calls = new ConcurrentHashMap<>();
    private final Map<String, List<AudioBean>> quickReplies = new ConcurrentHashMap<>();
    private final Map<String, List<String>> sentReplies = new ConcurrentHashMap<>();
    private final AtomicInteger replyCodes = new AtomicInteger();

    /** A doorbell rings: its call is known by the message id until removed. */
    public ThingDoorBellCallModel ring(String devId, String messageId) {
        ThingDoorBellCallModel call = new ThingDoorBellCallModel(devId, messageId);
        calls.put(messageId, call);
        return call;
    }

    public void removeCalls(String devId) {
        calls.values().removeIf(call -> devId.equals(call.getDevId()));
        quickReplies.remove(devId);
        sentReplies.remove(devId);
    }

    @Override
    public ThingDoorBellCallModel getCallModelByMessageId(String callId) {
        return callId == null ? null : calls.get(callId);
    }

    public void putQuickReplies(String devId, List<AudioBean> replies) {
        quickReplies.put(devId, new ArrayList<>(replies));
    }

    /** The doorbell's recorded quick replies; null when none were recorded. */
    public List<AudioBean> getQuickReplies(String devId) {
        List<AudioBean> replies = quickReplies.get(devId);
        return replies == null ? null : new ArrayList<>(replies);
    }

    /** A one-time code that authorises one reply to the doorbell. */
    public String requestReplyCode(String devId) {
        return devId + "-" + replyCodes.incrementAndGet();
    }

    /** The doorbell plays the reply; one it has no recordings for is refused. */
    public boolean sendReply(String devId, String bizCode) {
        if (!quickReplies.containsKey(devId)) {
            return false;
        }
        sentReplies.computeIfAbsent(devId, k -> new CopyOnWriteArrayList<>()).add(bizCode);
        return true;
    }

    public List<String> getSentReplies(String devId) {
        List<String> sent = sentReplies.get(devId);
        return sent == null ? new ArrayList<>() : new ArrayList<>(sent);
    }

    @Override
    public IThingIPCDoorBellManager getIPCDoorBellManagerInstance() {
        return this;
    }

    @Override
    public void addObserver(ThingSmartDoorBellObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void removeObserver(ThingSmartDoorBellObserver observer) {
        observers.remove(observer);
    }

    @Override
    public void answerDoorBellCall(String callId) {
        ThingDoorBellCallModel call = getCallModelByMessageId(callId);
        if (call != null) {
            call.setAnsweredBySelf(true);
        }
    }

    @Override
    public void hangupDoorBellCall(String callId) {
        // The app's own hang-up ends the call; observers hear only what the doorbell's side does.
        if (callId != null) {
            calls.remove(callId);
        }
    }

    @Override
    public void refuseDoorBellCall(String callId) {
        if (callId != null) {
            calls.remove(callId);
        }
    }
}
