/*
 * Handles a text-input dialog's save. Non-empty text is sent to the presenter's updateHomeName for
 * the current member's home id. Empty text shows an input-empty toast and sends nothing. onConfirm
 * returns false in both branches, and the activity field must be set before the dialog calls it,
 * since both paths read it.
 */
package com.calverex.smart.family.familymember.activity;

import android.text.TextUtils;

import com.calverex.smart.family.familymember.adapter.FamilyMemberSettingAdapter;
import com.calverex.smart.family.familymember.presenter.FamilyMemberPresenter;
import com.calverex.smart.family.main.view.R;
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils;
import com.calverex.smart.utils.ToastUtil;

class MemberNameSaveListener implements FamilyDialogUtils.SaveListener {
    public FamilyMemberActivity activity;

    @Override
    public boolean onConfirm(String text) {
        if (!TextUtils.isEmpty(text)) {
            FamilyMemberPresenter presenter = FamilyMemberActivity.getPresenter(activity);
            FamilyMemberSettingAdapter.MemberWrapper memberWrapper = FamilyMemberActivity.getMemberWrapper(activity);
            presenter.updateHomeName(memberWrapper.getMemberBean().getHomeId(), text);
        } else {
            ToastUtil.showMessageToast(activity, activity.getString(R.string.input_empty));
        }
        return false;
    }

    @Override
    public void onCancel() {

    }
}
