// Stand-in for the maker's camera SDK: cloud storage requests of the camera panels, sent through
// the network stand-in.
package com.calverex.smart.camera.ipccamerasdk.cloud;

import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.camera.middleware.cloud.bean.CloudUrlBean;

import java.util.ArrayList;

public class CloudBusiness extends Business {

    public void getCloudStorageUrl(ResultListener<ArrayList<CloudUrlBean>> listener) {
        ApiParams params = new ApiParams("m.ipc.cloud.storage.domain.get", "1.0");
        params.setSessionRequire(true);
        asyncArrayList(params, CloudUrlBean.class, listener);
    }

    public void uploadCloudStorageLog(String response) {
        ApiParams params = new ApiParams("m.ipc.cloud.storage.log.upload", "1.0");
        params.putPostData("log", response);
        asyncRequest(params, null);
    }
}
