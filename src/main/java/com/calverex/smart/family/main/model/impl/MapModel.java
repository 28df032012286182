/*
 * Saves a home's name together with a new address and location by sending an update for the
 * family's existing home id through the family use case. It then reports code 1 on success or code
 * 2 on failure to the presenter.
 */
package com.calverex.smart.family.main.model.impl;

import android.content.Context;

import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.android.mvp.model.BaseModel;
import com.calverex.smart.family.FamilyManagerCoreKit;
import com.calverex.smart.family.base.BizResponseData;
import com.calverex.smart.family.bean.CreateFamilyRequestBean;
import com.calverex.smart.family.bean.FamilyBean;
import com.calverex.smart.family.callback.IFamilyDataCallback;
import com.calverex.smart.family.main.model.IMapModel;
import com.calverex.smart.family.usecase.interf.IFamilyUseCase;

import java.math.BigDecimal;

public class MapModel extends BaseModel implements IMapModel {
    public final IFamilyUseCase familyUseCase;

    public MapModel(Context context, SafeHandler mHandler) {
        super(context, mHandler);
        familyUseCase = FamilyManagerCoreKit.getFamilyUseCase();
    }

    @Override
    public void createFamilyWithLocation(FamilyBean familyBean, String address, double lat, double lon) {
        if (familyUseCase == null) return;
        // Both coordinates are rounded half up to two decimals before sending; for example, lon
        // 121.4737 becomes 121.47 and lat 31.235 becomes 31.24.
        double lonStandard = BigDecimal.valueOf(lon).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        double latStandard = BigDecimal.valueOf(lat).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        CreateFamilyRequestBean requestBean = new CreateFamilyRequestBean(familyBean.getFamilyName(), lonStandard, latStandard, address, null);
        familyUseCase.updateFamily(familyBean.getHomeId(), requestBean, new IFamilyDataCallback<BizResponseData<FamilyBean>>() {
            @Override
            public void onSuccess(BizResponseData<FamilyBean> result) {
                // The success data is a new empty Object, not the updated family.
                resultSuccess(1, new Object());
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                resultError(2, errorCode, errorMsg);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (familyUseCase != null) familyUseCase.onDestroy();
    }
}
