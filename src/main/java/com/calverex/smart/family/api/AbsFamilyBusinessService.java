/*
 * Declares, without implementing, the family operations a concrete service must supply. Two
 * add/remove pairs register listeners for home completion and for leaving a home.
 * notifyFamilyComplete and notifyLeaveFamily take exactly the arguments those listeners' callbacks
 * receive. A ready flag is written with setFamilyReady and read back with isFamilyReady. Entry
 * points that show UI take an Activity, while the home-info checker and default-logic factories
 * need only a Context.
 */
package com.calverex.smart.family.api;

import android.app.Activity;
import android.content.Context;
import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.family.api.listener.InvitationResultListener;
import com.calverex.smart.family.api.listener.OnFamilyCompleteListener;
import com.calverex.smart.family.api.listener.OnLeaveFamilyListener;
import com.calverex.smart.sdk.api.IResultCallback;
import java.util.List;

/** Family business: creating and leaving homes, invitations, and whether homes are ready to use. */
public abstract class AbsFamilyBusinessService extends MicroService {

    public abstract void addFamilyCompleteListener(OnFamilyCompleteListener listener);

    public abstract void removeFamilyCompleteListener(OnFamilyCompleteListener listener);

    public abstract void addLeaveFamilyListener(OnLeaveFamilyListener listener);

    public abstract void removeLeaveFamilyListener(OnLeaveFamilyListener listener);

    public abstract void notifyFamilyComplete(long homeId, String homeName, double lon, double lat, String geoName, List<String> rooms);

    public abstract void notifyLeaveFamily(long homeId);

    public abstract boolean isRoomSupported(Context context);

    public abstract void setFamilyReady(boolean ready);

    public abstract boolean isFamilyReady();

    public abstract IHomeInfoChecker getHomeInfoChecker(Context context);

    public abstract void showInvitationDialog(Activity activity, long homeId, String homeName, InvitationResultListener listener);

    public abstract void showInvitationDialogWithOption(Activity activity, long homeId, String homeName, boolean option, InvitationResultListener listener);

    public abstract void openFamilyPage(Activity activity);

    public abstract IDefaultFamilyLogic createDefaultFamilyLogic(Context context);

    /**
     * The outcome of switching homes comes back through the supplied IResultCallback, not through
     * the registered listeners.
     */
    public abstract void shiftFamily(Activity activity, long homeId, String homeName, IResultCallback callback);
}
