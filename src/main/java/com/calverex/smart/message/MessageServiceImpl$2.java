package com.calverex.smart.message;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.sdk.api.IThingDataCallback;

/**
 * Adapts a Boolean data callback to Business.ResultListener. With no listener set, both outcomes
 * are dropped.
 */
class MessageServiceImpl$2 implements IThingDataCallback<Boolean> {
  public Business.ResultListener resultListener;

  @Override
  public void onSuccess(Boolean result) {
    if (resultListener != null) {
      Business.ResultListener resultListener = this.resultListener;
      BusinessResponse response = new BusinessResponse();
      response.setSuccess(Boolean.TRUE);
      resultListener.onSuccess(response, result, "");
    }
  }

  @Override
  public void onError(String errorCode, String errorMessage) {
    if (resultListener != null) {
      Business.ResultListener resultListener = this.resultListener;
      BusinessResponse response = new BusinessResponse();
      response.setErrorCode(errorCode);
      response.setErrorMsg(errorMessage);
      // On failure the code and message travel in the response, and the data is null.
      resultListener.onFailure(response, null, "");
    }
  }
}
