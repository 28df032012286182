/*
 * Playback model variant that changes two lookups. A day's cached time pieces come back in reverse
 * cache order, keeping only those with events. The record switch is read from the device's
 * "record_switch" data point, and is false when the manager or the value is missing.
 */
package com.calverex.smart.camera.panelimpl.playback.model;

import com.calverex.smart.camera.devicecontrol.IThingMqttCameraDeviceManager;
import com.calverex.smart.camera.middleware.cloud.bean.TimePieceBean;
import com.calverex.smart.camera.utils.L;

import java.util.ArrayList;
import java.util.List;

public class PlayBackPanelModelV2 extends PlayBackPanelModel {
    public PlayBackPanelModelV2(String devId) {
        super(devId);
    }

    @Override
    public List<TimePieceBean> getPlaybackTimeRangeBeansByDayFromCache(String dayMode) {
        // Returning null means the day is not cached, while an empty list means it is cached but
        // no piece has events, so callers can tell the two apart.
        if (dayTimePiecesCache.containsKey(dayMode)) {
            List<TimePieceBean> timePieceBeanListCache = new ArrayList<>();
            List<TimePieceBean> timePieceBeans = dayTimePiecesCache.get(dayMode);
            if (null != timePieceBeans) {
                // newest first: walk the cached pieces backwards, keeping those with events
                for (int i = timePieceBeans.size() - 1; i >= 0; i--) {
                    TimePieceBean bean = timePieceBeans.get(i);
                    // For example, cached pieces A, B and C where only A and C have events give
                    // [C, A].
                    if (bean.hasEvents()) {
                        timePieceBeanListCache.add(bean);
                    }
                }
            }

            return timePieceBeanListCache;
        }

        return null;
    }

    @Override
    public boolean getRecordSwitch() {
        IThingMqttCameraDeviceManager deviceManager = this.deviceManager;
        if (deviceManager == null) {
            return false;
        }
        Boolean status = deviceManager.getValueByDPCode("record_switch", Boolean.class);
        L.log(tag, "getRecordSwitch, isOpen=" + status);
        // A null status counts as switch off, which also keeps the unboxing on return from
        // throwing.
        if (status == null) {
            return false;
        }
        return status;
    }

}
