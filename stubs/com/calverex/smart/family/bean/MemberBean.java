// Stand-in for the family SDK's member bean (one member of a home).
package com.calverex.smart.family.bean;

import java.io.Serializable;
import java.util.Objects;

public class MemberBean implements Serializable, Cloneable {
    private long memberId;
    private long homeId;
    private long invitationId;
    private String uid;
    private String account;
    private String memberName;
    private String headUrl;
    private boolean admin;
    private int role;
    private int memberStatus;
    private CustomRole customRole;

    public long getMemberId() { return memberId; }
    public void setMemberId(long memberId) { this.memberId = memberId; }
    public long getHomeId() { return homeId; }
    public void setHomeId(long homeId) { this.homeId = homeId; }
    public long getInvitationId() { return invitationId; }
    public void setInvitationId(long invitationId) { this.invitationId = invitationId; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getMemberName() { return memberName; }
    public void setMemberName(String memberName) { this.memberName = memberName; }
    public String getHeadUrl() { return headUrl; }
    public void setHeadUrl(String headUrl) { this.headUrl = headUrl; }
    public boolean isAdmin() { return admin; }
    public void setAdmin(boolean admin) { this.admin = admin; }
    public int getRole() { return role; }
    public void setRole(int role) { this.role = role; }
    public int getMemberStatus() { return memberStatus; }
    public void setMemberStatus(int memberStatus) { this.memberStatus = memberStatus; }
    public CustomRole getCustomRole() { return customRole; }
    public void setCustomRole(CustomRole customRole) { this.customRole = customRole; }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MemberBean)) return false;
        MemberBean m = (MemberBean) o;
        return memberId == m.memberId && homeId == m.homeId && invitationId == m.invitationId && admin == m.admin
                && role == m.role && memberStatus == m.memberStatus && Objects.equals(uid, m.uid)
                && Objects.equals(account, m.account) && Objects.equals(memberName, m.memberName)
                && Objects.equals(headUrl, m.headUrl) && Objects.equals(customRole, m.customRole);
    }

    @Override
    public int hashCode() {
        return Objects.hash(memberId, homeId, uid, account, memberName, role);
    }
}
