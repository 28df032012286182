/*
 * Holds the state of the add-member form and sends it to ThingHomeMember. The view reports account
 * and nickname edits, and role choices arrive through setRole. buildMemberBean turns that state
 * into a MemberBean, which addMember submits. The last submitted bean is kept so reAddMember can
 * send it again. The country code starts from the signed-in user's phone code and is replaced by
 * the country picker's answer in onActivityResult.
 */
package com.calverex.smart.family.familymember.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.family.bean.CustomRole;
import com.calverex.smart.family.bean.MemberBean;
import com.calverex.smart.family.bean.RoomAuthBean;
import com.calverex.smart.family.familymember.view.IAddMemberView;
import com.calverex.smart.home.sdk.ThingHomeMember;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;

import java.util.List;

/**
 * Invites a member to a home by account. The intent carries "homeId", the viewer's "role" and
 * "fromPanel"; a created member ends the screen with RESULT_OK.
 */
public class AddMemberPresenter {
    /**
     * Request code that ties the selectCountry launch to its handling in onActivityResult.
     */
    public static final int REQUEST_COUNTRY = 101;

    public final Context context;
    public final IAddMemberView view;
    public final long homeId;
    public final int viewerRole;
    public final boolean fromPanel;
    public int roleType = 0;
    public CustomRole customRole;
    public String account = "";
    public String nickname = "";
    public String countryCode;
    public String helpCategory;
    /**
     * Set only by a successful addMember; null before that.
     */
    public MemberBean createdMember;
    public MemberBean pendingMember;

    public AddMemberPresenter(Context context, IAddMemberView view, Intent intent) {
        this.context = context;
        this.view = view;
        this.homeId = intent.getLongExtra("homeId", 0L);
        // Without a role extra, the viewer counts as owner (2).
        this.viewerRole = intent.getIntExtra("role", 2);
        this.fromPanel = intent.getBooleanExtra("fromPanel", false);
        User user = ThingHomeSdk.getUserInstance().getUser();
        // Falls back to "1" when no user is signed in or the user has no phone code.
        countryCode = user != null && !TextUtils.isEmpty(user.getPhoneCode()) ? user.getPhoneCode() : "1";
        // Start-up passes no country name and false; onActivityResult passes the picked name and
        // true.
        view.showCountryCode(countryCode, null, false);
    }

    public long getHomeId() {
        return homeId;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRole(int roleType, CustomRole customRole) {
        this.roleType = roleType;
        this.customRole = customRole;
    }

    public String getAccount() {
        return account;
    }

    public String getHelpCategory() {
        return helpCategory;
    }

    public boolean isFromPanel() {
        return fromPanel;
    }

    public MemberBean getCreatedMember() {
        return createdMember;
    }

    public void onAccountChanged(String account) {
        this.account = account;
    }

    public void onNicknameChanged(String nickname) {
        this.nickname = nickname;
    }

    public MemberBean buildMemberBean() {
        MemberBean member = new MemberBean();
        member.setHomeId(homeId);
        member.setAccount(account);
        // An empty nickname makes the account the member name; for example, account alice01 with
        // no nickname gives the name alice01.
        member.setMemberName(TextUtils.isEmpty(nickname) ? account : nickname);
        member.setRole(roleType);
        // Admin follows the role number: roleType 1 or 2 sets admin, while 0 and -1 do not.
        member.setAdmin(roleType >= 1);
        member.setCustomRole(customRole);
        return member;
    }

    /**
     * Remembers the bean before sending, so reAddMember can repeat the same request.
     */
    public void addMember(MemberBean memberBean, List<RoomAuthBean> roomAuths, List<String> roomNames) {
        pendingMember = memberBean;
        view.showLoading();
        ThingHomeMember.getInstance().addMember(homeId, memberBean, new IThingResultCallback<MemberBean>() {
            @Override
            public void onSuccess(MemberBean result) {
                view.hideLoading();
                createdMember = result;
                // The view hears about the new member first; then an Activity context is closed
                // with RESULT_OK, while any other context stays open.
                view.onMemberCreated(result);
                if (context instanceof Activity) {
                    ((Activity) context).setResult(Activity.RESULT_OK);
                    ((Activity) context).finish();
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                view.hideLoading();
                // Loading is hidden on both paths; the error dialog gets the message, then the
                // code.
                view.showErrorDialog(errorMessage, errorCode);
            }
        });
    }

    /**
     * Resends the bean kept by the last addMember call; before any such call it does nothing.
     */
    public void reAddMember(long homeId) {
        if (pendingMember != null) {
            addMember(pendingMember, null, null);
        }
    }

    public void showRoleMenu(List<CustomRole> customRoles) {
        // Hands the menu the viewer's role, the current pick, and the custom role's id, or null
        // when no custom role is chosen.
        view.showRightMenu(context, viewerRole, roleType, customRole == null ? null : customRole.getRoleId(), customRoles);
    }

    public void selectCountry() {
        Bundle extras = new Bundle();
        extras.putString("countryCode", countryCode);
        // Opens the country list for a result under REQUEST_COUNTRY, passing the current code as
        // "countryCode"; the answer arrives in onActivityResult.
        UrlRouter.execute(UrlRouter.makeBuilder(context, "country_list", extras).setRequestCode(REQUEST_COUNTRY));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other requests, cancellations and empty data are ignored, keeping the previous code.
        if (requestCode == REQUEST_COUNTRY && resultCode == Activity.RESULT_OK && data != null) {
            countryCode = data.getStringExtra("PHONE_CODE");
            view.showCountryCode(countryCode, data.getStringExtra("COUNTRY_NAME"), true);
        }
    }
}
