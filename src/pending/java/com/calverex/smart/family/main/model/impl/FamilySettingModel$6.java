package com.calverex.smart.family.main.model.impl;

import com.calverex.smart.family.bean.MemberBean;
import com.calverex.smart.family.callback.IFamilyMemberResultCallback;

/**
 * Uses the same codes as removeMember: 17 with the member on success, 16 on failure. Both fields
 * must be set before a callback runs.
 */
class FamilySettingModel$6 implements IFamilyMemberResultCallback {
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

    FamilySettingModel$6() {
    }
}
