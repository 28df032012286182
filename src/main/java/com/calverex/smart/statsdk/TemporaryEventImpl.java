/*
 * Creates and sends temporary events through FileCore. temporaryEvent wraps the attributes in a
 * BigData with a fresh ThingUUID id and the current time, and passes it with tag, event name,
 * delay and callback to FileCore; pushTemporaryEvent forwards a tag and id to FileCore.
 */
package com.calverex.smart.statsdk;

import androidx.annotation.Keep;

import com.calverex.smart.sdk.api.ITemporaryCallBack;
import com.calverex.smart.statsdk.bean.BigData;
import com.calverex.smart.statsdk.utils.ThingUUID;
import com.calverex.smart.statsdkapi.api.TemporaryEventAnalysis;

import java.util.HashMap;
import java.util.Map;

@Keep
class TemporaryEventImpl implements TemporaryEventAnalysis {
    private static final String TAG = "EventAnalysisImpl";

    public static TemporaryEventAnalysis getInstance() {
        return TemporaryEventImplFactory.instance;
    }

    private TemporaryEventImpl() {
    }

    @Override
    public void pushTemporaryEvent(String eventTag, String eventID, ITemporaryCallBack callBack) {
        FileCore.getInstance().pushTemporaryEvent(eventTag,eventID,callBack);
    }

    @Override
    public void temporaryEvent(String eventTag, String event, Map<String, Object> attributes, int delay, ITemporaryCallBack callBack) {
        // A null map is replaced so the stored record always has attributes.
        if (attributes == null) {
            attributes = new HashMap<>();
        }
        BigData bigData = new BigData();
        bigData.setEventID(ThingUUID.generate());
        bigData.setEventTag(eventTag);
        // The record's own event field stays empty; the event name travels to FileCore as a
        // separate argument.
        bigData.setEvent("");
        bigData.setTimestamp(String.valueOf(System.currentTimeMillis()));
        bigData.setAttributes(attributes);
        FileCore.getInstance().saveTemporaryEvent(bigData,eventTag,event,delay,callBack);
    }

    /**
     * Holder whose field is created once when the interface is first initialised.
     */
    public interface TemporaryEventImplFactory {
        TemporaryEventAnalysis instance = new TemporaryEventImpl();
    }
}
