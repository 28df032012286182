/*
 * Fetches a page address for the device through the device info service and, when the response
 * carries one, opens it in a routed page with a fixed title. loadGalaxyInfo drives the flow: its
 * success callback extracts the address and calls openUrl, and failures are shown through the
 * shared network error handler.
 */
package com.calverex.smart.device_detail.viewmodel;

import android.content.Context;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.android.mvp.presenter.BasePresenter;
import com.calverex.smart.api.router.UrlBuilder;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.device_detail.R;
import com.calverex.smart.network.error.api.NetworkErrorHandler;
import com.calverex.smart.thingsmart_device_detail.api.DeviceInfoService;
import com.calverex.smart.thingsmart_device_detail.api.IDeviceInfoService;
import com.calverex.smart.thingsmart_device_detail.api.IResultCallback;

import java.util.Map;

public class ElectionGatewayPresenter extends BasePresenter {

    public Context context;
    public IDeviceInfoService deviceInfoService;

    public ElectionGatewayPresenter(Context context) {
        this.context =  context;
        deviceInfoService = new DeviceInfoService();
    }

    /**
     * Builds a route on the app's scheme with the address under "Uri" and the string resource as
     * "Title", then executes it.
     */
    public void openUrl(String uri) {
        UrlBuilder urlBuilder = UrlRouter.makeBuilder(context, UrlRouter.getScheme());
        urlBuilder.putString("Uri", uri);
        urlBuilder.putString("Title", context.getResources().getText(R.string.d).toString());
        UrlRouter.execute(urlBuilder);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void loadGalaxyInfo() {
        deviceInfoService.getGalaxyInfo(new IResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if(result == null) return;

                // The JSON object is turned into a plain map; if the "galaxy_info_url" key is
                // missing, the flow ends quietly and nothing is opened.
                Map<String,String> galaxyInfoUrl = result.toJavaObject(Map.class);
                if(galaxyInfoUrl == null || !galaxyInfoUrl.containsKey("galaxy_info_url")) return;

                String uri = galaxyInfoUrl.get("galaxy_info_url");
                openUrl(uri);
            }

            @Override
            public void onError(@Nullable String errorCode, @Nullable String errorMsg) {
                // Only the error code is forwarded; the message argument is passed as null.
                NetworkErrorHandler.showError(context, errorCode, null);
            }
        });
    }
}
