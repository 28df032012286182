package com.calverex.smart.family.main.listener;

/** Hears that the user was invited to a home. */
public interface HomeInviteListener {

    void onHomeInvite(long homeId, String homeName);
}
