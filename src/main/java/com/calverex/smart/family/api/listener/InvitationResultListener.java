package com.calverex.smart.family.api.listener;

/** Hears how the user answered an invitation to a home. */
public interface InvitationResultListener {

    void onAcceptSuccess(long homeId);

    void onRejectSuccess(long homeId);
}
