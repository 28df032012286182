package com.calverex.smart.iternal;

import android.content.Context;
import android.view.View;

import com.calverex.smart.home.adv.api.bean.room.RoomItemBean;

/**
 * What the items of a room page ask of the page's view model.
 */
public interface IRoomDevicesViewModel {

    long getRoomId();

    void notifyDevicesChanged();

    void onItemClick(int position, RoomItemBean data);

    void onItemManageClick(View view, RoomItemBean data);

    void goToRoomSettingPage(Context context, long roomId);

    void goToDeviceManagementPage(String oid);

    void addDevice(Context context, long roomId);
}
