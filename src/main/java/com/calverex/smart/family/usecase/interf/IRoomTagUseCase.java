package com.calverex.smart.family.usecase.interf;

import com.calverex.smart.family.base.IResponse;
import com.calverex.smart.family.bean.RoomGroupBean;
import java.util.ArrayList;

public interface IRoomTagUseCase {
    /** The rooms of relationId grouped by their tag; rooms with no tag form a group with id 0. */
    void getRoomGroupList(long relationId, IResponse<ArrayList<RoomGroupBean>> callback);
}
