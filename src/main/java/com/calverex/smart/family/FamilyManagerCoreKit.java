package com.calverex.smart.family;

import com.calverex.smart.family.base.BizResponseData;
import com.calverex.smart.family.base.IResponse;
import com.calverex.smart.family.bean.CreateFamilyRequestBean;
import com.calverex.smart.family.bean.FamilyBean;
import com.calverex.smart.family.bean.RoomBean;
import com.calverex.smart.family.bean.RoomGroupBean;
import com.calverex.smart.family.bean.TRoomBean;
import com.calverex.smart.family.callback.IFamilyDataCallback;
import com.calverex.smart.family.usecase.interf.IFamilyRoomUseCase;
import com.calverex.smart.family.usecase.interf.IFamilyUseCase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The family kit: families, their rooms and room groups, kept in one store that the use cases
 * read and change.
 */
public final class FamilyManagerCoreKit {

    private static final Map<Long, FamilyBean> FAMILIES = new LinkedHashMap<>();
    private static final Map<Long, List<RoomGroupBean>> ROOM_GROUPS = new LinkedHashMap<>();
    private static long nextId = 1000L;

    private FamilyManagerCoreKit() {
    }

    public static IFamilyUseCase getFamilyUseCase() {
        return FAMILY_USE_CASE;
    }

    public static IFamilyRoomUseCase getRoomUseCase() {
        return ROOM_USE_CASE;
    }

    public static RoomManager getRoomManager() {
        return ROOM_MANAGER;
    }

    /** Adds a family with the given rooms to the store and returns it. */
    public static synchronized FamilyBean addFamily(String name, List<String> roomNames) {
        FamilyBean family = new FamilyBean();
        family.setHomeId(++nextId);
        family.setFamilyName(name);
        if (roomNames != null) {
            for (String roomName : roomNames) {
                family.getRooms().add(new TRoomBean(++nextId, roomName));
            }
        }
        FAMILIES.put(family.getHomeId(), family);
        return family;
    }

    /** Puts rooms under a named group (a floor, an area) of a family. */
    public static synchronized void putRoomGroup(long homeId, String groupName, List<Long> roomIds) {
        FamilyBean family = FAMILIES.get(homeId);
        if (family == null) {
            return;
        }
        RoomGroupBean group = new RoomGroupBean();
        group.setRoomGroupId(++nextId);
        group.setRoomGroupName(groupName);
        for (TRoomBean room : family.getRooms()) {
            if (roomIds.contains(room.getRoomId())) {
                group.getRooms().add(new RoomBean(room.getRoomId(), room.getName()));
            }
        }
        List<RoomGroupBean> groups = ROOM_GROUPS.get(homeId);
        if (groups == null) {
            groups = new ArrayList<>();
            ROOM_GROUPS.put(homeId, groups);
        }
        groups.add(group);
    }

    public static synchronized void clear() {
        FAMILIES.clear();
        ROOM_GROUPS.clear();
    }

    private static synchronized List<FamilyBean> families() {
        return new ArrayList<>(FAMILIES.values());
    }

    private static synchronized FamilyBean family(long homeId) {
        return FAMILIES.get(homeId);
    }

    /** The groups of a family; rooms that no group holds form a last group without a name. */
    private static synchronized ArrayList<RoomGroupBean> roomGroups(long homeId) {
        ArrayList<RoomGroupBean> result = new ArrayList<>();
        FamilyBean family = FAMILIES.get(homeId);
        if (family == null) {
            return result;
        }
        List<Long> grouped = new ArrayList<>();
        List<RoomGroupBean> groups = ROOM_GROUPS.get(homeId);
        if (groups != null) {
            for (RoomGroupBean group : groups) {
                RoomGroupBean copy = new RoomGroupBean();
                copy.setRoomGroupId(group.getRoomGroupId());
                copy.setRoomGroupName(group.getRoomGroupName());
                for (RoomBean room : group.getRooms()) {
                    TRoomBean current = findRoom(family, room.getRoomId());
                    if (current != null) {
                        copy.getRooms().add(new RoomBean(current.getRoomId(), current.getName()));
                        grouped.add(current.getRoomId());
                    }
                }
                result.add(copy);
            }
        }
        RoomGroupBean rest = new RoomGroupBean();
        for (TRoomBean room : family.getRooms()) {
            if (!grouped.contains(room.getRoomId())) {
                rest.getRooms().add(new RoomBean(room.getRoomId(), room.getName()));
            }
        }
        if (!rest.getRooms().isEmpty()) {
            result.add(rest);
        }
        return result;
    }

    private static TRoomBean findRoom(FamilyBean family, long roomId) {
        for (TRoomBean room : family.getRooms()) {
            if (room.getRoomId() == roomId) {
                return room;
            }
        }
        return null;
    }

    private static final IFamilyUseCase FAMILY_USE_CASE = new IFamilyUseCase() {
        @Override
        public List<FamilyBean> getFamilyListCache() {
            return families();
        }

        @Override
        public void requestFamilyList(IFamilyDataCallback<BizResponseData<List<FamilyBean>>> callback) {
            callback.onSuccess(BizResponseData.create(families()));
        }

        @Override
        public void getFamilyList(IFamilyDataCallback<BizResponseData<List<FamilyBean>>> callback) {
            requestFamilyList(callback);
        }

        @Override
        public FamilyBean getFamilyBean(long homeId) {
            return family(homeId);
        }

        @Override
        public void getFamilyDetail(long homeId, IFamilyDataCallback<BizResponseData<FamilyBean>> callback) {
            FamilyBean family = family(homeId);
            if (family == null) {
                callback.onError("FAMILY_NOT_FOUND", "no family " + homeId);
            } else {
                callback.onSuccess(BizResponseData.create(family));
            }
        }

        @Override
        public void createFamily(String name, IFamilyDataCallback<BizResponseData<FamilyBean>> callback) {
            if (name == null || name.trim().isEmpty()) {
                callback.onError("NAME_EMPTY", "family name is empty");
                return;
            }
            callback.onSuccess(BizResponseData.create(addFamily(name.trim(), null)));
        }

        @Override
        public void updateFamily(long homeId, CreateFamilyRequestBean request, IFamilyDataCallback<BizResponseData<FamilyBean>> callback) {
            FamilyBean family = family(homeId);
            if (family == null) {
                callback.onError("FAMILY_NOT_FOUND", "no family " + homeId);
                return;
            }
            synchronized (FamilyManagerCoreKit.class) {
                if (request.getName() != null) {
                    family.setFamilyName(request.getName());
                }
                family.setLat(request.getLat());
                family.setLon(request.getLon());
                family.setAddress(request.getGeoName());
            }
            callback.onSuccess(BizResponseData.create(family));
        }

        @Override
        public void onDestroy() {
        }
    };

    private static final IFamilyRoomUseCase ROOM_USE_CASE = new IFamilyRoomUseCase() {
        @Override
        public void getRoomList(long homeId, boolean isShared, IFamilyDataCallback<BizResponseData<List<TRoomBean>>> callback) {
            FamilyBean family = family(homeId);
            if (family == null) {
                callback.onError("FAMILY_NOT_FOUND", "no family " + homeId);
                return;
            }
            synchronized (FamilyManagerCoreKit.class) {
                callback.onSuccess(BizResponseData.create(new ArrayList<>(family.getRooms())));
            }
        }

        @Override
        public void updateRoomList(long homeId, List<Long> roomIds, IFamilyDataCallback<Boolean> callback) {
            FamilyBean family = family(homeId);
            if (family == null) {
                callback.onError("FAMILY_NOT_FOUND", "no family " + homeId);
                return;
            }
            synchronized (FamilyManagerCoreKit.class) {
                List<TRoomBean> ordered = new ArrayList<>();
                for (Long id : roomIds) {
                    TRoomBean room = findRoom(family, id);
                    if (room != null) {
                        ordered.add(room);
                    }
                }
                for (TRoomBean room : family.getRooms()) {
                    if (!ordered.contains(room)) {
                        ordered.add(room);
                    }
                }
                family.setRooms(ordered);
            }
            callback.onSuccess(true);
        }

        @Override
        public void removeRoom(long homeId, long roomId, IFamilyDataCallback<Boolean> callback) {
            FamilyBean family = family(homeId);
            boolean removed = false;
            if (family != null) {
                synchronized (FamilyManagerCoreKit.class) {
                    Iterator<TRoomBean> it = family.getRooms().iterator();
                    while (it.hasNext()) {
                        if (it.next().getRoomId() == roomId) {
                            it.remove();
                            removed = true;
                        }
                    }
                }
            }
            if (removed) {
                callback.onSuccess(true);
            } else {
                callback.onError("ROOM_NOT_FOUND", "no room " + roomId);
            }
        }

        @Override
        public void onDestroy() {
        }
    };

    private static final RoomManager ROOM_MANAGER = new RoomManager();

    /** Room groups of a family. */
    public static final class RoomManager {
        public List<RoomGroupBean> getLocalRoomGroups(long homeId) {
            return roomGroups(homeId);
        }

        public void queryRoomGroups(long homeId, IResponse<ArrayList<RoomGroupBean>> callback) {
            if (family(homeId) == null) {
                callback.onError("FAMILY_NOT_FOUND", "no family " + homeId);
            } else {
                callback.onSuccess(roomGroups(homeId));
            }
        }
    }
}
