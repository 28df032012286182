/*
 * Shows a dialog asking the user to accept or decline an invitation to a home. Callers chain the
 * setters from builder() and then call show(). Each button acts on the shared home store and then
 * tells the result listener, if one is set. Accepting marks the stored home accepted when it is
 * present, and declining removes the home from the store.
 */
package com.calverex.smart.family.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.calverex.smart.family.api.listener.InvitationResultListener;
import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.ui.light.R;

/**
 * Asks the user to join a home they were invited to: joining marks the home accepted in the home
 * store, declining removes it.
 */
public final class InvitationDialog {

    public static final int HOME_STATUS_ACCEPTED = 2;

    private Activity activity;
    private long homeId;
    private String homeName;
    /**
     * Passed to setCancelable. When false, the back key and outside taps do not close the dialog,
     * so the user must pick a button.
     */
    private boolean option;
    private InvitationResultListener resultListener;

    private InvitationDialog() {
    }

    public static InvitationDialog builder() {
        return new InvitationDialog();
    }

    public InvitationDialog setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public InvitationDialog setHomeId(long homeId) {
        this.homeId = homeId;
        return this;
    }

    public InvitationDialog setHomeName(String homeName) {
        this.homeName = homeName;
        return this;
    }

    /** With the option set, the user may also close the dialog without answering. */
    public InvitationDialog setOption(boolean option) {
        this.option = option;
        return this;
    }

    public InvitationDialog setResultListener(InvitationResultListener listener) {
        this.resultListener = listener;
        return this;
    }

    /** Null when there is no live activity to show it on. */
    public Dialog show() {
        // No dialog is built without a live activity, and the caller gets null instead.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        // A null home name shows as an empty string in the title.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.family_invitation_title, homeName == null ? "" : homeName))
                .setPositiveButton(R.string.family_invitation_accept, (d, which) -> accept())
                .setNegativeButton(R.string.family_invitation_reject, (d, which) -> reject())
                .setCancelable(option)
                .create();
        dialog.show();
        return dialog;
    }

    private void accept() {
        ThingHomeDataManager store = ThingHomeDataManager.getInstance();
        HomeBean home = store.getHomeBean(homeId);
        // If the store has no such home, nothing is written, but the listener still gets
        // onAcceptSuccess with the same id.
        if (home != null) {
            home.setHomeStatus(HOME_STATUS_ACCEPTED);
            store.putHome(home);
        }
        if (resultListener != null) {
            resultListener.onAcceptSuccess(homeId);
        }
    }

    private void reject() {
        // The listener is told after the removal call, whether or not the home was in the store.
        ThingHomeDataManager.getInstance().removeHome(homeId);
        if (resultListener != null) {
            resultListener.onRejectSuccess(homeId);
        }
    }
}
