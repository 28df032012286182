/*
 * Sends a scanned code to the cloud through a ScanModel and reacts to the messages the model posts
 * to this presenter's handler. handleScanResult stores the calling activity, gateway id and
 * source. handleMessage later uses them to toast an error, route to device pairing or family
 * creation, open a link, or say the code is unrecognized.
 */
package com.calverex.smart.activator.scan.qrcode.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.calverex.smart.activator.scan.qrcode.bean.ScanBean;
import com.calverex.smart.activator.scan.qrcode.model.ScanModel;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.mvp.bean.Result;
import com.calverex.smart.android.mvp.presenter.BasePresenter;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.scan.R;
import com.calverex.smart.uispecs.component.toast.ThingToast;

import java.lang.ref.WeakReference;

/**
 * Sends a scanned code to the cloud and acts on what it means: device pairing, family creation,
 * a link, or an unknown code.
 */
public class ScanPresenter extends BasePresenter {
    private ScanModel model;
    /**
     * Starts empty, so a message that arrives before any scan is consumed without effect.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private String gwId;
    private String source;

    public void handleScanResult(Activity activity, String result, String gwId, String source) {
        L.i("ScanPresenter", "scan result = " + result);
        this.activityRef = new WeakReference<>(activity);
        this.gwId = gwId;
        this.source = source;
        // The previous model is destroyed before a new one is made, so only one model is held at a
        // time.
        if (model != null) {
            model.onDestroy();
        }
        model = new ScanModel(activity, mHandler);
        model.scanQrCode(result);
    }

    @Override
    public boolean handleMessage(Message msg) {
        Activity activity = activityRef.get();
        // Messages for a closed or closing page are consumed and dropped.
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        Result result = (Result) msg.obj;
        switch (msg.what) {
            case 4:
                ThingToast.showToast(activity, result.error);
                return true;
            case 5:
            case 8: {
                ScanBean bean = (ScanBean) result.obj;
                Bundle bundle = new Bundle();
                bundle.putString("actionName", bean.getActionName());
                // The action data is passed on as a JSON string because it is typed only as
                // Object.
                bundle.putString("actionData", JSON.toJSONString(bean.getActionData()));
                bundle.putString("gwId", gwId);
                bundle.putString("source", source);
                // A what of 5 routes to device_scan_config and 8 routes to family_create; the page
                // finishes either way.
                UrlRouter.execute(UrlRouter.makeBuilder(activity, msg.what == 5 ? "device_scan_config" : "family_create", bundle));
                activity.finish();
                return true;
            }
            case 6:
            case 7: {
                String code = (String) result.obj;
                // Only a what-7 text containing "://" is opened as a link; any other text gets the
                // unrecognized toast.
                if (msg.what == 7 && code != null && code.contains("://")) {
                    UrlRouter.open(activity, code);
                    activity.finish();
                } else {
                    ThingToast.showToast(activity, activity.getString(R.string.unrecognized));
                }
                return true;
            }
            default:
                return super.handleMessage(msg);
        }
    }

    @Override
    public void onDestroy() {
        if (model != null) {
            model.onDestroy();
        }
        super.onDestroy();
    }
}
