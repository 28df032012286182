/*
 * Shows the role menu. FamilyMemberPresenter fills it with the current user's role, the member's
 * role, an optional custom role id and the custom roles.
 */
package com.calverex.smart.family.familymember.view;

import android.content.Context;

import androidx.annotation.Nullable;

import com.calverex.smart.family.bean.CustomRole;

import java.util.List;

public interface IRightSettingView {
    void showRightMenu(Context context, int type, int roleType, @Nullable Long memberId, List<CustomRole> customRoles);
}
