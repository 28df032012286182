/*
 * On confirm, calls the presenter's updateHomeName with the current member's home id and an empty
 * string. Cancel does nothing else, and both callbacks return true. The activity field must be
 * assigned before the dialog invokes onConfirm, since every lookup goes through it.
 */
package com.calverex.smart.family.familymember.activity;

import com.calverex.smart.family.familymember.adapter.FamilyMemberSettingAdapter;
import com.calverex.smart.family.familymember.presenter.FamilyMemberPresenter;
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;

class ConfirmClearListener implements BooleanConfirmAndCancelListener {
    public FamilyMemberActivity activity;
    @Override
    public boolean onConfirm(Object o) {
        FamilyMemberPresenter presenter = FamilyMemberActivity.getPresenter(activity);
        FamilyMemberSettingAdapter.MemberWrapper memberWrapper = FamilyMemberActivity.getMemberWrapper(activity);
        presenter.updateHomeName(memberWrapper.getMemberBean().getHomeId(), "");
        return true;
    }

    @Override
    public boolean onCancel(Object o) {
        return true;
    }
}
