/*
 * Drives the device-sharing screen: sharing devices to an account or phone, listing sharers and
 * owners, creating links, paging contacts, removing shares and counting how many parties a device
 * is shared with. Each method forwards to a share use case found by name at construction and
 * returns silently when none is registered. Results come back as handler messages, with -30 as the
 * common error code and positive codes per operation: 53 share, 51 and 50 user lists, 54 link, 55
 * contacts, 56 status, 57 share count, 49 removal. A cross-region account error is split out as
 * -31, and for Matter devices the count adds fabrics read from a lazily created multi-fabric
 * device.
 */
package com.calverex.smart.sharedevice.model;

import android.content.Context;
import android.os.Message;

import androidx.annotation.RequiresApi;

import com.calverex.sdk.core.PluginManager;
import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.android.mvp.bean.Result;
import com.calverex.smart.android.mvp.model.BaseModel;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.device.share.bean.ShareDeviceLinkResultBean;
import com.calverex.smart.device.share.bean.ShareDevicesContactListResultBean;
import com.calverex.smart.device.share.bean.SharedUserInfoListBean;
import com.calverex.smart.home.sdk.bean.SharedUserInfoBean;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.api.IThingMatterDevicePlugin;
import com.calverex.smart.sdk.api.IThingMatterMultipleFabricDevice;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.OperationalFabricInfo;
import com.calverex.smart.sharedevice.api.AbsDeviceShareUseCaseService;
import com.calverex.smart.sharedevice.api.IDeviceShareUseCase;
import com.calverex.smart.sharedevice.utils.DeviceShareDataHelper;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SharedModel extends BaseModel implements ISharedModel {
    /**
     * Null if the share service is absent; checked by every method that calls it.
     */
    public IDeviceShareUseCase shareUseCase;
    /**
     * Created on the first Matter share-count check and kept for later calls; stays null while the
     * Matter plugin is unavailable, so creation is retried on each check.
     */
    public IThingMatterMultipleFabricDevice matterDevice;

    public SharedModel(Context context, SafeHandler handler) {
        super(context, handler);
        AbsDeviceShareUseCaseService deviceShareService = (AbsDeviceShareUseCaseService) MicroContext.findServiceByName(AbsDeviceShareUseCaseService.class.getName());
        if (deviceShareService != null) {
            shareUseCase = deviceShareService.getShareUseCase();
        }
    }

    public void shareToUser(long time, String account, String countryCode, List<String> devIdList, String notice) {
        if (shareUseCase == null){
            return;
        }
        shareUseCase.shareDevicesToUser(time, account, countryCode, devIdList, notice, new IThingResultCallback<SharedUserInfoBean>() {
            @Override
            public void onSuccess(SharedUserInfoBean bean) {
                resultSuccess(53, bean);
                // Only the first device id is announced as changed, and only when the list is
                // non-empty.
                if (devIdList != null && devIdList.size() > 0) {
                    DeviceShareDataHelper.notifyShareChanged(devIdList.get(0), false, false);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // A cross-region error is sent as code -31 carrying a Result whose obj joins the
                // country code and first device id with '&'. For example, country code "86" and
                // device "abc" give "86&abc", which the receiver can split apart. Every other
                // error uses -30.
                if ("USER_DIFFIENT_COUNTRY_URL".equals(errorCode)) {
                    Message msg = mHandler.obtainMessage(-31);
                    Result errorResult = new Result(errorCode, errorMessage);
                    errorResult.obj = countryCode + "&" + devIdList.get(0);
                    msg.obj = errorResult;
                    mHandler.sendMessage(msg);
                } else {
                    resultError(-30, errorCode, errorMessage);
                }
            }
        });
    }

    public void shareWithCountry(long uid, String nationalPhoneCode, String phone, long devId) {
        if (shareUseCase == null){
            return;
        }
        shareUseCase.shareDeviceByPhone(uid, nationalPhoneCode, phone, devId, new IResultCallback() {
            @Override
            public void onError(String s, String s1) {
                // Same cross-region split as shareToUser, but obj joins the phone number and the
                // numeric device id, e.g. phone "5551234" and device 42 give "5551234&42".
                if ("USER_DIFFIENT_COUNTRY_URL".equals(s)) {
                    Message msg = mHandler.obtainMessage(-31);
                    Result errorResult = new Result(s, s1);
                    errorResult.obj = phone + "&" + devId;
                    msg.obj = errorResult;
                    mHandler.sendMessage(msg);
                } else {
                    resultError(-30, s, s1);
                }
            }

            @Override
            public void onSuccess() {
                resultSuccess(53, null);
            }
        });
    }

    public void checkShareStatus(String toId) {
        if (shareUseCase == null){
            return;
        }
        shareUseCase.checkShareStatus(toId, new IThingResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // The Boolean result is not forwarded; code 56 only signals that the check call
                // succeeded.
                resultSuccess(56,null);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                resultError(-30, errorCode, errorMessage);
            }
        });
    }

    /**
     * Returns null when PluginManager has no Matter plugin, which checkMatterFabrics treats as
     * having no fabrics to add.
     */
    @RequiresApi
    public final IThingMatterMultipleFabricDevice createMatterDevice(String devId) {
        IThingMatterDevicePlugin service = PluginManager.service(IThingMatterDevicePlugin.class);
        if (service != null) {
            return service.newMatterMultipleFabricDeviceInstance(devId);
        }
        return null;
    }

    public void queryShareUsers() {
        if (shareUseCase == null){
            return;
        }
        shareUseCase.queryShareUsers(new IThingResultCallback<List<SharedUserInfoBean>>() {
            @Override
            public void onSuccess(List<SharedUserInfoBean> urlBeans) {
                resultSuccess(51, urlBeans);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                resultError(-30, errorCode, errorMessage);
            }
        });
    }

    public void queryOwnedUsers() {
        // The id comes from the current home and is read before the use-case check; the owner list
        // is posted as code 50.
        long devId = DeviceShareDataHelper.getCurrentHomeId();
        if (shareUseCase == null){
            return;
        }
        shareUseCase.queryOwnedUsers(devId, new IThingResultCallback<List<SharedUserInfoBean>>() {
            @Override
            public void onSuccess(List<SharedUserInfoBean> urlBeans) {
                resultSuccess(50, urlBeans);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                resultError(-30, errorCode, errorMessage);
            }
        });
    }

    /**
     * A null bean reports error -30 at once, but a null devId or a missing use case returns with
     * no message at all.
     */
    public void checkMatterFabrics(DeviceBean deviceBean) {
        if (deviceBean == null) {
            resultError(-30, "", "devicebean is null");
            return;
        }
        if (deviceBean.devId == null) {
            return;
        }
        if (shareUseCase == null){
            return;
        }
        //与本地设备的共享数量相加才是真实的共享数量
        AtomicInteger atomicInteger = new AtomicInteger(0);
        // The success callback first sets the counter to the cloud total, then adds Matter fabrics
        // on top. Example: a cloud total of 3 and two fabrics gives 5, posted as code 57. Only a
        // failure of this cloud query reports -30.
        shareUseCase.queryDeviceShareUsers(deviceBean.devId, 1, 1, 20, new IThingResultCallback<SharedUserInfoListBean>() {
            @Override
            public void onSuccess(SharedUserInfoListBean sharedUserInfoList) {
                atomicInteger.set(sharedUserInfoList.total);
                if (deviceBean != null && deviceBean.isMatter()) {
                    if (matterDevice == null){
                        matterDevice = createMatterDevice(deviceBean.devId);
                    }
                    //是否存在matter设备的共享数量
                    if (matterDevice != null && matterDevice.checkPipelineAvailable()) {
                        matterDevice.readFabrics(new IThingDataCallback<List<OperationalFabricInfo>>() {
                            @Override
                            public void onSuccess(List<OperationalFabricInfo> operationalFabricInfoList) {
                                if(operationalFabricInfoList != null){
                                    atomicInteger.set(atomicInteger.get() + operationalFabricInfoList.size());
                                    resultSuccess(57, atomicInteger.get());
                                }
                            }
                            @Override
                            public void onError(String code, String errorMessage) {
                                resultSuccess(57, atomicInteger.get());
                            }
                        });
                    } else {
                        resultSuccess(57, atomicInteger.get());
                    }
                } else {
                    resultSuccess(57, atomicInteger.get());
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                resultError(-30, errorCode, errorMessage);
            }
        });
    }

    public void createShareLink(String devId, int period, long targetExp, int expireTime, int expireUnit) {
        if (shareUseCase == null){
            return;
        }
        shareUseCase.createShareLink(devId, period, targetExp, expireTime, expireUnit, new IThingResultCallback<ShareDeviceLinkResultBean>() {
            @Override
            public void onSuccess(ShareDeviceLinkResultBean result) {
                resultSuccess(54, result);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                resultError(-30, errorCode, errorMessage);
            }
        });
    }

    public void queryContacts(int pageNo, int pageSize) {
        if (shareUseCase == null){
            return;
        }
        // pageNo and pageSize pass through unchecked, and the contact page comes back as code 55.
        shareUseCase.queryContacts(pageNo, pageSize, new IThingResultCallback<ShareDevicesContactListResultBean>() {
            @Override
            public void onSuccess(ShareDevicesContactListResultBean result) {
                resultSuccess(55, result);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                resultError(-30, errorCode, errorMessage);
            }
        });
    }

    public void removeUserShare(String shareId) {
        // An empty id returns without any message; otherwise the string is parsed as a long before
        // the use-case check.
        if (shareId.isEmpty()) {
            return;
        }
        long id = Long.parseLong(shareId);
        if (shareUseCase == null){
            return;
        }
        shareUseCase.removeUserShare(id, new IResultCallback() {
            @Override
            public void onError(String s, String s1) {
                resultError(-30, s, s1);
            }

            @Override
            public void onSuccess() {
                // Success carries no payload, only code 49, the same code cancelDeviceShare sends.
                sendMessageCode(49);
            }
        });
    }

    public void cancelDeviceShare(String stId) {
        if (stId.isEmpty()) {
            return;
        }
        long id = Long.parseLong(stId);
        if (shareUseCase == null){
            return;
        }
        shareUseCase.cancelDeviceShare(id, new IResultCallback() {
            @Override
            public void onError(String s, String s1) {
                resultError(-30, s, s1);
            }

            @Override
            public void onSuccess() {
                sendMessageCode(49);
            }
        });
    }

    /**
     * Builds a message with only the what code set and no obj; skipped when no handler is
     * attached.
     */
    public void sendMessageCode(int code) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(code);
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onDestroy() {
        if (shareUseCase != null){
            shareUseCase.onDestroy();
        }
    }
}
