package com.calverex.smart.sharedevice.view;

import com.calverex.smart.sdk.bean.OperationalFabricInfo;

import java.util.List;

/**
 * The page of the Matter fabrics (other controllers) a device is shared with. Calls may come from
 * any thread.
 */
public interface IMatterShareManagerView {
    void onError(String message);

    void onFabricsLoaded(List<OperationalFabricInfo> fabrics);

    void onLoadFinished();

    void removeItem(int position);
}
