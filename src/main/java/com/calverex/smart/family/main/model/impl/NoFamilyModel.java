/*
 * Lists the user's families and creates new ones through the family use case, posting results to
 * the presenter with codes 1000 for the list, 1001 for a created family and 1002 for a failed
 * creation. Listing keeps only families whose status is 1, and a failed list request posts
 * nothing.
 */
package com.calverex.smart.family.main.model.impl;

import android.content.Context;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.android.mvp.model.BaseModel;
import com.calverex.smart.family.FamilyManagerCoreKit;
import com.calverex.smart.family.base.BizResponseData;
import com.calverex.smart.family.bean.FamilyBean;
import com.calverex.smart.family.callback.IFamilyDataCallback;
import com.calverex.smart.family.main.model.INoFamilyModel;
import com.calverex.smart.family.main.view.R;
import com.calverex.smart.family.usecase.interf.IFamilyUseCase;
import com.calverex.smart.uispecs.component.toast.ThingToast;
import com.calverex.smart.utils.ProgressUtil;

import java.util.ArrayList;
import java.util.List;

public class NoFamilyModel extends BaseModel implements INoFamilyModel {
    public final static String TAG = "NoFamilyModel";

    public final IFamilyUseCase familyUseCase;

    public NoFamilyModel(Context context, SafeHandler mHandler) {
        super(context, mHandler);
        familyUseCase = FamilyManagerCoreKit.getFamilyUseCase();
    }

    @Override
    public void loadFamilies() {
        if(familyUseCase == null) return;

        familyUseCase.getFamilyList(new IFamilyDataCallback<BizResponseData<List<FamilyBean>>>() {
            @Override
            public void onSuccess(BizResponseData<List<FamilyBean>> result) {
                resultSuccess(1000, filterActive(result.data));
            }

            @Override
            public void onError(String errorCode, String errorMsg) { }
        });
    }

    @Override
    public void createFamily(String name) {
        if(familyUseCase == null) return;

        // The loading indicator shown here is hidden on both the success path and the error path.
        ProgressUtil.showLoading(mContext, R.string.family_creating);
        familyUseCase.createFamily(name, new IFamilyDataCallback<BizResponseData<FamilyBean>>() {
            @Override
            public void onSuccess(BizResponseData<FamilyBean> result) {
                ProgressUtil.hideLoading();
                resultSuccess(1001, result.data);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                ProgressUtil.hideLoading();
                // The failure toast appears for every error, including the one that is handled as
                // a success below.
                ThingToast.showToast(mContext,mContext.getString(R.string.family_create_failed));
                if ("GROUP_ALREADY_EXISTS".equals(errorCode)) {
                    // An already existing group is reported as a successful creation with null
                    // data, so the presenter must handle a null family under code 1001.
                    resultSuccess(1001, null);
                    L.i(TAG, "createFamily#onError(), "
                            + errorCode + ", need back to homepage.");
                } else {
                    resultError(1002, errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (familyUseCase != null) {
            familyUseCase.onDestroy();
        }
    }

    /**
     * Returns a new list holding, in their original order, only the families with status 1. For
     * example, statuses 1, 0, 1 give two entries, and an empty input gives an empty list. The
     * input list is not changed.
     */
    public final List<FamilyBean> filterActive(List<FamilyBean> familyList) {
        List<FamilyBean> result = new ArrayList<>();
        for (FamilyBean home : familyList) {
            if (home.getFamilyStatus() != 1) {
                continue;
            }
            result.add(home);
        }
        return result;
    }
}
