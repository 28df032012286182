/*
 * On confirm, asks the activity's presenter to dismiss the home whose id is on the current
 * member's bean. Cancel does nothing else, and both callbacks return true. The public activity
 * field must be set before the dialog calls onConfirm, because the presenter and wrapper are read
 * through it.
 */
package com.calverex.smart.family.familymember.activity;

import com.calverex.smart.family.familymember.adapter.FamilyMemberSettingAdapter;
import com.calverex.smart.family.familymember.presenter.FamilyMemberPresenter;
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;

class ConfirmActionListener implements BooleanConfirmAndCancelListener {
    public FamilyMemberActivity activity;

    @Override
    public boolean onConfirm(Object o) {
        FamilyMemberPresenter presenter = FamilyMemberActivity.getPresenter(activity);
        FamilyMemberSettingAdapter.MemberWrapper memberWrapper = FamilyMemberActivity.getMemberWrapper(activity);
        presenter.dismissHome(memberWrapper.getMemberBean().getHomeId());
        return true;
    }

    @Override
    public boolean onCancel(Object o) {
        return true;
    }
}
