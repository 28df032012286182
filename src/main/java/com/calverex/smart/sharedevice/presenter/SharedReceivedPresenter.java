/*
 * Drives the received-shares page through asynchronous SDK callbacks. loadReceivedUsers asks the
 * home SDK's device-share instance for the member list and passes a copy of it to the view.
 * openSharedDevices routes to "share_received_devices" with the member's id and name in a Bundle.
 * removeReceivedShare removes a share by member id and reloads the whole list when that succeeds.
 * The list callbacks check the view field before using it, and onDestroy clears it.
 */
package com.calverex.smart.sharedevice.presenter;

import android.content.Context;
import android.os.Bundle;

import com.calverex.smart.android.mvp.presenter.BasePresenter;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.home.sdk.ThingHomeDeviceShare;
import com.calverex.smart.home.sdk.bean.SharedUserInfoBean;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sharedevice.view.ISharedReceivedView;
import com.calverex.smart.uispecs.component.toast.ThingToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the users who shared devices with this user, opens one's shared devices, and removes a
 * received share.
 */
public class SharedReceivedPresenter extends BasePresenter {
    private final Context context;
    private ISharedReceivedView view;

    public SharedReceivedPresenter(Context context, ISharedReceivedView view) {
        this.context = context;
        this.view = view;
    }

    public void loadReceivedUsers() {
        ThingHomeDeviceShare.getInstance().queryShareReceivedUserList(new IThingDataCallback<List<SharedUserInfoBean>>() {
            @Override
            public void onSuccess(List<SharedUserInfoBean> result) {
                if (view != null) {
                    // finishRefresh runs on both success and error, so the view's refresh state
                    // ends whichever way the query turns out.
                    view.finishRefresh();
                    // The result is copied into a new ArrayList because the view's method takes an
                    // ArrayList, not any List.
                    view.updateReceivedUsers(new ArrayList<>(result));
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (view != null) {
                    view.finishRefresh();
                    ThingToast.showToast(context, errorMessage);
                }
            }
        });
    }

    public void openSharedDevices(SharedUserInfoBean user) {
        Bundle bundle = new Bundle();
        bundle.putLong("memberId", user.getMemberId());
        bundle.putString("memberName", user.getMemberName());
        UrlRouter.execute(UrlRouter.makeBuilder(context, "share_received_devices", bundle));
    }

    public void removeReceivedShare(SharedUserInfoBean user) {
        ThingHomeDeviceShare.getInstance().removeReceivedUserShare(user.getMemberId(), new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                ThingToast.showToast(context, error);
            }

            @Override
            public void onSuccess() {
                // After a removal the list is fetched again rather than edited locally, and the
                // reload's own callbacks handle a cleared view.
                loadReceivedUsers();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Because the list callbacks check this field, clearing it keeps results that arrive later
        // from reaching a destroyed page.
        view = null;
        super.onDestroy();
    }
}
