/*
 * Sends a scanned code's text to the cloud's parse API.
 */
package com.calverex.smart.activator.scan.qrcode.business;

import com.calverex.smart.activator.scan.qrcode.bean.ScanBean;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.ThingApiParams;

public class ScanBusiness extends Business {

    /** Asks the cloud what the scanned code means. */
    public void parseQrCode(String code, ResultListener<ScanBean> listener) {
        // The parsed reply comes back to the listener as a ScanBean of action name and data.
        ThingApiParams params = new ThingApiParams("thing.m.qrcode.parse", "4.0");
        params.putPostData("code", code);
        asyncRequest(params, ScanBean.class, listener);
    }
}
