package com.calverex.smart.message;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.message.base.utils.PushStatusUtils;
import com.calverex.smart.sdk.bean.push.PushStatusBean;

class MessageServiceImpl$3 implements IThingResultCallback<PushStatusBean> {
  public Business.ResultListener resultListener;

  @Override
  public void onSuccess(PushStatusBean pushStatusBean) {
    // A null bean or an empty value neither caches nor calls the listener, so the caller hears
    // nothing.
    if (pushStatusBean != null && !pushStatusBean.getIsPushEnable().isEmpty()) {
      // The state is saved before the listener runs, so the cache is current when it does.
      PushStatusUtils.saveStatus(Integer.parseInt(pushStatusBean.getIsPushEnable()));
      if (resultListener != null) {
        BusinessResponse response = new BusinessResponse();
        response.setSuccess(Boolean.TRUE);
        // The data is the parsed integer, e.g. "1" becomes 1.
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
