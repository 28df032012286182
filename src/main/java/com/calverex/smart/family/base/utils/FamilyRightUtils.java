/*
 * Maps a numeric home role to its display name.
 */
package com.calverex.smart.family.base.utils;

import android.content.Context;

import com.calverex.smart.family.bean.CustomRole;
import com.calverex.smart.family.main.view.R;

/**
 * Role names: 2 owner, 1 administrator, 0 common member, -1 the member's custom role.
 */
public final class FamilyRightUtils {

    private FamilyRightUtils() {
    }

    public static String getRoleName(Context context, int role, CustomRole customRole) {
        // Role -1 uses the custom role's own name only when one is given; with null it falls
        // through and, not being 1, gets the common member name.
        if (role == -1 && customRole != null) {
            return customRole.getRoleName();
        }
        // Any value of 2 or above counts as owner.
        if (role >= 2) {
            return context.getString(R.string.family_role_owner);
        }
        return context.getString(role == 1 ? R.string.family_role_admin : R.string.family_role_member);
    }
}
