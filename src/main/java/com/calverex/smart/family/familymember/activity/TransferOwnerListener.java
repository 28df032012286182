/*
 * On confirm, reads the logged-in user from the activity's user plugin. Only when that user and
 * the member wrapper are both present does it ask the presenter to transfer ownership of the
 * member's home, passing the home id as a string, the user's uid and then the member's uid. Both
 * callbacks return true whether or not a request was sent. The activity field must be assigned
 * before the dialog fires.
 */
package com.calverex.smart.family.familymember.activity;

import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.family.familymember.adapter.FamilyMemberSettingAdapter;
import com.calverex.smart.family.familymember.presenter.FamilyMemberPresenter;
import com.calverex.smart.interior.api.IThingUserPlugin;
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;

class TransferOwnerListener implements BooleanConfirmAndCancelListener {
    public FamilyMemberActivity activity;

    @Override
    public boolean onConfirm(Object o) {
        IThingUserPlugin userPlugin = FamilyMemberActivity.getUserPlugin(activity);
        User user = userPlugin.getUserInstance().getUser();
        FamilyMemberSettingAdapter.MemberWrapper memberWrapper = FamilyMemberActivity.getMemberWrapper(activity);
        if (user != null && memberWrapper != null) {
            FamilyMemberPresenter presenter = FamilyMemberActivity.getPresenter(activity);
            FamilyMemberSettingAdapter.MemberWrapper memberWrapper1 = FamilyMemberActivity.getMemberWrapper(activity);
            presenter.transferOwner(String.valueOf(memberWrapper1.getMemberBean().getHomeId()),
                    user.getUid(), memberWrapper1.getMemberBean().getUid());
        }
        return true;
    }

    @Override
    public boolean onCancel(Object o) {
        return true;
    }
}
