/*
 * Sends outdoor track calls to the cloud: a location report answered as a boolean, and segment and
 * statistics queries parsed into their response classes. All three share one builder that wraps
 * the whole request object under a single post field "req" of a version 1.0 call requiring a
 * session.
 */
package com.calverex.smart.outdoor.business;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.ThingApiParams;
import com.calverex.smart.outdoor.bean.req.ReportLocationReq;
import com.calverex.smart.outdoor.bean.req.TrackSegmentReq;
import com.calverex.smart.outdoor.bean.req.TrackStatisticReq;
import com.calverex.smart.outdoor.bean.resp.TrackSegmentInfo;
import com.calverex.smart.outdoor.bean.resp.TrackStatisticInfo;

public class ODTrackBusiness extends Business {
    private static final String API_REPORT_LOCATION = "outdoor.track.location.report";
    private static final String API_TRACK_SEGMENTS = "outdoor.track.segment.list";
    private static final String API_TRACK_STATISTICS = "outdoor.track.statistic.get";

    public void reportLocation(ReportLocationReq req, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params(API_REPORT_LOCATION, req), listener);
    }

    public void queryTrackSegments(TrackSegmentReq req, ResultListener<TrackSegmentInfo> listener) {
        asyncRequest(params(API_TRACK_SEGMENTS, req), TrackSegmentInfo.class, listener);
    }

    public void queryTrackStatistics(TrackStatisticReq req, ResultListener<TrackStatisticInfo> listener) {
        asyncRequest(params(API_TRACK_STATISTICS, req), TrackStatisticInfo.class, listener);
    }

    /**
     * Keeping the API version and session flag here means the three calls cannot differ in them; a
     * call needing another version would need its own params.
     */
    private static ThingApiParams params(String api, Object req) {
        ThingApiParams params = new ThingApiParams(api, "1.0");
        params.setSessionRequire(true);
        params.putPostData("req", req);
        return params;
    }
}
