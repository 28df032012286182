/*
 * Contract for the in-app purchase calls a mini app makes, starting a payment and querying the
 * billing type, each answering through separate success and error channel callbacks.
 */
package com.calverex.smart.plugin.tuniiapmanager;

import androidx.annotation.NonNull;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.plugin.tuniiapmanager.bean.PaymentParam;
import com.calverex.smart.plugin.tuniiapmanager.bean.PaymentResponse;
import com.calverex.smart.plugin.tuniiapmanager.bean.TypeResponse;

/**
 * In-app purchase methods the IAP plugin offers to mini apps.
 */
public interface ITUNIIAPManagerSpec {

    void iapPay(@NonNull PaymentParam param, ITUNIChannelCallback<ThingPluginResult<PaymentResponse>> payCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    void iapType(ITUNIChannelCallback<ThingPluginResult<TypeResponse>> successBack, ITUNIChannelCallback<ThingPluginResult> errorBack);
}
