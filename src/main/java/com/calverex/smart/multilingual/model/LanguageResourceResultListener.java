/*
 * Receives the language resource request result and forwards it through the LanguageDebugMode in
 * its mode field: success goes out as code 6004 with the resource bean, and failure as 6005. The
 * mode field has to be assigned before any callback runs.
 */
package com.calverex.smart.multilingual.model;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.personal.core.bean.LanguageResourceBean;
import com.calverex.smart.personal.setting.plug.R;

class LanguageResourceResultListener implements Business.ResultListener<LanguageResourceBean> {
    public LanguageDebugMode mode;

    @Override
    public void onFailure(BusinessResponse businessResponse, LanguageResourceBean languageResourceBean, String s) {
        // With a response, its error code and message are passed on. Without one, an empty code
        // and a localized default message read from the mode's context are used instead.
        if (businessResponse != null) {
            LanguageDebugMode.dispatchResponseError(this.mode, 6005, businessResponse.getErrorCode(), businessResponse.getErrorMsg());
        } else {
            LanguageDebugMode mode = this.mode;
            LanguageDebugMode.dispatchDefaultError(mode, 6005, "", LanguageDebugMode.contextOf(mode).getString(R.string.S0));
        }
    }

    @Override
    public void onSuccess(BusinessResponse businessResponse, LanguageResourceBean languageResourceBean, String s) {
        LanguageDebugMode.dispatchSuccess(mode, 6004, languageResourceBean);
    }
}
