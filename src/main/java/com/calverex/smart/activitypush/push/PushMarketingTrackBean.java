/*
 * Carries tracking data for a marketing push as three maps: general tracking values, container
 * information and UTM information, all printed by toString.
 */
package com.calverex.smart.activitypush.push;

import java.util.Map;

public class PushMarketingTrackBean {
    /* 营销推送的跟踪信息 */
    public Map<String, Object> tracking;
    /*container的一些信息*/
    public Map<String, String> containerInfo;
    /*utm的一些信息*/
    public Map<String, String> utmInfo;

    @Override
    public String toString() {
        return "PushMarketingTrackBean{" +
                "tracking=" + tracking +
                ", containerInfo=" + containerInfo +
                ", utmInfo=" + utmInfo +
                '}';
    }
}
