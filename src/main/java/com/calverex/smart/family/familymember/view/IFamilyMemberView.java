/*
 * The view side of FamilyMemberPresenter. Each SDK request has a success callback and a fail
 * callback, and each fail callback receives the SDK's error code and message unchanged. The role
 * menu is inherited from IRightSettingView.
 */
package com.calverex.smart.family.familymember.view;

import com.calverex.smart.family.bean.FamilyPermissionBean;
import com.calverex.smart.family.bean.InvitationMessageBean;
import com.calverex.smart.family.bean.MemberBean;
import com.calverex.smart.family.bean.MemberDeviceBean;

import java.util.HashMap;
import java.util.List;

public interface IFamilyMemberView extends IRightSettingView {
    /**
     * FamilyMemberPresenter passes 1 here after a dismissed home has been removed from the local
     * caches.
     */
    void onOperationResult(int opt);

    void onHomeNameChanged(String name);

    void onGetMemberListSuccess(List<MemberBean> members);

    void onGetMemberListFail(String errorCode, String errorMsg);

    void onGetPermissionSuccess(FamilyPermissionBean permissionBean);

    void onGetPermissionFail(String errorCode, String errorMsg);

    void onPermissionSwitchChanged(Boolean openLinkagePermissionSwitch);

    void onMemberFooterClick();

    void onGetInvitationMessageSuccess(InvitationMessageBean inviteMessageBean);

    void onGetInvitationMessageFail(String errorCode, String errorMsg);

    /**
     * The keyed map arrives just as the SDK delivered it; the presenter forwards it without
     * change.
     */
    void onGetMemberDevicesSuccess(HashMap<String, List<MemberDeviceBean>> bean);

    void onGetMemberDevicesFail(String errorCode, String errorMsg);

    void onUpdateMemberRoleSuccess();

    void onUpdateMemberRoleFail(String errorCode, String errorMsg);

    void onUpdateMemberNameSuccess(String name);

    void onUpdateMemberNameFail(String errorCode, String errorMsg);

    /**
     * This is also called when an invitation is cancelled, since no separate cancel-success
     * callback exists.
     */
    void onRemoveMemberSuccess();

    void onRemoveMemberFail(String errorCode, String errorMsg);

    void onCancelInvitationFail(String errorCode, String errorMsg);

    void onTransferOwnerSuccess();

    void onTransferOwnerFail(String errorCode, String errorMsg);
}
