/*
 * Model for the family settings page: loading and refreshing the family, location lookup, members,
 * invitation, removal, leaving and creation. Every method except getCurrentFamily returns void, so
 * their results do not come back through these calls.
 */
package com.calverex.smart.family.main.model;

import androidx.annotation.Nullable;

import com.calverex.smart.family.bean.FamilyBean;
import com.calverex.smart.family.bean.MemberBean;

public interface IFamilySettingModel {
    void acknowledge();

    FamilyBean getCurrentFamily();

    void refreshFamily(long currentHomeId, FamilyBean firstHome);

    void queryCityByLocation(double latitude, double longitude);

    void checkServiceStatus(String code);

    void loadMembers(long currentHomeId);

    /**
     * groupId is nullable, so an invitation may carry no group.
     */
    void inviteMember(long currentHomeId, int role, @Nullable Long groupId);

    void leaveFamily(long currentHomeId, long selfUid);

    void removeMember(long currentHomeId, MemberBean user);

    void createFamily(FamilyBean originFamilyBean);

    void onDestroy();
}
