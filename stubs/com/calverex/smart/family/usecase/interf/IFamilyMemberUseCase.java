// Stand-in for the family SDK's member use case (invitations).
package com.calverex.smart.family.usecase.interf;

import com.calverex.smart.family.bean.InvitationMessageBean;
import com.calverex.smart.family.callback.IFamilyMemberDataCallback;

public interface IFamilyMemberUseCase {
    void getInvitationMessage(long homeId, int role, Long groupId, IFamilyMemberDataCallback<InvitationMessageBean> callback);
}
