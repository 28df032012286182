/*
 * Gets the IAP plugin's kit through TUNIApiManager under the name TUNIIAPManager and checks its
 * two calls. iapType answers errorCode 0 with a nested data value of 2, and iapPay for product vip
 * answers errorCode 40001.
 */
package com.calverex.smart.plugin.tuniiapmanager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverex.android.universal.apimanager.TUNIApiManager;
import com.calverex.android.universal.base.TUNIContext;
import com.calverex.smart.plugin.tuniiapmanager.bean.PaymentParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TUNIIAPManagerTest {

    @Test
    public void kitReachesThePluginWhichOffersPlayBillingButPaysNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TUNIContext context = new TUNIContext(activity, null);
        ITUNIIAPManagerSpec iap = TUNIApiManager.getKit(context, ITUNIIAPManagerSpec.class,
                Collections.singletonList("TUNIIAPManager"));
        List<String> replies = new ArrayList<>();

        // Both callbacks add to the same list, so each reply lands at the next index whether it
        // succeeded or failed.
        iap.iapType(replies::add, replies::add);
        JSONObject type = JSON.parseObject(replies.get(0));
        assertEquals(0, type.getIntValue("errorCode"));
        assertEquals(2, type.getJSONObject("data").getIntValue("data"));

        PaymentParam param = new PaymentParam();
        param.productID = "vip";
        iap.iapPay(param, replies::add, replies::add);
        assertEquals(40001, JSON.parseObject(replies.get(1)).getIntValue("errorCode"));
        // A size of two shows that each call answered once, through only one of its callbacks.
        assertEquals(2, replies.size());
    }
}
