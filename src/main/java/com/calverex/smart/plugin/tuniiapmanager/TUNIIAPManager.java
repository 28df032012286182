/*
 * Starts in-app purchases for the plugin channel and reports which billing kind is available.
 * iapPay turns a PaymentParam into PaymentParams and starts a purchase through the billing plugin
 * of the optional IAP service. iapType reports a numeric billing type. Both depend on
 * mAbsGoogleIapService, looked up once when the object is built: when it is null, iapPay fails
 * with INTERNAL_ERROR and iapType reports 0. iapPay answers payCallback only when the billing
 * plugin signals a purchase change to the listener field, and answers errorCallback for each
 * precondition that fails before the purchase starts.
 */
package com.calverex.smart.plugin.tuniiapmanager;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIContext;
import com.calverex.android.universal.base.TUNIResultUtil;
import com.calverex.android.universal.base.ThingBaseUniPlugin;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.sdk.core.PluginManager;
import com.calverex.sdk.user.api.IThingUserAggregationPlugin;
import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.iap.google.api.AbsGoogleIapService;
import com.calverex.smart.iap.google.api.GoogleBillingPlugin;
import com.calverex.smart.iap.google.api.OnExpendOrdersCompletedListener;
import com.calverex.smart.iap.google.api.OnExpendPurchaseChangedListener;
import com.calverex.smart.iap.google.api.bean.PaymentParams;
import com.calverex.smart.iap.google.api.bean.ProductType;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;
import com.calverex.smart.plugin.tuniiapmanager.bean.PaymentParam;
import com.calverex.smart.plugin.tuniiapmanager.bean.PaymentResponse;
import com.calverex.smart.plugin.tuniiapmanager.bean.TypeResponse;
import com.calverex.smart.thingpackconfig.PackConfig;

import java.util.ArrayList;

/**
 * 
 * @Description IAP相关能力
 **/
public class TUNIIAPManager extends ThingBaseUniPlugin implements ITUNIIAPManagerSpec{

    /**
     * 基于Google的支付能力服务
     */
    @Nullable
    private AbsGoogleIapService mAbsGoogleIapService = MicroContext.findServiceByName(AbsGoogleIapService.class.getName());

    public TUNIIAPManager(TUNIContext uniAppContext) {
        super(uniAppContext);
    }

    /**
     * Latest purchase-change listener installed by iapPay; each call replaces it with a new one
     * bound to that call's payCallback.
     */
    private OnExpendPurchaseChangedListener listener;

    /**
     * 基于Google的IAP支付能力
     *
     * @param param            Google支付参数，并包含后台订单、流程等标识
     * @param payCallback      支付成功/失败回调
     * @param errorCallback    错误回调
     */
    @Override
    @WorkerThread
    public void iapPay(@NonNull PaymentParam param, ITUNIChannelCallback<ThingPluginResult<PaymentResponse>> payCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback) {
        // Checks run in order: service, billing readiness, then Activity; the first failure
        // reports its own error and returns before any payment data is built.
        if (null == mAbsGoogleIapService) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.INTERNAL_ERROR);
            return;
        }
        // Google 支付能力
        GoogleBillingPlugin googleBillingPlugin = mAbsGoogleIapService.getGoogleBillingPlugin();
        // The product type comes from the subscription flag; it selects which billing connection
        // must be ready and is also set on the request below.
        ProductType productType = ProductType.convert(param.subscription);
        if (!googleBillingPlugin.isReady(productType)) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.ThingKIT_IAP_IS_NOT_READY);
            return;
        }

        // The purchase flow needs a live Activity, so a missing context or a finishing or
        // destroyed Activity stops here.
        if (getUniContext() == null || getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            TUNIResultUtil.callbackPluginError(errorCallback, TUNIPluginError.ACTIVITY_IS_INVALID);
            return;
        }

        PaymentParams paymentParams = new PaymentParams();
        // 设置用来识别用户的ID
        IThingUserAggregationPlugin userAggregationPlugin = PluginManager.service(IThingUserAggregationPlugin.class);
        // The user id is attached only when both the user plugin and a current user exist;
        // otherwise the profile id stays unset.
        User user = userAggregationPlugin == null ? null : userAggregationPlugin.getUserCoreManager().getUser();
        if (null != user) paymentParams.setObfuscatedProfileId(user.getUid());

        // 设置订单标识：优先使用 preFlowCode，否则使用 orderID
        String obfuscatedAccountId = null == param.preFlowCode ? param.orderID : param.preFlowCode;
        paymentParams.setObfuscatedAccountId(obfuscatedAccountId);
        paymentParams.setProductId(param.productID);
        paymentParams.setProductType(productType);
        // Only subscription purchases carry an offer token.
        if (productType == ProductType.SUBS) {
            paymentParams.setOfferIdToken(param.offerToken);
        }
        // A given billing mode is wrapped as the proration mode of new subscription params;
        // without it no subscription params are set.
        if (param.billing_mode != null) {
            PaymentParams.SubscriptionParams subscriptionParams = new PaymentParams.SubscriptionParams();
            subscriptionParams.setProrationMode(param.billing_mode);
            paymentParams.setSubscriptionParams(subscriptionParams);
        }
        // The old product id is set only for a non-empty previous_sku.
        if (param.previous_sku != null && !TextUtils.isEmpty(param.previous_sku)) {
            paymentParams.setOldProductId(param.previous_sku);
        }
        paymentParams.setVerifyMode(2);
        // 拉取支付
        googleBillingPlugin.pay(getActivity(), paymentParams);
        // On each purchase change this listener registers itself again, lets the completed-orders
        // listener fill a fresh response whose data list starts empty, then sends that response to
        // payCallback.
        listener = new OnExpendPurchaseChangedListener() {
            @Override
            public void onPurchaseChanged(@NonNull OnExpendOrdersCompletedListener completedListener) {
                googleBillingPlugin.setOnPurchaseChangedListener(this);
                PaymentResponse paymentResponse = new PaymentResponse();
                paymentResponse.data = new ArrayList<>( );
                completedListener.onOrdersCompleted(paymentResponse);
                TUNIResultUtil.callbackSuccessData(payCallback, paymentResponse);
            }
        };
        googleBillingPlugin.setOnPurchaseChangedListener(listener);

    }

    @WorkerThread
    public void iapType(ITUNIChannelCallback<ThingPluginResult<TypeResponse>> successBack,
                        ITUNIChannelCallback<ThingPluginResult> errorBack) {
        // The pack config value is used when present; the boolean resource only supplies the
        // default.
        boolean packGoogleBillingType = PackConfig.getBoolean("enableUserChoiceBillingg",
                MicroContext.getApplication().getResources().getBoolean(R.bool.defaultBoolResId));
        // The result is 0 when no IAP service was found; otherwise it is 3 when the flag is true
        // and 2 when it is false.
        Integer type = 0;
        if (null != mAbsGoogleIapService)
            type = packGoogleBillingType ? 3 : 2;
        TypeResponse typeResponse = new TypeResponse();
        typeResponse.data = type;
        TUNIResultUtil.callbackSuccessData(successBack, typeResponse);
    }

}
