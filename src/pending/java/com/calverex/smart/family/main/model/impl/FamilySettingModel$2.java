package com.calverex.smart.family.main.model.impl;

import com.calverex.smart.sdk.api.IResultCallback;

/**
 * Maps success to code 4 with no data and failure to code 5. model must be set before either
 * callback runs.
 */
class FamilySettingModel$2 implements IResultCallback {
    public FamilySettingModel model;

    @Override
    public void onError(String code, String error) {
        FamilySettingModel.postError(this.model, 5, code, error);
    }

    @Override
    public void onSuccess() {
        FamilySettingModel.postSuccess(this.model, 4, null);
    }

    FamilySettingModel$2() {
    }
}
