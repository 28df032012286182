/*
 * Drives a member's settings page by sending one request per method to the home SDK and passing
 * each reply to the matching IFamilyMemberView method. Most requests go to the ThingHomeMember
 * singleton. Renaming and dismissing a home use a home instance and the cached HomeBean from
 * ThingHomeDataManager. The constructor starts the device request at once, so the view must
 * already accept device callbacks when it is handed in. A dismissed home is removed from both
 * local caches before the view is told.
 */
package com.calverex.smart.family.familymember.presenter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.calverex.smart.family.bean.CustomRole;
import com.calverex.smart.family.bean.InvitationMessageBean;
import com.calverex.smart.family.bean.MemberBean;
import com.calverex.smart.family.bean.MemberDeviceBean;
import com.calverex.smart.family.familymember.view.IFamilyMemberView;
import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.home.sdk.ThingHomeMember;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IResultCallback;

import java.util.HashMap;
import java.util.List;

/**
 * Member settings over the home SDK's member store: name, role, invitation, removal and the
 * member's devices.
 */
public class FamilyMemberPresenter {

    public final Context context;
    /**
     * The member whose devices the constructor loads. removeMember takes its own memberId
     * parameter, which shadows this field.
     */
    public final long memberId;
    public final IFamilyMemberView view;

    public FamilyMemberPresenter(Context context, long memberId, IFamilyMemberView view) {
        this.context = context;
        this.memberId = memberId;
        this.view = view;
        // This runs during construction, so the device request is sent before the caller holds the
        // presenter.
        refreshMemberDevices();
    }

    /**
     * The singleton is fetched on each call rather than kept, so every request goes to the
     * instance the SDK returns at that moment.
     */
    private ThingHomeMember members() {
        return ThingHomeMember.getInstance();
    }

    public void refreshMemberDevices() {
        // An id of 0 or below sends nothing, and the view then gets neither device callback.
        if (memberId <= 0) {
            return;
        }
        members().getMemberDevices(memberId, new IThingResultCallback<HashMap<String, List<MemberDeviceBean>>>() {
            @Override
            public void onSuccess(HashMap<String, List<MemberDeviceBean>> result) {
                view.onGetMemberDevicesSuccess(result);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                view.onGetMemberDevicesFail(errorCode, errorMessage);
            }
        });
    }

    /**
     * This only passes values on. The context argument, not the field, reaches the menu.
     */
    public void showRoleDialog(Context context, int currentRole, int memberRole, @Nullable Long customRoleId, List<CustomRole> customRoles) {
        view.showRightMenu(context, currentRole, memberRole, customRoleId, customRoles);
    }

    /**
     * Role and name changes both send the whole MemberBean through updateMember. The two methods
     * differ only in which view callbacks they report to.
     */
    public void updateMemberRole(MemberBean member) {
        members().updateMember(member, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                view.onUpdateMemberRoleFail(code, error);
            }

            @Override
            public void onSuccess() {
                view.onUpdateMemberRoleSuccess();
            }
        });
    }

    public void updateMemberName(MemberBean member) {
        members().updateMember(member, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                view.onUpdateMemberNameFail(code, error);
            }

            @Override
            public void onSuccess() {
                // The name is read from the bean when success arrives, so an edit to the bean in
                // the meantime is what the view receives.
                view.onUpdateMemberNameSuccess(member.getMemberName());
            }
        });
    }

    public void removeMember(long homeId, long memberId) {
        // The parameter memberId, not the field, picks who is removed.
        members().removeMember(memberId, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                view.onRemoveMemberFail(code, error);
            }

            @Override
            public void onSuccess() {
                view.onRemoveMemberSuccess();
            }
        });
    }

    public void cancelInvitation(long invitationId) {
        members().cancelInvitation(invitationId, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                view.onCancelInvitationFail(code, error);
            }

            @Override
            public void onSuccess() {
                // IFamilyMemberView has no cancel-success callback, so a cancelled invitation
                // reports success through the removal callback.
                view.onRemoveMemberSuccess();
            }
        });
    }

    public void getInvitationMessage(long invitationId) {
        members().getInvitationMessage(invitationId, new IThingResultCallback<InvitationMessageBean>() {
            @Override
            public void onSuccess(InvitationMessageBean result) {
                view.onGetInvitationMessageSuccess(result);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                view.onGetInvitationMessageFail(errorCode, errorMessage);
            }
        });
    }

    public void transferOwner(String homeId, String fromUid, String toUid) {
        // Long.parseLong throws NumberFormatException on a null or non-numeric homeId before any
        // request is sent.
        members().transferOwner(Long.parseLong(homeId), fromUid, toUid, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                view.onTransferOwnerFail(code, error);
            }

            @Override
            public void onSuccess() {
                view.onTransferOwnerSuccess();
            }
        });
    }

    public void updateHomeName(long homeId, String name) {
        // The rename resends the home's cached longitude, latitude and geo name unchanged. With no
        // cached HomeBean nothing is sent and the view hears nothing.
        HomeBean home = ThingHomeDataManager.getInstance().getHomeBean(homeId);
        if (home != null) {
            ThingHomeSdk.newHomeInstance(homeId).updateHome(name, home.getLon(), home.getLat(), home.getGeoName(), null, true, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                }

                @Override
                public void onSuccess() {
                    view.onHomeNameChanged(name);
                }
            });
        }
    }

    public void dismissHome(long homeId) {
        ThingHomeSdk.newHomeInstance(homeId).dismissHome(new IResultCallback() {
            @Override
            public void onError(String code, String error) {
            }

            @Override
            public void onSuccess() {
                // The caches are cleared only after the server confirms: the data manager first,
                // then the member store, and then the view is told.
                ThingHomeDataManager.getInstance().removeHome(homeId);
                members().removeHome(homeId);
                view.onOperationResult(1);
            }
        });
    }
}
