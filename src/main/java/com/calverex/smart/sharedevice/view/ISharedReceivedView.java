package com.calverex.smart.sharedevice.view;

import com.calverex.smart.home.sdk.bean.SharedUserInfoBean;

import java.util.ArrayList;

/**
 * The page of the shares this user received.
 */
public interface ISharedReceivedView {
    void updateReceivedUsers(ArrayList<SharedUserInfoBean> userInfoBeanList);

    /** Shows the empty view or the list, as the received list stands. */
    void refreshEmptyState();

    void finishRefresh();
}
