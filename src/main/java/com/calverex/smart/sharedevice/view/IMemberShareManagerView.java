package com.calverex.smart.sharedevice.view;

import com.calverex.smart.device.share.bean.SharedUserInfoExtBean;

import java.util.List;

/**
 * The page of the members a device is shared with.
 */
public interface IMemberShareManagerView {
    void showMessage(String message);

    void onShareRemoved(boolean success);

    void showMembers(List<SharedUserInfoExtBean> users);

    void removeItem(int position);

    void refreshItem(int position);

    void reload();
}
