/*
 * Loads, updates and removes a home's rooms and loads the current home. Every call returns void,
 * and onDestroy stops the model.
 */
package com.calverex.smart.family.main.model;

import com.calverex.smart.family.bean.TRoomBean;

import java.util.List;

public interface IRoomManageModel {
    void loadRooms(long currentHomeId, boolean isShared);

    void loadCurrentHome();

    void updateRooms(long currentHomeId, List<TRoomBean> rooms);

    void removeRoom(long currentHomeId, TRoomBean room);

    void onDestroy();
}
