package com.calverex.smart.message;

import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.bean.push.PushStatusBean;

/**
 * Hands the whole bean to dataCallback, without parsing or caching it; dataCallback must be set.
 */
class MessageServiceImpl$5 implements IThingResultCallback<PushStatusBean> {
  public IThingDataCallback dataCallback;

  @Override
  public void onSuccess(PushStatusBean bean) {
    dataCallback.onSuccess(bean);
  }

  @Override
  public void onError(String s, String s1) {
    dataCallback.onError(s, s1);
  }
}
