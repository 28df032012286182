/*
 * Backs the device share-member screen. It fetches the full list of users the device is shared
 * with, keeps as many as the requested number of pages allows, converts each one into an extended
 * bean tagged with this device, and hands the view a copy. Removal works by position in that kept
 * list, which must match the view's rows. Device and current-user names come from local data, with
 * an empty string when unknown. onDestroy detaches the view, so late callbacks update only the
 * list.
 */
package com.calverex.smart.sharedevice.presenter;

import android.content.Context;
import android.os.Bundle;

import com.calverex.smart.android.mvp.presenter.BasePresenter;
import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.device.share.bean.SharedUserInfoExtBean;
import com.calverex.smart.home.sdk.ThingHomeDeviceShare;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.SharedUserInfoBean;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sharedevice.utils.DeviceShareDataHelper;
import com.calverex.smart.sharedevice.view.IMemberShareManagerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the members a device is shared with, page by page, opens one, and stops sharing with one.
 */
public class MemberSharedManagerPresenter extends BasePresenter {
    /**
     * Rows per page; loadMembers keeps at most page times this many, so page 3 keeps up to 60.
     */
    private static final int PAGE_SIZE = 20;
    private final Context context;
    private final String devId;
    private IMemberShareManagerView view;
    /**
     * Holds what the view was last shown, in the same order; removeMember relies on that order.
     */
    private final List<SharedUserInfoExtBean> members = new ArrayList<>();

    public MemberSharedManagerPresenter(Context context, IMemberShareManagerView view, String devId) {
        this.context = context;
        this.view = view;
        this.devId = devId;
    }

    /** Loads pages 1 to page; page 1 starts the list over. */
    public void loadMembers(int page) {
        ThingHomeDeviceShare.getInstance().queryDevShareUserList(devId, new IThingDataCallback<List<SharedUserInfoBean>>() {
            @Override
            public void onSuccess(List<SharedUserInfoBean> result) {
                // Each load rebuilds the list from the whole server response, so the page number
                // only limits how many members are kept.
                members.clear();
                // A page of 0 or less keeps nobody; a response shorter than the limit is kept
                // whole.
                for (int i = 0; i < result.size() && i < page * PAGE_SIZE; i++) {
                    SharedUserInfoBean user = result.get(i);
                    SharedUserInfoExtBean member = new SharedUserInfoExtBean();
                    member.setMemberId(user.getMemberId());
                    // A null member name is stored as empty, which the member adapter treats as
                    // absent, showing the username instead.
                    member.setMemberName(user.getMemberName() == null ? "" : user.getMemberName());
                    member.setUsername(user.getUsername());
                    member.setIconUrl(user.getIconUrl());
                    member.setDevId(devId);
                    members.add(member);
                }
                if (view != null) {
                    // A copy is sent, so the view's list and this one change independently.
                    view.showMembers(new ArrayList<>(members));
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (view != null) {
                    view.showMessage(errorMessage);
                }
            }
        });
    }

    public void openMember(SharedUserInfoExtBean user) {
        Bundle bundle = new Bundle();
        bundle.putString("devId", devId);
        bundle.putLong("memberId", user.getMemberId());
        UrlRouter.execute(UrlRouter.makeBuilder(context, "share_member_detail", bundle));
    }

    public void removeMember(int position) {
        // Out-of-range positions do nothing, and nothing is reported to the view.
        if (position < 0 || position >= members.size()) {
            return;
        }
        // Captured before the call so that success removes this exact object, while the view is
        // still told the original position.
        SharedUserInfoExtBean member = members.get(position);
        ThingHomeDeviceShare.getInstance().removeDevShare(devId, member.getMemberId(), new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                if (view != null) {
                    view.onShareRemoved(false);
                    // The failure flag is sent before the message, both only while a view is
                    // attached.
                    view.showMessage(error);
                }
            }

            @Override
            public void onSuccess() {
                members.remove(member);
                if (view != null) {
                    view.onShareRemoved(true);
                    view.removeItem(position);
                }
            }
        });
    }

    public String getDeviceName() {
        DeviceBean device = DeviceShareDataHelper.getDeviceBean(devId);
        // Looked up fresh on each call, and empty when the device is unknown locally.
        return device == null ? "" : device.getName();
    }

    public String getCurrentUserName() {
        User user = ThingHomeSdk.getUserInstance().getUser();
        // Empty when no user is signed in locally.
        return user == null ? "" : user.getUsername();
    }

    @Override
    public void onDestroy() {
        // The view is dropped first, so pending load or removal callbacks skip the destroyed
        // screen.
        view = null;
        super.onDestroy();
    }
}
