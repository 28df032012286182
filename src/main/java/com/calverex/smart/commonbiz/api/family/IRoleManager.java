package com.calverex.smart.commonbiz.api.family;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface IRoleManager {
    boolean isGuest();

    /** The current member is the home's admin or its owner. */
    boolean isAdmin();

    /** The current member owns the home. */
    boolean isOwner();

    /** The current member is a member of the home, not a guest. */
    boolean isMember();

    /** The current member has a restricted (custom) role and may not run scenes. */
    boolean isRestricted();

    int getHomeCount();

    void openFamilyManagePage(Activity activity, Bundle extras);

    /** Runs action when the current member may act as an admin; tells the member otherwise. */
    void checkAdminPermission(Context context, Function0<Unit> action);

    /** Runs action when the current member owns the home; tells the member otherwise. */
    void checkOwnerPermission(Context context, Function0<Unit> action);

    /** Runs the callback that matches the current member's role: owner, admin, member or guest. */
    void checkRole(Activity activity, Function0<Unit> onOwner, Function0<Unit> onAdmin, Function0<Unit> onMember,
                   Function0<Unit> onGuest);
}
