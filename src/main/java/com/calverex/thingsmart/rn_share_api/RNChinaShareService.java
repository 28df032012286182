/*
 * Abstract micro-service contract whose implementations share ShareData to the channel named by
 * type; isAvailable checks that type.
 */
package com.calverex.thingsmart.rn_share_api;

import android.app.Activity;

import com.calverex.smart.api.service.MicroService;

/**
 * RN层面调用原生国内的分享 相关的服务
 */
public abstract class RNChinaShareService extends MicroService {

    public abstract void share(Activity activity, String type, ShareData shareData, ShareCallback shareCallback);

    public abstract boolean isAvailable(String type);

}
