/*
 * Callbacks for a page that adds a member: the created member, country code, error, nickname and
 * loading display, with the role menu inherited from IRightSettingView.
 */
package com.calverex.smart.family.familymember.view;

import com.calverex.smart.family.bean.MemberBean;

public interface IAddMemberView extends IRightSettingView {
    void onMemberCreated(MemberBean memberBean);

    void showCountryCode(String code, String name, boolean needCorrectPhoneNumber);

    void showErrorDialog(String tips, String code);

    void setMaskAlpha(float alpha);

    void openHelpCenter(String category);

    void setNickname(String nickname);

    void showLoading();

    void hideLoading();
}
