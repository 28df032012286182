// Stand-in for the home advanced API's room choice callback.
package com.calverex.smart.home.adv.api.interf;

import java.util.List;

public interface DevRoomCheckCallback {
    void onCompleteSelected(List<Long> roomId);
}
