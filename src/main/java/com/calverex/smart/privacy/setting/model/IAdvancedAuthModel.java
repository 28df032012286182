/*
 * Declares the two operations the advanced authorization screen needs from its model: building the
 * choice list from a status bean and uploading changed statuses. AdvancedAuthModel implements
 * both.
 */
package com.calverex.smart.privacy.setting.model;

import com.calverex.smart.privacy.setting.bean.AuthChoiceBean;
import com.calverex.smart.sdk.bean.privacy.AuthorizationType;
import com.calverex.smart.sdk.bean.privacy.PrivacyAuthorizationBean;

import java.util.List;
import java.util.Map;

public interface IAdvancedAuthModel {

    /**
     * build user's authorization choice list
     *
     */
    List<AuthChoiceBean> getAuthChoices(PrivacyAuthorizationBean authBean);

    void updateAuthStatus(Map<AuthorizationType, Boolean> statusMap);
}
