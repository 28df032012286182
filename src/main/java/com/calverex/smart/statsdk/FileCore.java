/*
 * A singleton. insertEvent turns a BigData into JSON with fastjson and passes it to LogSetAsyn.
 * saveTemporaryEvent keeps the event in a map under "tag/event" and starts a main-thread timer.
 * pushTemporaryEvent takes the event out of the map, sets its event name and inserts it. Whichever
 * of push or the timer reaches the map first wins, so an event is either pushed or expired, never
 * both.
 */
package com.calverex.smart.statsdk;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.calverex.smart.encrypteddb.set.LogSetAsyn;
import com.calverex.smart.sdk.api.ITemporaryCallBack;
import com.calverex.smart.statsdk.bean.BigData;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores events in the log table for upload. A temporary event waits, by tag and event name, until
 * it is pushed or its delay (seconds) runs out.
 */
class FileCore {
    private static final FileCore INSTANCE = new FileCore();

    private final Map<String, BigData> temporaryEvents = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    static FileCore getInstance() {
        return INSTANCE;
    }

    private FileCore() {
    }

    void insertEvent(BigData bigData, LogSetAsyn.InsertFinishListener listener) {
        LogSetAsyn.insert(JSON.toJSONString(bigData), listener);
    }

    void saveTemporaryEvent(BigData bigData, String eventTag, String event, int delay, ITemporaryCallBack callBack) {
        // For example, tag "login" with event "start" gives "login/start". Saving again under the
        // same key replaces the earlier event.
        final String key = eventTag + "/" + event;
        synchronized (temporaryEvents) {
            temporaryEvents.put(key, bigData);
        }
        handler.postDelayed(() -> {
            BigData expired;
            synchronized (temporaryEvents) {
                // Removes the event only if the map still holds this same object. If a newer save
                // used the key, that save's own timer handles it and this timer does nothing.
                expired = temporaryEvents.get(key) == bigData ? temporaryEvents.remove(key) : null;
            }
            if (expired != null && callBack != null) {
                callBack.onExpired(expired.getEventID());
            }
        }, delay * 1000L);
    }

    void pushTemporaryEvent(String eventTag, String eventID, ITemporaryCallBack callBack) {
        BigData bigData;
        synchronized (temporaryEvents) {
            bigData = temporaryEvents.remove(eventTag + "/" + eventID);
        }
        if (bigData == null) {
            return;
        }
        // The pushed eventID becomes the stored event name before the event is inserted.
        bigData.setEvent(eventID);
        insertEvent(bigData, id -> {
            if (callBack != null) {
                callBack.onPushed(bigData.getEventID());
            }
        });
    }
}
