/*
 * Abstract micro-service contract for sharing ShareData by type; isAvailable here also receives
 * the Activity.
 */
package com.calverex.thingsmart.rn_share_api;

import android.app.Activity;

import com.calverex.smart.api.service.MicroService;

public abstract class RNLocalShareService extends MicroService {
    public abstract void share(Activity activity, String type, ShareData shareData, ShareCallback shareCallback);

    public abstract boolean isAvailable(Activity activity, String type);
}
