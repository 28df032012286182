/*
 * Callbacks the experience presenter drives: loading on and off, the feature list and login
 * success.
 */
package com.calverex.smart.login.base.view;

import com.calverex.smart.login.base.bean.ExperienceFeatureItemBean;

import java.util.ArrayList;

public interface IUserInfoCompleteView {
    void onExperienceLoginSuccess();

    void showLoading();

    void hideLoading();

    void showFeatureList(ArrayList<ExperienceFeatureItemBean> items);
}
