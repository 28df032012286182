/*
 * View contract given a list of AuthChoiceBean entries to show.
 */
package com.calverex.smart.privacy.setting.view;

import com.calverex.smart.privacy.setting.bean.AuthChoiceBean;

import java.util.List;

public interface IPrivacyAdvancedView {
    void showAuthChoices(List<AuthChoiceBean> authChoices);
}
