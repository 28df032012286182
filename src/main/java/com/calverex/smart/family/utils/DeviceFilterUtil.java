/*
 * Flattens a home's rooms into one list of device entries, each holding the device's id, name and
 * icon with the id and name of its room. Entries follow the home's room order, then each room's
 * device order. A null home gives an empty list.
 */
package com.calverex.smart.family.utils;

import com.calverex.smart.family.bean.DeviceInRoomBean;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.bean.RoomBean;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public final class DeviceFilterUtil {

    private DeviceFilterUtil() {
    }

    /**
     * The devices of a home with the room each is in, room by room; roomId 0 takes every room.
     */
    public static List<DeviceInRoomBean> getDeviceInRoomList(long roomId, HomeBean home) {
        List<DeviceInRoomBean> result = new ArrayList<>();
        if (home == null) {
            return result;
        }
        for (RoomBean room : home.getRooms()) {
            // With roomId 0 no room is skipped. Any other id keeps only the matching room, so
            // roomId 5 yields room 5's devices, or an empty list if no room has that id.
            if (roomId != 0 && room.getRoomId() != roomId) {
                continue;
            }
            for (DeviceBean device : room.getDeviceList()) {
                DeviceInRoomBean bean = new DeviceInRoomBean();
                bean.setDevId(device.getDevId());
                bean.setName(device.getName());
                bean.setIconUrl(device.getIconUrl());
                bean.setRoomId(room.getRoomId());
                bean.setRoomName(room.getName());
                result.add(bean);
            }
        }
        return result;
    }
}
