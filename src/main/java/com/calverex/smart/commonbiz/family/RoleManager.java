/*
 * Every role check reads the role field of the service's current home again on each call; with no
 * current home the role is -1, which makes the member a guest. Values above 2 are restricted
 * roles: they still count as members but as neither admin nor owner. The permission checks either
 * run the action or ask the dialog maker to show the no-permission dialog.
 */
package com.calverex.smart.commonbiz.family;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.commonbiz.api.family.IRoleDialogMaker;
import com.calverex.smart.commonbiz.api.family.IRoleManager;
import com.calverex.smart.home.sdk.bean.HomeBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The current member's role in the current home: 0 member, 1 admin, 2 owner; below 0 a guest. */
class RoleManager implements IRoleManager {
    private static final int ROLE_MEMBER = 0;
    private static final int ROLE_ADMIN = 1;
    private static final int ROLE_OWNER = 2;

    private final FamilyManagerService service;
    private final IRoleDialogMaker dialogMaker;

    RoleManager(FamilyManagerService service, IRoleDialogMaker dialogMaker) {
        this.service = service;
        this.dialogMaker = dialogMaker;
    }

    private int role() {
        HomeBean home = service.getCurrentHome();
        return home == null ? -1 : home.getRole();
    }

    @Override
    public boolean isGuest() {
        return role() < ROLE_MEMBER;
    }

    @Override
    public boolean isAdmin() {
        // role() is called twice here, so the current home is looked up twice; an owner (2) also
        // passes as admin.
        return role() == ROLE_ADMIN || role() == ROLE_OWNER;
    }

    @Override
    public boolean isOwner() {
        return role() == ROLE_OWNER;
    }

    @Override
    public boolean isMember() {
        return role() >= ROLE_MEMBER;
    }

    @Override
    public boolean isRestricted() {
        // Example: role 3 is restricted, and isMember also holds for it because 3 >= 0.
        return role() > ROLE_OWNER;
    }

    @Override
    public int getHomeCount() {
        return service.homeProxy.getHomeList().size();
    }

    @Override
    public void openFamilyManagePage(Activity activity, Bundle extras) {
        UrlRouter.open(activity, "family_manage", extras);
    }

    @Override
    public void checkAdminPermission(Context context, Function0<Unit> action) {
        if (isAdmin()) {
            action.invoke();
        } else {
            // dialogMaker is used without a null check, so it must be given at construction.
            dialogMaker.showNoPermission(context);
        }
    }

    @Override
    public void checkOwnerPermission(Context context, Function0<Unit> action) {
        if (isOwner()) {
            action.invoke();
        } else {
            dialogMaker.showNoPermission(context);
        }
    }

    @Override
    public void checkRole(Activity activity, Function0<Unit> onOwner, Function0<Unit> onAdmin, Function0<Unit> onMember,
                          Function0<Unit> onGuest) {
        int role = role();
        // Checked from the highest role down: 2 is owner, 1 is admin, any other non-negative value
        // (restricted roles above 2 included) is member, and a negative value is guest. A null
        // callback for the matched role does nothing, with no fallback to another callback.
        Function0<Unit> action = role == ROLE_OWNER ? onOwner : role == ROLE_ADMIN ? onAdmin : role >= ROLE_MEMBER ? onMember : onGuest;
        if (action != null) {
            action.invoke();
        }
    }
}
