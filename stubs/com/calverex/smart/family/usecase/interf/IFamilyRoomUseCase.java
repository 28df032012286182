// Stand-in for the family SDK's room use case (rooms of a family: list, order, removal).
package com.calverex.smart.family.usecase.interf;

import com.calverex.smart.family.base.BizResponseData;
import com.calverex.smart.family.bean.TRoomBean;
import com.calverex.smart.family.callback.IFamilyDataCallback;

import java.util.List;

public interface IFamilyRoomUseCase {
    void getRoomList(long homeId, boolean isShared, IFamilyDataCallback<BizResponseData<List<TRoomBean>>> callback);

    void updateRoomList(long homeId, List<Long> roomIds, IFamilyDataCallback<Boolean> callback);

    void removeRoom(long homeId, long roomId, IFamilyDataCallback<Boolean> callback);

    void addRoom(long homeId, String name, IFamilyDataCallback<BizResponseData<TRoomBean>> callback);

    void onDestroy();
}
