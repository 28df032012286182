/*
 * Abstract micro-service contract for sharing an InternationalShareInfo and for showing a share
 * panel.
 */
package com.calverex.thingsmart.rn_share_api;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.calverex.share.api.ShareInternationalCallback;
import com.calverex.share.api.SharePanelCallback;
import com.calverex.smart.api.service.MicroService;

/**
 * RN层面调用原生国际化的分享 相关的服务
 */
public abstract class RNInternationalShareService extends MicroService {

    public abstract void share(AppCompatActivity activity, InternationalShareInfo info, ShareInternationalCallback callback);

    /**
     * Grade is a boxed Integer, so callers can pass null; this takes any Activity, while share
     * needs an AppCompatActivity.
     */
    public abstract void showSharePanel(Activity activity, Integer grade, final SharePanelCallback callback);
}
