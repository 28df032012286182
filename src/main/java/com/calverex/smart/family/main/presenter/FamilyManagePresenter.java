/*
 * Keeps the view until onDestroy sets it to null, and every path that touches the view checks for
 * null first, so replies arriving after the page is gone are dropped. The family use case is taken
 * from FamilyManagerCoreKit when the presenter is built. manageFamily gets the current home id
 * from the service found through MicroContext.
 */
package com.calverex.smart.family.main.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.commonbiz.api.family.AbsFamilyService;
import com.calverex.smart.family.FamilyManagerCoreKit;
import com.calverex.smart.family.base.BizResponseData;
import com.calverex.smart.family.bean.FamilyBean;
import com.calverex.smart.family.callback.IFamilyDataCallback;
import com.calverex.smart.family.main.view.api.view.IFamilyManageView;
import com.calverex.smart.family.usecase.interf.IFamilyUseCase;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the families of the family kit for the family list page and decides where a tapped
 * family leads: a family without a name is completed first, any other opens its settings.
 */
public class FamilyManagePresenter {
    private final Context context;
    private IFamilyManageView view;
    private final IFamilyUseCase familyUseCase = FamilyManagerCoreKit.getFamilyUseCase();

    public FamilyManagePresenter(Context context, IFamilyManageView view) {
        this.context = context;
        this.view = view;
    }

    public void loadFamilyList() {
        familyUseCase.getFamilyList(new IFamilyDataCallback<BizResponseData<List<FamilyBean>>>() {
            @Override
            public void onSuccess(BizResponseData<List<FamilyBean>> result) {
                if (view != null) {
                    // The list is copied into a fresh ArrayList, so the view never holds the
                    // result's own list. A null data becomes an empty list.
                    view.updateFamilyList(result.data == null ? new ArrayList<>() : new ArrayList<>(result.data));
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
            }
        });
    }

    /** Opens the settings of the current family, when there is one. */
    public void manageFamily() {
        AbsFamilyService familyService = MicroContext.findServiceByName(AbsFamilyService.class.getName());
        // Without the family service there is no current home id, so nothing opens.
        if (familyService == null || view == null) {
            return;
        }
        FamilyBean current = familyUseCase.getFamilyBean(familyService.getCurrentHomeId());
        // The current home id may match no family in the use case, and then nothing opens.
        if (current != null) {
            view.toFamilySetting(current);
        }
    }

    public void handleFamilyClick(long homeId, FamilyBean familyBean) {
        if (view == null) {
            return;
        }
        FamilyBean latest = familyUseCase.getFamilyBean(homeId);
        // The use case's copy is preferred, so a rename done elsewhere counts; the tapped bean is
        // only a fallback. familyBean must not be null when the use case has no entry for homeId.
        FamilyBean family = latest != null ? latest : familyBean;
        // TextUtils.isEmpty treats null like "". For example, a family with a null or empty name
        // goes to completion, and one named "Home" goes to settings.
        if (TextUtils.isEmpty(family.getFamilyName())) {
            view.toCompleteFamily(family);
        } else {
            view.toFamilySetting(family);
        }
    }

    public void onDestroy() {
        // After this, pending callbacks find view null and do nothing.
        view = null;
    }
}
