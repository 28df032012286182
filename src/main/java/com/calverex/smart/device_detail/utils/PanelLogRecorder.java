/*
 * Maps numeric panel event ids to fixed statistics keys and sends them, with optional values, to
 * the statistics service. One shared instance is created lazily and resolves the service once, in
 * its constructor, so recordPanelEvent only picks a key by id and forwards the event.
 */
package com.calverex.smart.device_detail.utils;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.statapi.StatService;

import java.util.Map;

public class PanelLogRecorder {

    public StatService statService;

    public PanelLogRecorder() {
        // The service is resolved only here; if it is not registered when the instance is built,
        // this instance never reports anything.
        statService = (StatService) MicroContext.getServiceManager().findServiceByName(StatService.class.getName());
    }

    /**
     * Volatile so that the double-checked creation below hands other threads a fully built
     * instance.
     */
    public volatile static PanelLogRecorder instance;

    public static PanelLogRecorder getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // creating two instances.
            synchronized (PanelLogRecorder.class) {
                if (instance == null) {
                    instance = new PanelLogRecorder();
                }
            }
        }
        return instance;
    }

    /**
     * 处理面版相关事件日志
     *
     * @param eventId event id
     */
    public void recordPanelEvent(int eventId, Map<String, Object> eventValue) {
        new StringBuilder().append("handle panel event log:").append(eventId);
        String logKey = "";
        // Ids 1 to 9 and 16 to 19 each select their own key; any other id leaves logKey at its
        // initial value, and the event is still sent.
        switch (eventId) {
            case 1:
                logKey = "bd23ecc8a5f72de3c88eb6dfc15cc022";
                break;
            case 2:
                logKey = "2e41799eedc1b691b3ed62f8f055d8a7";
                break;
            case 3:
                logKey = "0d161de239fb7939c4d483c7f10fa2e3";
                break;
            case 4:
                logKey = "537dc57e13433a622a598af6d66bfa76";
                break;
            case 5:
                logKey = "cd177132df40c87ad222257c46d86319";
                break;
            case 6:
                logKey = "a5b0ac4086e5417d5d4b076d38bc66aa";
                break;
            case 7:
                logKey = "59854d971407f10ebe5b80fc945cc33f";
                break;
            case 8:
                logKey = "a3bb341d27dd08fe0230ba29bf6e05d9";
                break;
            case 9:
                logKey = "44050ab24b8a7a804cffd77c546f9a52";
                break;

            case 16:
                logKey = "313feb9fdb407bcf03a28ce0e1e3765d";
                break;
            case 17:
                logKey = "thing_14vvby6hqfcv401nctnpim96t2jjdrl9";
                break;
            case 18:
                logKey = "thing_5q8oyn52ggwy6zdbavq02fwvnhqutorl";
                break;
            case 19:
                logKey = "thing_mnvs2z8gtcapl12gnwtm0knl0gklfwe5";
                break;
        }
        // A null value map goes to the key-only overload rather than passing null through.
        if (statService != null) {
            if (null != eventValue) {
                statService.event(logKey, eventValue);
            } else {
                statService.event(logKey);
            }
        }
    }

}
