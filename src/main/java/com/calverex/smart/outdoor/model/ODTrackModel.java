package com.calverex.smart.outdoor.model;

import com.calverex.smart.android.mvp.model.BaseModel;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.outdoor.bean.req.ReportLocationReq;
import com.calverex.smart.outdoor.bean.req.TrackSegmentReq;
import com.calverex.smart.outdoor.bean.req.TrackStatisticReq;
import com.calverex.smart.outdoor.bean.resp.TrackSegmentInfo;
import com.calverex.smart.outdoor.bean.resp.TrackStatisticInfo;
import com.calverex.smart.outdoor.business.ODTrackBusiness;
import com.calverex.smart.sdk.ThingBaseSdk;

/**
 * The type of track model implementation {@link BaseModel}
 **/
public class ODTrackModel extends BaseModel {
    /**
     * Each query forwards its request to ODTrackBusiness and answers only through the listener;
     * the model keeps no other state.
     */
    public ODTrackBusiness business;

    /**
     * Instantiates a new Od track model.
     */
    public ODTrackModel() {
        super(ThingBaseSdk.getApplication());
        business = new ODTrackBusiness();
    }

    /**
     * Report location.
     *
     * @param req      the req
     * @param listener the listener
     */
    public void reportLocation(ReportLocationReq req, Business.ResultListener<Boolean> listener){
        business.reportLocation(req, listener);
    }

    /**
     * Query track segments.
     *
     * @param req      the req
     * @param listener the listener
     */
    public void queryTrackSegments(final TrackSegmentReq req, Business.ResultListener<TrackSegmentInfo> listener){
        business.queryTrackSegments(req, listener);
    }

    /**
     * Query track statistics.
     *
     * @param req      the req
     * @param listener the listener
     */
    public void queryTrackStatistics(final TrackStatisticReq req, Business.ResultListener<TrackStatisticInfo> listener){
        business.queryTrackStatistics(req, listener);
    }

    @Override
    public void onDestroy() {
        // After this the business object is destroyed, so no further requests should be made.
        business.onDestroy();
    }
}
