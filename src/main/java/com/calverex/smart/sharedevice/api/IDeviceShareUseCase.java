/*
 * Declares the device-sharing operations: sharing devices with an account or a phone number,
 * listing share users, creating and resolving share links, removing or cancelling shares, and
 * accepting a share. Every operation is asynchronous and returns nothing. Results arrive only
 * through the callback passed in: operations that return data take IThingResultCallback, and the
 * others take IResultCallback. onDestroy is part of the contract so an owner can release the use
 * case together with its own lifecycle.
 */
package com.calverex.smart.sharedevice.api;

import com.calverex.smart.device.share.bean.AcceptShareRequestBean;
import com.calverex.smart.device.share.bean.ShareDeviceLinkResultBean;
import com.calverex.smart.device.share.bean.ShareDevicesContactListResultBean;
import com.calverex.smart.device.share.bean.ShareShortLinkResult;
import com.calverex.smart.device.share.bean.SharedUserInfoListBean;
import com.calverex.smart.device.share.bean.ShortLinkScanBean;
import com.calverex.smart.home.sdk.bean.SharedUserInfoBean;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IResultCallback;

import java.util.List;

public interface IDeviceShareUseCase {
    void shareDevicesToUser(long time, String account, String countryCode, List<String> devIds, String notice,
                            IThingResultCallback<SharedUserInfoBean> callback);

    /**
     * devId here is a long, unlike the String device ids taken by the other methods.
     */
    void shareDeviceByPhone(long uid, String nationalPhoneCode, String phone, long devId, IResultCallback callback);

    void checkShareStatus(String toId, IThingResultCallback<Boolean> callback);

    void queryShareUsers(IThingResultCallback<List<SharedUserInfoBean>> callback);

    void queryOwnedUsers(long homeId, IThingResultCallback<List<SharedUserInfoBean>> callback);

    /**
     * pageNo and pageSize select one page, which comes back as a single SharedUserInfoListBean
     * instead of a bare list.
     */
    void queryDeviceShareUsers(String devId, int type, int pageNo, int pageSize,
                               IThingResultCallback<SharedUserInfoListBean> callback);

    /**
     * Expiry is given by several numeric parameters at once; their units and how they combine are
     * left to the implementation.
     */
    void createShareLink(String devId, int period, long targetExp, int expireTime, int expireUnit,
                         IThingResultCallback<ShareDeviceLinkResultBean> callback);

    void queryContacts(int pageNo, int pageSize, IThingResultCallback<ShareDevicesContactListResultBean> callback);

    /**
     * Both removal methods take a numeric id, not a device id or an account.
     */
    void removeUserShare(long id, IResultCallback callback);

    void cancelDeviceShare(long id, IResultCallback callback);

    void scanShortLink(String shortLink, IThingResultCallback<ShortLinkScanBean> callback);

    void resolveShortLink(String keyShort, IThingResultCallback<ShareShortLinkResult> callback);

    void acceptShare(AcceptShareRequestBean bean, IResultCallback callback);

    void onDestroy();
}
