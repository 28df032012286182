/*
 * Backs the family settings screen: each public method starts one asynchronous request and reports
 * the outcome to the presenter through BaseModel's resultSuccess or resultError with an integer
 * message code. Requests go through the family use case, the family microservice, the member use
 * case or a RemoveFamilyBusiness. Success and failure have separate codes per operation, for
 * example 2 and 3 for loading members, and the presenter tells results apart only by these codes.
 * The use case and service are looked up once in the constructor and may be null, so several
 * methods return without reporting anything when they are missing.
 */
package com.calverex.smart.family.main.model.impl;

import android.content.Context;

import androidx.annotation.Nullable;

import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.android.mvp.model.BaseModel;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.commonbiz.api.family.AbsFamilyService;
import com.calverex.smart.family.FamilyManagerCoreKit;
import com.calverex.smart.family.api.AbsFamilyBusinessService;
import com.calverex.smart.family.base.BizResponseData;
import com.calverex.smart.family.bean.CheckServiceStatusResult;
import com.calverex.smart.family.bean.CreateFamilyRequestBean;
import com.calverex.smart.family.bean.FamilyBean;
import com.calverex.smart.family.bean.InvitationMessageBean;
import com.calverex.smart.family.bean.LocationCityBean;
import com.calverex.smart.family.bean.MemberBean;
import com.calverex.smart.family.business.RemoveFamilyBusiness;
import com.calverex.smart.family.callback.IFamilyDataCallback;
import com.calverex.smart.family.callback.IFamilyMemberResultCallback;
import com.calverex.smart.family.callback.IFamilyMemberDataCallback;
import com.calverex.smart.family.main.model.IFamilySettingModel;
import com.calverex.smart.family.usecase.interf.IFamilyUseCase;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.utils.ProgressUtil;

import java.math.BigDecimal;
import java.util.List;

public class FamilySettingModel extends BaseModel implements IFamilySettingModel {
    public final RemoveFamilyBusiness removeFamilyBusiness;
    public final IFamilyUseCase familyUseCase;
    /**
     * Looked up by class name once at construction and may stay null if no such service is
     * registered, in which case leaveFamily does nothing.
     */
    public final AbsFamilyService familyService;

    public FamilySettingModel(Context context, SafeHandler mHandler) {
        super(context, mHandler);
        removeFamilyBusiness = new RemoveFamilyBusiness();
        familyUseCase = FamilyManagerCoreKit.getFamilyUseCase();
        familyService = (AbsFamilyService) MicroServiceManager.getInstance().findServiceByName(AbsFamilyService.class.getName());
    }

    // Lets the standalone callbacks in this package reach the protected result methods.
    public static void postSuccess(FamilySettingModel model, int what, Object data) {
        model.resultSuccess(what, data);
    }

    public static void postError(FamilySettingModel model, int what, String errorCode, String errorMsg) {
        model.resultError(what, errorCode, errorMsg);
    }

    @Override
    public void acknowledge() {
        // Posts message code 1 with the Integer 6 as its data, without making any request.
        resultSuccess(1, 6);
    }

    @Override
    public FamilyBean getCurrentFamily() {
        // Looks the service up again on each call instead of using the field, and returns null
        // when either the use case or the service is missing.
        AbsFamilyService familyService = (AbsFamilyService) MicroServiceManager.getInstance().findServiceByName(AbsFamilyService.class.getName());
        return familyUseCase != null && familyService != null ? familyUseCase.getFamilyBean(familyService.getCurrentHomeId()) : null;
    }

    /**
     * Copies the latest rooms and manager permission into {@code firstHome}.
     */
    @Override
    public void refreshFamily(long currentHomeId, FamilyBean firstHome) {
        if(familyUseCase == null) return;

        // The passed FamilyBean is changed in place, and that same instance is posted under code
        // 22, so callers holding it see the new rooms and manager flag.
        familyUseCase.getFamilyDetail(currentHomeId, new IFamilyDataCallback<BizResponseData<FamilyBean>>() {
            @Override
            public void onSuccess(BizResponseData<FamilyBean> result) {
                firstHome.setRooms(result.data.getRooms());
                firstHome.setFamilyManagerPower(result.data.isFamilyManagerPower());
                resultSuccess(22, firstHome);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                // No error code is posted, so the presenter receives nothing when the detail
                // request fails.
                ProgressUtil.hideLoading();
            }
        });
    }

    @Override
    public void queryCityByLocation(double latitude, double longitude) {
        // 四舍五入处理坐标精度（2位小数）
        latitude = BigDecimal.valueOf(latitude)
                             .setScale(2, BigDecimal.ROUND_HALF_UP)
                             .doubleValue();
        longitude = BigDecimal.valueOf(longitude)
                                .setScale(2, BigDecimal.ROUND_HALF_UP)
                                .doubleValue();

        // The rounded values are what reach the lookup; for example 31.2345 becomes 31.23 and
        // 121.475 becomes 121.48, because BigDecimal.valueOf works from the double's decimal
        // string. The city is posted under 21 and failures under 20.
        familyUseCase.getCityByLocation(latitude, longitude, new IFamilyDataCallback<LocationCityBean>() {
            @Override
            public void onSuccess(LocationCityBean result) {
                resultSuccess(21, result);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                resultError(20, errorCode, errorMsg);
            }
        });
    }

    @Override
    public void checkServiceStatus(String code) {
        // Code 24 carries the status result on success, and code 23 carries the response's error
        // code and message on failure.
        removeFamilyBusiness.checkServiceStatus(code, new Business.ResultListener<CheckServiceStatusResult>() {
            @Override
            public void onFailure(BusinessResponse response, CheckServiceStatusResult result, String api) {
                resultError(23, response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, CheckServiceStatusResult result, String
                    api) {
                resultSuccess(24, result);
            }
        });
    }

    @Override
    public void loadMembers(long currentHomeId) {
        if(familyUseCase == null) return;

        // The additional member list is requested only after the main list succeeds, so the two
        // requests run one after the other.
        familyUseCase.getMemberList(currentHomeId, new IFamilyDataCallback<BizResponseData<List<MemberBean>>>() {
            @Override
            public void onSuccess(BizResponseData<List<MemberBean>> result) {
                familyUseCase.getAdditionalMemberList(currentHomeId, new IFamilyDataCallback<BizResponseData<List<MemberBean>>>() {
                    @Override
                    public void onSuccess(BizResponseData<List<MemberBean>> result1) {
                        // Appends the additional members into the main result's list, so the
                        // posted list holds the main members first and then the additional ones.
                        result.data.addAll(result1.data);
                        resultSuccess(2, result.data);
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        // A failed additional request still reports success with the main members
                        // alone; only a failed main request reaches code 3.
                        resultSuccess(2, result.data);
                    }
                });
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                resultError(3, errorCode, errorMsg);
            }
        });
    }

    @Override
    public void inviteMember(long currentHomeId, int role, @Nullable Long groupId) {
        // groupId may be null and is passed on as is. The invitation message goes out under 34 and
        // failures under 68.
        FamilyManagerCoreKit.getMemberUseCase().getInvitationMessage(currentHomeId, role, groupId, new IFamilyMemberDataCallback<InvitationMessageBean>() {
            @Override
            public void onSuccess(InvitationMessageBean result) {
                resultSuccess(34, result);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                resultError(68, errorCode, errorMsg);
            }
        });
    }

    @Override
    public void leaveFamily(long currentHomeId, long selfUid) {
        if (familyService == null) {
            return;
        }

        // The message is assembled but not logged.
        new StringBuilder().append("leaveFamily is called homeId=").append(currentHomeId).append(" memberId=").append(selfUid);
        // Calls moveRoom on the family service with the home id and the caller's own uid. The
        // callback reports code 6 on success and 7 on failure.
        familyService.moveRoom(currentHomeId, selfUid, new IResultCallback() {
            @Override
            public void onError(String code, String s1) {
                resultError(7, code, s1);
            }

            @Override
            public void onSuccess() {
                // Code 6 is posted before the business service is told about the leave. The
                // notification is skipped if that service is not registered.
                resultSuccess(6, null);
                AbsFamilyBusinessService absFamilyBusinessService
                        = (AbsFamilyBusinessService) MicroServiceManager.getInstance().findServiceByName(AbsFamilyBusinessService.class.getName());
                if (absFamilyBusinessService != null) {
                    absFamilyBusinessService.notifyLeaveFamily(currentHomeId);
                }
            }
        });
    }

    @Override
    public void removeMember(long currentHomeId, MemberBean user) {
        // The success result carries the same MemberBean that was passed in, so the presenter
        // knows which member to drop. Codes 17 and 16 match those of MemberResultCallback.
        familyUseCase.removeMember(currentHomeId, user.getMemberId(), new IFamilyDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                resultSuccess(17, user);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                resultError(16, errorCode, errorMsg);
            }
        });
    }

    @Override
    public void createFamily(FamilyBean originFamilyBean) {
        if(familyUseCase == null) return;
        // Sends an update for the existing home id, copying name, longitude, latitude and address
        // from the given bean; the last argument is null.
        CreateFamilyRequestBean requestBean = new CreateFamilyRequestBean(originFamilyBean.getFamilyName(), originFamilyBean.getLon(), originFamilyBean.getLat(), originFamilyBean.getAddress(), null);
        familyUseCase.updateFamily(originFamilyBean.getHomeId(), requestBean, new IFamilyDataCallback<BizResponseData<FamilyBean>>() {
            @Override
            public void onSuccess(BizResponseData<FamilyBean> result) {
                // The success data is a new empty Object rather than the returned family, so the
                // presenter can rely only on code 8.
                resultSuccess(8, new Object());
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                resultError(9, errorCode, errorMsg);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (familyUseCase != null) {
            // Only the use case is released; the service and RemoveFamilyBusiness are left
            // untouched.
            familyUseCase.onDestroy();
        }
    }

    /**
     * Reports 4 on success and 5 on failure. Its model field must be set before a result arrives,
     * because postSuccess and postError call through it and a null model throws
     * NullPointerException.
     */
    static class ResultCallback implements IResultCallback {
        public FamilySettingModel model;

        @Override
        public void onError(String code, String error) {
            FamilySettingModel.postError(this.model, 5, code, error);
        }

        @Override
        public void onSuccess() {
            FamilySettingModel.postSuccess(this.model, 4, null);
        }

        ResultCallback() {
        }
    }

    /**
     * Reports a member removal the same way removeMember does: 17 with the stored member, or 16
     * with the error. Both member and model must be assigned before use.
     */
    static class MemberResultCallback implements IFamilyMemberResultCallback {
        public MemberBean member;
        public FamilySettingModel model;

        @Override
        public void onError(String errorCode, String errorMessage) {
            FamilySettingModel.postError(this.model, 16, errorCode, errorMessage);
        }

        @Override
        public void onSuccess() {
            FamilySettingModel.postSuccess(this.model, 17, this.member);
        }

        MemberResultCallback() {
        }
    }
}
