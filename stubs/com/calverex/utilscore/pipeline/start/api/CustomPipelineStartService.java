// Stand-in for the maker's start-pipeline API: the service an app registers to hear start events
// (such as the user agreeing to the terms) and start its own pipeline work.
package com.calverex.utilscore.pipeline.start.api;

import com.calverex.smart.api.service.MicroService;

public abstract class CustomPipelineStartService extends MicroService {
    /** Receives a start event, e.g. "event_user_agree_terms". */
    public abstract void x2(String event);
}
