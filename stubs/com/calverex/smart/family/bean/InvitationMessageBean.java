// Stand-in for the family SDK's invitation message of a pending member.
package com.calverex.smart.family.bean;

public class InvitationMessageBean {
    private String invitationMsgContent;

    public String getInvitationMsgContent() { return invitationMsgContent; }
    public void setInvitationMsgContent(String invitationMsgContent) { this.invitationMsgContent = invitationMsgContent; }
}
