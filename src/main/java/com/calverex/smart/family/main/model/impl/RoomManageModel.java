/*
 * Loads, reorders and removes the rooms of a home and collects its devices per room, reporting
 * each outcome to the presenter with an integer code through BaseModel. Room operations go through
 * the room use case. The current home's detail goes through the family use case and service, both
 * looked up on each call. Devices come from the home plugin's cached data or, when no rooms are
 * cached, from a fresh home detail request. Loading rooms also starts the device load, so one call
 * yields two separate results.
 */
package com.calverex.smart.family.main.model.impl;

import android.content.Context;

import com.calverex.sdk.core.PluginManager;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.android.mvp.model.BaseModel;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.commonbiz.api.family.AbsFamilyService;
import com.calverex.smart.family.FamilyManagerCoreKit;
import com.calverex.smart.family.base.BizResponseData;
import com.calverex.smart.family.bean.DeviceInRoomBean;
import com.calverex.smart.family.bean.FamilyBean;
import com.calverex.smart.family.bean.TRoomBean;
import com.calverex.smart.family.callback.IFamilyDataCallback;
import com.calverex.smart.family.main.model.IRoomManageModel;
import com.calverex.smart.family.usecase.interf.IFamilyRoomUseCase;
import com.calverex.smart.family.usecase.interf.IFamilyUseCase;
import com.calverex.smart.family.utils.DeviceFilterUtil;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.bean.RoomBean;
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback;
import com.calverex.smart.interior.api.IThingHomePlugin;
import com.calverex.smart.utils.ProgressUtil;

import java.util.ArrayList;
import java.util.List;

public class RoomManageModel extends BaseModel implements IRoomManageModel {
    public IFamilyRoomUseCase familyRoomUseCase;

    public RoomManageModel(Context context, SafeHandler mHandler) {
        super(context, mHandler);
        familyRoomUseCase = FamilyManagerCoreKit.getRoomUseCase();
    }

    @Override
    public void loadRooms(long currentHomeId, boolean isShared) {
        if(familyRoomUseCase == null) return;

        // A failure to show the loading indicator is logged and swallowed so that the room request
        // still runs.
        try {
            ProgressUtil.showLoadingText(mContext, "");
        } catch (Exception e) {
            L.e("RoomManageModel", e+"");
        }
        familyRoomUseCase.getRoomList(currentHomeId, isShared, new IFamilyDataCallback<BizResponseData<List<TRoomBean>>>() {
            @Override
            public void onSuccess(BizResponseData<List<TRoomBean>> result) {
                ProgressUtil.hideLoading();
                resultSuccess(1, result.data);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                ProgressUtil.hideLoading();
                resultError(3, errorCode, errorMsg);
            }
        });
        // Starts right after the room request without waiting for it, so code 7 may arrive before
        // or after code 1 or 3.
        loadDevicesOfHome(currentHomeId);
    }

    @Override
    public void loadCurrentHome() {
        IFamilyUseCase familyUseCase = FamilyManagerCoreKit.getFamilyUseCase();
        if (familyUseCase == null) {
            return;
        }
        AbsFamilyService familyService = (AbsFamilyService) MicroServiceManager.getInstance().findServiceByName(AbsFamilyService.class.getName());
        if (familyService == null) {
            return;
        }
        // The detail of the service's current home goes out under code 8; a failure posts nothing.
        familyUseCase.getFamilyDetail(familyService.getCurrentHomeId(), new IFamilyDataCallback<BizResponseData<FamilyBean>>() {
            @Override
            public void onSuccess(BizResponseData<FamilyBean> result) {
                resultSuccess(8, result.data);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
            }
        });
    }

    @Override
    public void updateRooms(long currentHomeId, List<TRoomBean> rooms) {
        // The ids keep the order of the given rooms, and that order is what updateRoomList
        // receives.
        List<Long> roomIdList = new ArrayList<>();
        for (TRoomBean room : rooms) {
            roomIdList.add(room.getRoomId());
        }

        if(familyRoomUseCase == null) return;
        familyRoomUseCase.updateRoomList(currentHomeId, roomIdList, new IFamilyDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // Success posts 2 with no data; failure posts 6.
                resultSuccess(2, null);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                resultError(6, errorCode, errorMsg);
            }
        });
    }

    @Override
    public void removeRoom(long currentHomeId, TRoomBean room) {
        if(familyRoomUseCase == null) return;

        // Only the room id is sent; success posts 4 and failure posts 5.
        familyRoomUseCase.removeRoom(currentHomeId, room.getRoomId(), new IFamilyDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                resultSuccess(4, null);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                resultError(5, errorCode, errorMsg);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (familyRoomUseCase != null) {
            familyRoomUseCase.onDestroy();
        }
    }

    /**
     * The value passed as memberId is used as a home id for both the cached lookup and the remote
     * request; loadRooms passes its currentHomeId here.
     */
    public void loadDevicesOfHome(long memberId) {
        IThingHomePlugin plugin = PluginManager.service(IThingHomePlugin.class);
        List<RoomBean> roomList = plugin.getDataInstance()
                .getHomeRoomList(memberId);
        // With no cached rooms, the home detail is fetched remotely and code 7 is posted from its
        // callback; an error there posts nothing.
        if (roomList == null || roomList.isEmpty()) {
            plugin.newHomeInstance(memberId)
                    .getHomeDetail(new IThingHomeResultCallback() {
                        @Override
                        public void onSuccess(HomeBean bean) {
                            List<DeviceInRoomBean> roomBeans =
                                    DeviceFilterUtil.getDeviceInRoomList(0, bean);
                            resultSuccess(7, roomBeans);
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg) {
                        }
                    });
            return;
        }
        // With cached rooms, the list is built from the cached home bean and posted at once under
        // code 7.
        List<DeviceInRoomBean> roomBeans = DeviceFilterUtil.getDeviceInRoomList(0,
                plugin.getDataInstance().getHomeBean(memberId));
        resultSuccess(7, roomBeans);
    }
}
