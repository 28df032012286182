package com.calverex.smart.message;

import com.calverex.smart.sdk.api.IThingDataCallback;

/**
 * Forwards both outcomes unchanged; dataCallback must be set before any result arrives.
 */
class MessageServiceImpl$4 implements IThingDataCallback<Boolean> {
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
