/*
 * Push-status side of the message service, backed by the ThingHomeSdk push instance and a local
 * preference cache. hasUnreadMessages answers from the cache when PushStatusUtils reports one, and
 * otherwise starts an asynchronous fetch that fills the cache for later calls. The nested classes
 * adapt SDK callbacks either to a Business.ResultListener, wrapping results in a BusinessResponse,
 * or to a plain IThingDataCallback. Each adapter reads a public field that the caller must set
 * before the SDK invokes it.
 */
package com.calverex.smart.message;

import com.calverex.smart.android.base.utils.PreferencesUtil;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.message.api.MessageService;
import com.calverex.smart.message.base.utils.PushStatusUtils;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.bean.push.PushStatusBean;
import com.calverex.smart.thingmodule_annotation.ThingService;

@ThingService
public class MessageServiceImpl extends MessageService {

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the cached push switch state; without a cached value it refreshes
     * the state in the background and returns false.
     */
    @Override
    public boolean hasUnreadMessages() {
        boolean hasCacahe = PushStatusUtils.hasCachedStatus();
        if (hasCacahe) {
            // The stored int is compared with 1, so any other value, including the default 0 when
            // the key is absent, yields false.
            return PreferencesUtil.getInt("setting_push_status", 0) == 1;
        } else {
            // The fetch is asynchronous, so this call still returns false; a successful response
            // caches the status for the next call.
            ThingHomeSdk.getPushInstance().getPushStatus(new IThingResultCallback<PushStatusBean>() {
                @Override
                public void onSuccess(PushStatusBean pushStatusBean) {
                    // An empty status string is ignored and nothing is cached, so the next call
                    // fetches again.
                    if (pushStatusBean != null && !pushStatusBean.getIsPushEnable().isEmpty()) {
                        // The status must be a decimal integer string such as "1", which is stored
                        // as 1.
                        PushStatusUtils.saveStatus(Integer.valueOf(pushStatusBean.getIsPushEnable()));
                    }
                }

                // Errors are ignored, which leaves the cache empty so the next call retries the
                // fetch.
                @Override
                public void onError(String errorCode, String errorMessage) {

                }
            });
            return false;
        }
    }

    /**
     * Converts a Boolean SDK callback into Business.ResultListener calls. On success it marks the
     * response successful and passes the Boolean as data with an empty third argument. A null
     * listener silently drops the result.
     */
    static class BooleanResultListenerAdapter implements IThingDataCallback<Boolean> {
        public Business.ResultListener resultListener;

        @Override
        public void onSuccess(Boolean result) {
            if (resultListener != null) {
                BusinessResponse response = new BusinessResponse();
                response.setSuccess(Boolean.TRUE);
                resultListener.onSuccess(response, result, "");
            }
        }

        /**
         * The SDK error code and message are copied into the response, and the data argument is
         * null.
         */
        @Override
        public void onError(String errorCode, String errorMessage) {
            if (resultListener != null) {
                BusinessResponse response = new BusinessResponse();
                response.setErrorCode(errorCode);
                response.setErrorMsg(errorMessage);
                resultListener.onFailure(response, null, "");
            }
        }
    }

    /**
     * Caches the fetched push status and reports it as an Integer. For example, "1" is saved as 1
     * and delivered as Integer 1.
     */
    static class PushStatusResultListenerAdapter implements IThingResultCallback<PushStatusBean> {
        public Business.ResultListener resultListener;

        @Override
        public void onSuccess(PushStatusBean pushStatusBean) {
            // When the bean is null or the status is empty, nothing is cached and the listener is
            // never called, so the caller receives neither success nor failure.
            if (pushStatusBean != null && !pushStatusBean.getIsPushEnable().isEmpty()) {
                PushStatusUtils.saveStatus(Integer.parseInt(pushStatusBean.getIsPushEnable()));
                if (resultListener != null) {
                    BusinessResponse response = new BusinessResponse();
                    response.setSuccess(Boolean.TRUE);
                    resultListener.onSuccess(response, Integer.valueOf(pushStatusBean.getIsPushEnable()), "");
                }
            }
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
            if (resultListener != null) {
                BusinessResponse response = new BusinessResponse();
                response.setErrorCode(errorCode);
                response.setErrorMsg(errorMessage);
                resultListener.onFailure(response, null, "");
            }
        }
    }

    /**
     * Passes results through unchanged; dataCallback must be assigned before any callback arrives,
     * since it is invoked without a null check.
     */
    static class BooleanCallbackForwarder implements IThingDataCallback<Boolean> {
        public IThingDataCallback dataCallback;

        @Override
        public void onSuccess(Boolean result) {
            dataCallback.onSuccess(result);
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
            dataCallback.onError(errorCode, errorMessage);
        }
    }

    /**
     * Forwards the whole PushStatusBean rather than a parsed status, with the same requirement
     * that dataCallback is set first.
     */
    static class PushStatusCallbackForwarder implements IThingResultCallback<PushStatusBean> {
        public IThingDataCallback dataCallback;

        @Override
        public void onSuccess(PushStatusBean bean) {
            dataCallback.onSuccess(bean);
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
            dataCallback.onError(errorCode, errorMessage);
        }
    }
}
