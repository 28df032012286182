/*
 * Presenter for the time zone page. The list is requested through a time zone core built when the
 * presenter is created. A change is sent straight to the SDK user. Both paths report errors
 * through NetworkErrorHandler. The view is told of a new zone only after the SDK confirms it.
 * onDestroy releases the core together with the base presenter.
 */
package com.calverex.smart.personal.timezone.presenter;

import android.content.Context;

import com.calverex.smart.android.mvp.presenter.BasePresenter;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.network.error.api.NetworkErrorHandler;
import com.calverex.smart.personal.core.PersonalCore;
import com.calverex.smart.personal.core.api.IPersonalTimezoneCore;
import com.calverex.smart.personal.core.bean.TimezoneBean;
import com.calverex.smart.personal.timezone.model.ITimeZoneInter;
import com.calverex.smart.sdk.api.IResultCallback;

import java.util.ArrayList;

/**
 * Loads the time zones the cloud offers and changes the user's one; a failure shows its error and
 * leaves the page as it is.
 */
public class TimeZonePresenter extends BasePresenter {
    private final Context context;
    private final ITimeZoneInter.ITimeZoneView view;
    /**
     * Initialized per presenter, so each page owns its core; onDestroy is its only release.
     */
    private final IPersonalTimezoneCore timezoneCore = PersonalCore.getTimezoneCore();

    public TimeZonePresenter(Context context, ITimeZoneInter.ITimeZoneView view) {
        this.context = context;
        this.view = view;
    }

    public void requestTimezones() {
        timezoneCore.getTimezoneList(new Business.ResultListener<ArrayList<TimezoneBean>>() {
            @Override
            public void onFailure(BusinessResponse response, ArrayList<TimezoneBean> result, String apiName) {
                // On failure the view first gets an empty list, then the error tip shows the code
                // and message from the response.
                view.showTimezones(new ArrayList<>());
                NetworkErrorHandler.showErrorTip(context, response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, ArrayList<TimezoneBean> result, String apiName) {
                // The result is passed on unchanged, so the view receives what the request
                // returned.
                view.showTimezones(result);
            }
        });
    }

    public void updateTimezone(final String timezoneId) {
        // The SDK updates the user's time zone with the id given, and the callback decides whether
        // the view hears of it.
        ThingHomeSdk.getUserInstance().updateTimeZone(timezoneId, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                NetworkErrorHandler.showErrorTip(context, code, error);
            }

            @Override
            public void onSuccess() {
                // The captured timezoneId is passed back, so the view saves exactly the id that
                // was requested.
                view.saveTimezone(timezoneId);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The core is released after the base presenter, so any request still running is ended
        // together with the page.
        timezoneCore.onDestroy();
    }
}
