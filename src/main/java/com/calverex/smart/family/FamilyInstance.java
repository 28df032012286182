/*
 * Shows the home invitation dialog when a home invite arrives, using one shared instance. The
 * inviteListener field sends each invite through the static dispatchHomeInvite to
 * showInviteDialogForHome. That method checks whether an IThingCubeHttpBridge service is
 * registered. Without it, the dialog opens at once on the current activity. With it, the home is
 * queried first and the dialog opens only after a successful answer. Neither path sets a result
 * listener on the dialog.
 */
package com.calverex.smart.family;

import com.calverex.sdk.api.IThingCubeHttpBridge;
import com.calverex.sdk.core.PluginManager;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.family.main.listener.HomeInviteListener;
import com.calverex.smart.family.widget.InvitationDialog;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback;
import com.calverex.smart.interior.api.IThingHomePlugin;
import com.calverex.stencil.app.Constant;

public final class FamilyInstance {

    /**
     * Uses the same holder idiom: INSTANCE is built on the first getInstance call, and the private
     * constructor prevents any other instance.
     */
    public static class FamilyInstanceHolder {
        public static final FamilyInstance INSTANCE = new FamilyInstance();

        public static FamilyInstance getInstance() {
            return INSTANCE;
        }
    }

    public static final FamilyInstance getInstance() {
        return FamilyInstanceHolder.getInstance();
    }

    public HomeInviteListener inviteListener = new HomeInviteListener() {
        @Override
        public void onHomeInvite(long homeId, String homeName) {
            new StringBuilder().append("mInviteListener onHomeInvite=").append(homeId).append(" homeName=").append(homeName);
            dispatchHomeInvite(FamilyInstance.this, homeId, homeName);
        }
    };

    public static void dispatchHomeInvite(FamilyInstance instance, long homeId, String homeName) {
        instance.showInviteDialogForHome(homeId, homeName);
    }

    /**
     * The field is public and mutable, so if it was set to null this builds an equivalent listener
     * and stores it before returning it.
     */
    public HomeInviteListener getInviteListener() {
        if (inviteListener == null) {
            inviteListener = new HomeInviteListener() {
                @Override
                public void onHomeInvite(long homeId, String homeName) {
                    new StringBuilder().append("mInviteListener onHomeInvite=").append(homeId).append(" homeName=").append(homeName);
                    dispatchHomeInvite(FamilyInstance.this, homeId, homeName);
                }
            };
        }
        return inviteListener;
    }

    public final void showInviteDialogForHome(final long homeId, final String homeName) {
        IThingCubeHttpBridge httpBridge = PluginManager.service(IThingCubeHttpBridge.class);
        // Whether the bridge service is registered selects the path; for example, with no bridge
        // an invite for home 42 opens the dialog immediately without any query.
        if (httpBridge == null) {
            // Ordinary version
            InvitationDialog.builder().setActivity(Constant.getCurrentActivity())
                    .setHomeId(homeId)
                    .setHomeName(homeName)
                    .show();
        } else {
            // CUBE
            PluginManager.service(IThingHomePlugin.class).getHomeManagerInstance().queryHomeInfo(homeId, new IThingHomeResultCallback() {
                // A failed query is only logged as a warning, and no dialog is shown for that
                // invite.
                @Override
                public void onError(String errorCode, String errorMsg) {
                    L.w("FamilyInstance", "mInviteListener queryHomeInfo onError errorCode=" + errorCode + " errorMsg=" + errorMsg);
                }

                @Override
                public void onSuccess(HomeBean bean) {
                    // The fetched name is only checked for presence; the dialog still shows the
                    // homeName passed in, not the bean's name.
                    if (bean != null && bean.getName() != null) {
                        InvitationDialog.builder().setActivity(Constant.getCurrentActivity())
                                .setHomeId(homeId)
                                .setHomeName(homeName)
                                .show();
                    }
                }
            });

        }
    }

    private FamilyInstance() {

    }
}
