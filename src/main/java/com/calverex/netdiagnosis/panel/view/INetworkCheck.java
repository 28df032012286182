/*
 * Declares the contracts of a network check screen. The view side is told of check items, loading
 * and overall check state, whether to show the upload button, toasts, a loading dialog, and a log
 * file with a state code. The model side supplies the check list and answers two lookups for a
 * device, the RSSI extremity and the check results, each through its own callback of success or
 * failure.
 */
package com.calverex.netdiagnosis.panel.view;

import com.calverex.netdiagnosis.panel.bean.NetworkCheckBean;
import com.calverex.smart.panel.usecase.panelmore.bean.RssiExtremityBean;

import java.io.File;
import java.util.List;

public interface INetworkCheck {

    interface INetworkCheckView {
        void updateCheckItems(List<NetworkCheckBean> networkCheckBean, boolean isSuccess);

        void showCheckState(boolean isLoading, boolean isAllItemsSuccess);

        void showUploadButton(Boolean isShow);

        void showToast(String content);

        void showLoading(String content);

        void hideLoading();

        void onLogResult(File file, int state);
    }

    interface INetworkCheckModelView {
        List<NetworkCheckBean> getCheckData();

        void getRssiExtremity(String devId, GetRssiExtremityCallback callback);

        void getCheckResultData(String devId, CheckResultCallback callback);
    }

    interface GetRssiExtremityCallback {
        /** no threshold known */
        void onFailure();

        void onSuccess(RssiExtremityBean rssiExtremityBean);
    }

    interface CheckResultCallback {
        /** no result */
        void onFailure();

        void onSuccess(List<NetworkCheckBean> checkMode);
    }
}
