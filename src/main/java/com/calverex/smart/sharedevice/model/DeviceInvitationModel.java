/*
 * Bridges the device-share invitation screen to a share use case and a service-area switch
 * service, both looked up by class name from MicroContext when the model is built. Each request
 * method returns silently if its service is missing. Otherwise it forwards the call and turns the
 * asynchronous callback into a message on the handler given to the constructor, keyed by integer
 * codes: 18 and 19 for link scans, 2 and 3 for link resolution, 4 and 5 for accepting a share. The
 * area check instead answers a listener supplied by the caller, and onDestroy releases the use
 * case.
 */
package com.calverex.smart.sharedevice.model;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.android.mvp.model.BaseModel;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.device.share.bean.AcceptShareRequestBean;
import com.calverex.smart.device.share.bean.ShareShortLinkResult;
import com.calverex.smart.device.share.bean.ShortLinkScanBean;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.personal.change.service.area.api.AbsSwitchServiceAreaService;
import com.calverex.smart.personal.change.service.area.api.ISwitchServiceResultListener;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sharedevice.api.AbsDeviceShareUseCaseService;
import com.calverex.smart.sharedevice.api.IDeviceShareUseCase;
import com.calverex.smart.sharedevice.utils.DeviceShareDataHelper;

public class DeviceInvitationModel extends BaseModel implements IDeviceInvitationModel {

    /**
     * Null when no AbsDeviceShareUseCaseService is registered; every share method checks it and
     * does nothing in that case, sending no message.
     */
    public IDeviceShareUseCase shareUseCase;
    /**
     * Found through the service manager rather than the static lookup used above; may be null, in
     * which case checkServiceAreaSwitch answers false.
     */
    public AbsSwitchServiceAreaService switchAreaService;

    public DeviceInvitationModel(Context context, SafeHandler handler) {
        super(context, handler);
        new SafeHandler(Looper.getMainLooper());
        AbsDeviceShareUseCaseService deviceShareService = (AbsDeviceShareUseCaseService) MicroContext.findServiceByName(AbsDeviceShareUseCaseService.class.getName());
        if (deviceShareService != null) {
            shareUseCase = deviceShareService.getShareUseCase();
        }
        switchAreaService = (AbsSwitchServiceAreaService) MicroContext.getServiceManager().findServiceByName(AbsSwitchServiceAreaService.class.getName());
    }

    @Override
    public void onDestroy() {
        if (shareUseCase != null){
            shareUseCase.onDestroy();
        }
    }

    @Override
    public void scanShortLink(String shortLink) {
        if (shareUseCase == null){
            return;
        }
        shareUseCase.scanShortLink(shortLink, new IThingResultCallback<ShortLinkScanBean>() {
            @Override
            public void onSuccess(ShortLinkScanBean result) {
                // Only results whose action name is APP_DEVICE_SHARE reach the handler, as code 18
                // with the bean as obj; any other action is dropped without a message, while
                // failures go out as code 19 through postErrorMessage.
                if ("APP_DEVICE_SHARE".equals(result.getActionName())) {
                    Message msg = mHandler.obtainMessage(18, result);
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                postErrorMessage(errorMessage);
            }
        });
    }

    public void resolveShortLink(String keyShort) {
        if (shareUseCase == null){
            return;
        }
        // Success passes code 2 and the ShareShortLinkResult to resultSuccess; failure passes code
        // 3 with the error code and message.
        shareUseCase.resolveShortLink(keyShort, new IThingResultCallback<ShareShortLinkResult>() {
            @Override
            public void onSuccess(ShareShortLinkResult result) {
                resultSuccess(2, result);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                resultError(3, errorCode, errorMessage);
            }
        });
    }

    public void acceptShare(AcceptShareRequestBean bean, String devId) {
        if (shareUseCase == null){
            return;
        }
        shareUseCase.acceptShare(bean, new IResultCallback() {
            @Override
            public void onError(String s, String s1) {
                resultError(5, s, s1);
            }

            @Override
            public void onSuccess() {
                // The share-changed notice goes out after the success result and only on success;
                // devId is used for nothing else in this method.
                resultSuccess(4, null);
                DeviceShareDataHelper.notifyShareChanged(devId, false, true);
            }
        });
    }

    /**
     * The listener is always answered through onSuccess and never through onFailure: a null or
     * empty argument, equal area and country code, a missing switch service or a service failure
     * all yield false, so only the service's own result can give true. For example, area "EU" with
     * country code "EU" gives false without any service call. The listener must not be null.
     */
    @Override
    public void checkServiceAreaSwitch(final String selectedServiceArea, final String selectedCountryCode,
                                       final ISwitchServiceResultListener<Boolean> listener) {
        if (selectedServiceArea == null || selectedCountryCode == null ||
                TextUtils.isEmpty(selectedServiceArea) || TextUtils.isEmpty(selectedCountryCode)) {
            listener.onSuccess(false);
            return;
        }

        if (TextUtils.equals(selectedServiceArea, selectedCountryCode)) {
            listener.onSuccess(false);
        } else {
            if (switchAreaService != null) {
                switchAreaService.checkSwitchServiceArea(selectedCountryCode, new ISwitchServiceResultListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        listener.onSuccess(result);
                    }

                    @Override
                    public void onFailure(String error, String message) {
                        listener.onSuccess(false);
                    }
                });
            } else {
                listener.onSuccess(false);
            }
        }
    }

    /**
     * A null or empty message sends bare code 19 with no obj, so handlers must cope with a null
     * obj; otherwise the text travels as obj.
     */
    public final void postErrorMessage(String errorMessage) {
        if (TextUtils.isEmpty(errorMessage)) {
            mHandler.sendEmptyMessage(19);
        } else {
            Message msg = mHandler.obtainMessage(19, errorMessage);
            mHandler.sendMessage(msg);
        }
    }
}
