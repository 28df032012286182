// Stand-in for the activity push API's service (pushed marketing activities per tab); ads are not served here.
package com.calverex.smart.activitypush.api;

import android.app.Activity;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsActivityAdPushService extends MicroService {
    public abstract void showTabAdPush(AdTabEnum tab, Activity activity);
}
