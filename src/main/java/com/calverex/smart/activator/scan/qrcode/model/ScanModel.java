/*
 * Sends scanned QR text to the server through ScanBusiness and turns the returned action into a
 * result or a navigation. scanQrCode branches on the action name. Enhanced-QR and third-party
 * actions open a mini-program link and finish the Activity, and open_url actions open the link
 * they carry. Device and family actions are passed on through resultSuccess with numeric codes,
 * and failures go to resultError. The mini-program ids come from an asset JSON that
 * getMiniCodeBean reads once and caches. mContext must be an Activity on the navigation paths,
 * since it is cast in order to finish it.
 */
package com.calverex.smart.activator.scan.qrcode.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.calverex.smart.activator.scan.qrcode.bean.EnhanceQrcodeBean;
import com.calverex.smart.activator.scan.qrcode.bean.MiniCodeBean;
import com.calverex.smart.activator.scan.qrcode.bean.RouteBean;
import com.calverex.smart.activator.scan.qrcode.bean.ScanBean;
import com.calverex.smart.activator.scan.qrcode.bean.ThirdPartyBean;
import com.calverex.smart.activator.scan.qrcode.business.ScanBusiness;
import com.calverex.smart.activator.scan.qrcode.constants.ScanConstant;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.android.mvp.model.BaseModel;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.scan.R;
import com.calverex.smart.uispecs.component.toast.ThingToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 扫描二维码 Model
 *
 */
public class ScanModel extends BaseModel {
    /**
     * Owns the network calls and is released in onDestroy.
     */
    public final ScanBusiness business;
    /**
     * Cache for the parsed asset config. It stays null if reading or parsing fails, so the next
     * call retries.
     */
    public MiniCodeBean miniCodeBean;

    public ScanModel(Context context, SafeHandler mainHandler) {
        super(context, mainHandler);
        business = new ScanBusiness();
    }

    @Override
    public void onDestroy() {
        business.onDestroy();
    }

    public final void handleEnhanceQrcode(String shortLink, ScanBean scanBean) {
        try {

            // The action data is serialized back to JSON and parsed into the enhance bean, so its
            // field names must match that bean.
            EnhanceQrcodeBean enhanceQrcodeBean = JSON.parseObject(JSON.toJSONString(scanBean.getActionData()), EnhanceQrcodeBean.class);
            L.i("scanModel", "enhance data = " + enhanceQrcodeBean);
            MiniCodeBean miniCodeBean = getMiniCodeBean();
            // A missing enhance payload and a missing asset config both end in the same error
            // toast.
            if (enhanceQrcodeBean == null || miniCodeBean == null) {
                ThingToast.showToast(mContext, mContext.getString(R.string.d));
                return;
            }
            String wechatOrAliId = null;
            int linkMode = 0;
            String apandBlewifi = null;
            // Priority "0" uses the ap id, link mode 19 and the hotspot name. Priority "1" uses
            // the blewifi id, link mode 20 and the scanned short link. Any other priority leaves
            // the id and the extra part null, and StringBuffer appends each of them as the text
            // "null".
            if (TextUtils.equals(enhanceQrcodeBean.getPriority(), "0")) {
                wechatOrAliId = miniCodeBean.getAp();
                linkMode = 19;
                apandBlewifi = "&ap=" + enhanceQrcodeBean.getHotspotName();
            } else if (TextUtils.equals(enhanceQrcodeBean.getPriority(), "1")) {
                wechatOrAliId = miniCodeBean.getBlewifi();
                linkMode = 20;
                apandBlewifi = "&shortLink=" + shortLink;
            }
            // The seed text is reversed in place before anything is appended, so the query parts
            // follow the reversed prefix.
            StringBuffer stringBuffer = new StringBuffer("//:tramSayut");
            stringBuffer = stringBuffer.reverse();
            // Example: for priority "1" with pid p1, uuid u1 and pin 12, the tail reads
            // miniApp?uniqueCode=(blewifi
            // id)&bizValue=p1&bizType=1&linkMode=20&uuid=u1&pin=12&shortLink=(scanned text).
            stringBuffer.append("miniApp").append("?").append("uniqueCode=").append(wechatOrAliId)
                    .append("&").append("bizValue=").append(enhanceQrcodeBean.getPid())
                    .append("&").append("bizType=1")
                    .append("&").append("linkMode=").append(linkMode)
                    .append("&").append("uuid=").append(enhanceQrcodeBean.getUuid())
                    .append("&").append("pin=").append(enhanceQrcodeBean.getPin())
                    .append(apandBlewifi);
            L.i("scanModel", "miniProgramPath = " + stringBuffer);
            UrlRouter.open(mContext, stringBuffer.toString());
            ((Activity) mContext).finish();
        } catch (Exception e) {
            // Any exception here ends in the error toast, including a failed cast of mContext to
            // Activity.
            ThingToast.showToast(mContext, mContext.getString(R.string.d));
        }
    }

    /**
     * Joins the asset's lines with no separator, since line breaks do not matter to the JSON
     * parser. An IOException from a missing asset reaches the caller.
     */
    public final String readMiniCodeConfig() throws IOException {
        StringBuilder builder = new StringBuilder();
        AssetManager assetManager = mContext.getAssets();
        BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open("qrminiapp_code_config.json")));
        String line;
        while ((line = bf.readLine()) != null) {
            builder.append(line);
        }
        return builder.toString();
    }

    public final MiniCodeBean getMiniCodeBean() {
        // Loaded only on first use. A failure is logged and null is returned, so the next call
        // tries again.
        if (miniCodeBean == null) {
            try {
                String getJson = readMiniCodeConfig();
                L.i("scanModel", "getJson = " + getJson);
                miniCodeBean = JSON.parseObject(getJson, MiniCodeBean.class);
                L.i("scanModel", "miniCodeBean = " + miniCodeBean);
            } catch (Exception e) {
                L.e("scanModel", "getMiniCodeBean exception = " + e);
            }

        }
        return miniCodeBean;
    }

    @SuppressLint("JavaChineseString")
    public void scanQrCode(final String qrCode) {
        // The server decides the action, and the listener runs when the request finishes.
        business.parseQrCode(qrCode, new Business.ResultListener<ScanBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ScanBean bizResult, String apiName) {
                // An unrecognized protocol is not treated as an error: the raw text goes on with
                // success code 6. Any other failure passes code 4 with the server's error code and
                // message.
                if (bizResponse.getErrorCode().equals("QR_PROTOCOL_NOT_RECOGNIZED")) {
                    resultSuccess(6, qrCode);

                } else {
                    resultError(4, bizResponse.getErrorCode(),
                            bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ScanBean bizResult, String apiName) {
                // A null result or a null action name also falls back to code 6 with the raw text.
                if (bizResult != null && bizResult.getActionName() != null) {
                    String action = bizResult.getActionName();
                    L.i("scanModel", "scanbean = " + bizResult);
                    if (action.equals("device_net_conn_enhance_qrcode")) {
                        //enhance qrcode
                        handleEnhanceQrcode(qrCode, bizResult);

                    } else if (action.equals("device_net_conn_third_party")) {
                        //third party
                        handleThirdParty(bizResult);

                    } else if ("smb_family_create".equals(action)) {
                        // Family-creation results go on with code 8 and the whole bean.
                        resultSuccess(8, bizResult);
                    } else if (action.equals("device_net_conn")
                            || action.equals("device_net_conn_multi_ver")
                            || action.equals("device_net_conn_bind_nb")
                            || action.equals("device_net_conn_virtual")
                            || action.equals("device_net_conn_bind_blue")
                            || action.equals(ScanConstant.ACTION_BIND_IOT_LINK)
                            || action.equals("device_net_conn_bind_local")
                            || action.equals("device_net_conn_bind_third_blue")
                    ) {
                        // The IoT link action is renamed before it is passed on, so the receiver
                        // sees device_net_conn_bind_thinglink with code 5.
                        if (action.equals(ScanConstant.ACTION_BIND_IOT_LINK)) {
                            bizResult.setActionName("device_net_conn_bind_thinglink");
                        }
                        resultSuccess(5, bizResult);
                    } else if ("open_url".equals(action)) {
                        //open the carried link directly; a qrLogin link goes to the QR login page
                        if (bizResult.getActionData() != null) {
                            try {
                                RouteBean routeBean = JSON.parseObject(JSON.toJSONString(bizResult.getActionData()), RouteBean.class);
                                String linkUrl = routeBean.getLinkURL();

                                if (!TextUtils.isEmpty(linkUrl)) {

                                    // Example: qrLogin?token=abc gives token abc, taken from after
                                    // the first "=". The token is sent to the login_qrlogin page
                                    // under the app's own scheme.
                                    if (linkUrl.startsWith("qrLogin?token")) {
                                        String token = linkUrl.substring(linkUrl.indexOf("=") + 1);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("token", token);
                                        UrlRouter.open(mContext, UrlRouter.getScheme() + "://login_qrlogin", bundle);
                                    } else {
                                        UrlRouter.open(mContext, linkUrl);
                                    }
                                    ((Activity) mContext).finish();
                                    // After navigating, the Activity is finished and no result is
                                    // reported.
                                    return;

                                }
                            } catch (Exception e) {
                                L.e("scanModel", "parse panelBean exception = " + e);
                                // A parse failure shows a toast and stops without reporting a
                                // result.
                                ThingToast.showToast(mContext, "");
                                return;
                            }
                        }
                        // An open_url action with no action data or an empty link falls through to
                        // code 7 with the raw text, and unknown actions do the same.
                        resultSuccess(7, qrCode);
                        return;
                    } else {
                        resultSuccess(7, qrCode);
                    }
                } else {
                    resultSuccess(6, qrCode);
                }
            }
        });
    }

    public final void handleThirdParty(ScanBean scanBean) {
        try {
            // A null payload makes the next call throw inside the try, so the error toast is shown
            // and nothing opens.
            ThirdPartyBean thirdPartyBean = JSON.parseObject(JSON.toJSONString(scanBean.getActionData()), ThirdPartyBean.class);
            L.i("scanModel", "thirdParty data = " + thirdPartyBean);
            String url = thirdPartyBean.getMiniprogramUrl();
            L.i("scanModel", "miniprogram url = " + url);
            // Opens the mini-program URL carried in the action data, then finishes the Activity.
            UrlRouter.open(mContext, url);
            ((Activity) mContext).finish();
        } catch (Exception e) {
            ThingToast.showToast(mContext, mContext.getString(R.string.d));
        }
    }
}
