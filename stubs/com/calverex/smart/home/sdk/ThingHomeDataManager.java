// Stands in for the maker's home SDK data cache: the homes, rooms, devices and groups the app has
// created or been given in this session, held in memory. A lookup of something it does not hold
// answers null.
package com.calverex.smart.home.sdk;

import com.calverex.smart.home.sdk.api.IThingHomeChangeListener;
import com.calverex.smart.home.sdk.api.IThingHomeRoomInfoChangeListener;
import com.calverex.smart.home.sdk.api.IThingHomeStatusListener;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.bean.RoomBean;
import com.calverex.smart.sdk.bean.BlueMeshBean;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;
import com.calverex.smart.sdk.bean.ProductBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A single shared instance keeps homes by id in insertion order. Devices and groups live inside
 * each HomeBean's own lists and in the lists of its rooms and groups, so lookups scan those lists
 * and return the stored beans, while the list getters return fresh copies. putDevice first strips
 * the device id from every home, room and group, so putting an id already in a home's device list
 * moves it and fires no onDeviceAdded. Products are cached by product id from devices that carry
 * both, and a mesh is accepted only for a home held at that moment. Home change listeners are
 * called after the lock is released, but home status listeners are called while it is held.
 * Listener registration is package-private, reached through same-package classes such as
 * ThingHomeManager.
 */
public final class ThingHomeDataManager {
    private static final ThingHomeDataManager INSTANCE = new ThingHomeDataManager();

    private final Map<Long, HomeBean> homes = new LinkedHashMap<>();
    private final Map<String, ProductBean> products = new LinkedHashMap<>();
    private final Map<Long, List<BlueMeshBean>> meshes = new LinkedHashMap<>();
    private final List<IThingHomeChangeListener> homeChangeListeners = new CopyOnWriteArrayList<>();
    private final Map<Long, List<IThingHomeStatusListener>> statusListeners = new LinkedHashMap<>();
    private final Map<Long, List<IThingHomeRoomInfoChangeListener>> roomInfoListeners = new LinkedHashMap<>();

    private ThingHomeDataManager() {
    }

    public static ThingHomeDataManager getInstance() {
        return INSTANCE;
    }

    void addHomeChangeListener(IThingHomeChangeListener listener) {
        if (!homeChangeListeners.contains(listener)) {
            homeChangeListeners.add(listener);
        }
    }

    void removeHomeChangeListener(IThingHomeChangeListener listener) {
        homeChangeListeners.remove(listener);
    }

    synchronized void addHomeStatusListener(long homeId, IThingHomeStatusListener listener) {
        List<IThingHomeStatusListener> listeners = statusListeners.computeIfAbsent(homeId, id -> new CopyOnWriteArrayList<>());
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    synchronized void addRoomInfoListener(long homeId, IThingHomeRoomInfoChangeListener listener) {
        roomInfoListeners.computeIfAbsent(homeId, id -> new CopyOnWriteArrayList<>()).add(listener);
    }

    synchronized void removeRoomInfoListener(long homeId, IThingHomeRoomInfoChangeListener listener) {
        List<IThingHomeRoomInfoChangeListener> listeners = roomInfoListeners.get(homeId);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    synchronized void removeHomeStatusListener(long homeId, IThingHomeStatusListener listener) {
        List<IThingHomeStatusListener> listeners = statusListeners.get(homeId);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /** Adds home, or replaces the home with its id, and tells the home change listeners. */
    public void putHome(HomeBean home) {
        boolean added;
        synchronized (this) {
            added = homes.put(home.getHomeId(), home) == null;
        }
        for (IThingHomeChangeListener listener : homeChangeListeners) {
            if (added) {
                listener.onHomeAdded(home.getHomeId());
            } else {
                listener.onHomeInfoChanged(home.getHomeId());
            }
        }
    }

    public HomeBean removeHome(long homeId) {
        HomeBean removed;
        synchronized (this) {
            removed = homes.remove(homeId);
        }
        if (removed != null) {
            for (IThingHomeChangeListener listener : homeChangeListeners) {
                listener.onHomeRemoved(homeId);
            }
        }
        return removed;
    }

    public synchronized List<HomeBean> getHomeList() {
        return new ArrayList<>(homes.values());
    }

    /** Adds device to the home, and to the room when roomId names one of its rooms. */
    public synchronized void putDevice(long homeId, long roomId, DeviceBean device) {
        HomeBean home = homes.get(homeId);
        if (home == null) {
            throw new IllegalArgumentException("no home " + homeId);
        }
        boolean replaced = removeDeviceFromHomes(device.getDevId()) != null;
        home.getDeviceList().add(device);
        RoomBean room = findRoom(home, roomId);
        if (room != null) {
            room.getDeviceList().add(device);
        }
        if (device.getProductBean() != null && device.getProductId() != null) {
            products.put(device.getProductId(), device.getProductBean());
        }
        if (!replaced) {
            for (IThingHomeStatusListener listener : statusListeners.getOrDefault(homeId, new ArrayList<>())) {
                listener.onDeviceAdded(device.getDevId());
            }
        }
    }

    public synchronized boolean removeDevice(String devId) {
        Long homeId = removeDeviceFromHomes(devId);
        if (homeId == null) {
            return false;
        }
        for (IThingHomeStatusListener listener : statusListeners.getOrDefault(homeId, new ArrayList<>())) {
            listener.onDeviceRemoved(devId);
        }
        return true;
    }

    /** Takes the device out of every home; the id of the home that held it, or null. */
    private Long removeDeviceFromHomes(String devId) {
        Long holder = null;
        for (HomeBean home : homes.values()) {
            if (home.getDeviceList().removeIf(d -> d.getDevId().equals(devId))) {
                holder = home.getHomeId();
            }
            for (RoomBean room : home.getRooms()) {
                room.getDeviceList().removeIf(d -> d.getDevId().equals(devId));
            }
            for (GroupBean group : home.getGroupList()) {
                group.getDeviceBeans().removeIf(d -> d.getDevId().equals(devId));
            }
        }
        return holder;
    }

    public synchronized boolean removeGroup(long groupId) {
        boolean removed = false;
        for (HomeBean home : homes.values()) {
            removed |= home.getGroupList().removeIf(g -> g.getId() == groupId);
            for (RoomBean room : home.getRooms()) {
                room.getGroupList().removeIf(g -> g.getId() == groupId);
            }
        }
        return removed;
    }

    public synchronized HomeBean getHomeBean(long homeId) {
        return homes.get(homeId);
    }

    public synchronized DeviceBean getDeviceBean(String devId) {
        for (HomeBean home : homes.values()) {
            for (DeviceBean device : home.getDeviceList()) {
                if (device.getDevId().equals(devId)) {
                    return device;
                }
            }
        }
        return null;
    }

    public synchronized GroupBean getGroupBean(long groupId) {
        for (HomeBean home : homes.values()) {
            for (GroupBean group : home.getGroupList()) {
                if (group.getId() == groupId) {
                    return group;
                }
            }
        }
        return null;
    }

    public synchronized ProductBean getProductBean(String productId) {
        return productId == null ? null : products.get(productId);
    }

    public synchronized List<DeviceBean> getHomeDeviceList(long homeId) {
        HomeBean home = homes.get(homeId);
        return home == null ? null : new ArrayList<>(home.getDeviceList());
    }

    public synchronized List<GroupBean> getHomeGroupList(long homeId) {
        HomeBean home = homes.get(homeId);
        return home == null ? null : new ArrayList<>(home.getGroupList());
    }

    public synchronized RoomBean getGroupRoomBean(long groupId) {
        for (HomeBean home : homes.values()) {
            for (RoomBean room : home.getRooms()) {
                for (GroupBean group : room.getGroupList()) {
                    if (group.getId() == groupId) {
                        return room;
                    }
                }
            }
        }
        return null;
    }

    public synchronized List<DeviceBean> getRoomDeviceList(long roomId) {
        RoomBean room = findRoom(roomId);
        return room == null ? null : new ArrayList<>(room.getDeviceList());
    }

    public synchronized List<GroupBean> getRoomGroupList(long roomId) {
        RoomBean room = findRoom(roomId);
        return room == null ? null : new ArrayList<>(room.getGroupList());
    }

    public synchronized RoomBean getRoomBeanByHomeInDevice(long homeId, String devId) {
        HomeBean home = homes.get(homeId);
        if (home == null) {
            return null;
        }
        for (RoomBean room : home.getRooms()) {
            for (DeviceBean device : room.getDeviceList()) {
                if (device.getDevId().equals(devId)) {
                    return room;
                }
            }
        }
        return null;
    }

    public synchronized List<RoomBean> getHomeRoomList(long homeId) {
        HomeBean home = homes.get(homeId);
        return home == null ? null : new ArrayList<>(home.getRooms());
    }

    public synchronized RoomBean getDeviceRoomBean(String devId) {
        for (HomeBean home : homes.values()) {
            for (RoomBean room : home.getRooms()) {
                for (DeviceBean device : room.getDeviceList()) {
                    if (device.getDevId().equals(devId)) {
                        return room;
                    }
                }
            }
        }
        return null;
    }

    private RoomBean findRoom(long roomId) {
        for (HomeBean home : homes.values()) {
            RoomBean room = findRoom(home, roomId);
            if (room != null) {
                return room;
            }
        }
        return null;
    }

    private static RoomBean findRoom(HomeBean home, long roomId) {
        for (RoomBean room : home.getRooms()) {
            if (room.getRoomId() == roomId) {
                return room;
            }
        }
        return null;
    }

    /** The BLE meshes of a home this cache holds (none yet for a new home), or null for another home. */
    public synchronized List<BlueMeshBean> getHomeBleMeshList(long homeId) {
        if (!homes.containsKey(homeId)) {
            return null;
        }
        List<BlueMeshBean> list = meshes.get(homeId);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    synchronized boolean addBleMesh(long homeId, BlueMeshBean mesh) {
        if (!homes.containsKey(homeId)) {
            return false;
        }
        meshes.computeIfAbsent(homeId, id -> new ArrayList<>()).add(mesh);
        return true;
    }
}
