/*
 * Marked @ThingService. Its x2 callback sends the event "event_user_agree_terms" to
 * UserAgreeScenarioType.startUserAgree and ignores every other event.
 */
package com.calverex.smart.initializer.custompipeline;

import com.calverex.smart.thingmodule_annotation.ThingService;
import com.calverex.utilscore.pipeline.start.api.CustomPipelineStartService;

@ThingService
public class startPipelineServiceImpl extends CustomPipelineStartService {
    @Override
    public void x2(String event) {
        // A null event throws NullPointerException from the string switch.
        switch (event) {
            case "event_user_agree_terms":
                UserAgreeScenarioType.startUserAgree();
                break;
            default:
                break;
        }
    }
}
