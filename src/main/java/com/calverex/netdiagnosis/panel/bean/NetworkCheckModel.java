/*
 * Builds the three fixed check rows locally and asks the cloud, through the inherited Business
 * requests, for a device's signal threshold and for its diagnosis, both keyed by device id.
 * getCheckData answers at once. The two requests answer later through their callbacks, and a
 * failure carries no detail. Each key of the diagnosis reply becomes one finished row.
 */
package com.calverex.netdiagnosis.panel.bean;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.calverex.netdiagnosis.R;
import com.calverex.netdiagnosis.panel.view.INetworkCheck;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.ThingApiParams;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.panel.usecase.panelmore.bean.RssiExtremityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the check (network, Wi-Fi signal, cloud), the product's signal threshold and the
 * cloud's own diagnosis of the device.
 */
public class NetworkCheckModel extends Business implements INetworkCheck.INetworkCheckModelView {
    private final Context context;

    public NetworkCheckModel(Context context) {
        this.context = context;
    }

    @Override
    public List<NetworkCheckBean> getCheckData() {
        // Each call builds new beans; all three rows start with the same icon, no result and
        // unfinished.
        List<NetworkCheckBean> list = new ArrayList<>();
        list.add(new NetworkCheckBean(context.getString(R.string.netdiagnosis_check_network), R.drawable.com_calverex_netdiagnosis__h));
        list.add(new NetworkCheckBean(context.getString(R.string.netdiagnosis_check_signal), R.drawable.com_calverex_netdiagnosis__h));
        list.add(new NetworkCheckBean(context.getString(R.string.netdiagnosis_check_cloud), R.drawable.com_calverex_netdiagnosis__h));
        return list;
    }

    @Override
    public void getRssiExtremity(String devId, INetworkCheck.GetRssiExtremityCallback callback) {
        // The API name and version "1.0" select the request; the reply is parsed into a
        // RssiExtremityBean.
        ThingApiParams params = new ThingApiParams("thing.m.device.rssi.extremity", "1.0");
        params.putPostData("devId", devId);
        asyncRequest(params, RssiExtremityBean.class, new ResultListener<RssiExtremityBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, RssiExtremityBean bizResult, String apiName) {
                // The failure callback takes no argument, so the response and its message are not
                // passed on.
                callback.onFailure();
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, RssiExtremityBean bizResult, String apiName) {
                callback.onSuccess(bizResult);
            }
        });
    }

    @Override
    public void getCheckResultData(String devId, INetworkCheck.CheckResultCallback callback) {
        ThingApiParams params = new ThingApiParams("thing.m.device.net.diagnosis", "1.0");
        params.putPostData("devId", devId);
        // The reply is taken as a JSONObject whose keys become the rows.
        asyncRequest(params, new ResultListener<JSONObject>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, JSONObject bizResult, String apiName) {
                callback.onFailure();
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, JSONObject bizResult, String apiName) {
                List<NetworkCheckBean> list = new ArrayList<>();
                // Example: the reply {"wifi":"good"} gives one row named wifi with result name
                // good.
                for (String key : bizResult.keySet()) {
                    NetworkCheckBean bean = new NetworkCheckBean(key, R.drawable.com_calverex_netdiagnosis__h);
                    bean.setResultCheckName(bizResult.getString(key));
                    // Marked finished so that the adapter shows the result name straight away.
                    bean.setFinishedCheck(true);
                    list.add(bean);
                }
                callback.onSuccess(list);
            }
        });
    }
}
