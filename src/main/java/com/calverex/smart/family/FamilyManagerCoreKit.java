/*
 * Keeps families in the home SDK's data store. Each FamilyBean is built fresh from a HomeBean by
 * toFamily, so changes go through the HomeBean and are saved back with putHome. Room groups live
 * only in memory in ROOM_GROUPS and are merged with the home's current rooms when read. Homes,
 * rooms, groups and invitations all draw ids from the one nextId counter. Calls that do not go
 * through ThingHomeMember answer their callback before returning. Shared state is guarded by the
 * class lock, which the static synchronized methods and the synchronized blocks share.
 */
package com.calverex.smart.family;

import com.calverex.smart.family.base.BizResponseData;
import com.calverex.smart.family.base.IResponse;
import com.calverex.smart.family.bean.CreateFamilyRequestBean;
import com.calverex.smart.family.bean.FamilyBean;
import com.calverex.smart.family.bean.InvitationMessageBean;
import com.calverex.smart.family.bean.LocationCityBean;
import com.calverex.smart.family.bean.MemberBean;
import com.calverex.smart.family.bean.RoomBean;
import com.calverex.smart.family.bean.RoomGroupBean;
import com.calverex.smart.family.bean.TRoomBean;
import com.calverex.smart.family.callback.IFamilyDataCallback;
import com.calverex.smart.family.usecase.interf.IFamilyMemberUseCase;
import com.calverex.smart.family.usecase.interf.IFamilyRoomUseCase;
import com.calverex.smart.family.usecase.interf.IFamilyUseCase;
import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.home.sdk.ThingHomeMember;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The family kit: families are the homes of the home SDK's store, with their rooms; room groups
 * (tags such as floors) are kept here. The use cases read and change that store.
 */
public final class FamilyManagerCoreKit {

    /**
     * Room groups per home id, kept in the order they were put. Each stored room holds only its
     * id; names are looked up from the home when read.
     */
    private static final Map<Long, List<RoomGroupBean>> ROOM_GROUPS = new LinkedHashMap<>();
    /**
     * Seeded from the clock: when the milliseconds end in 12345, the seed is 12345000 and the
     * first id drawn is 12345001. Every increment happens under the class lock.
     */
    private static long nextId = System.currentTimeMillis() % 100000L * 1000L;

    private FamilyManagerCoreKit() {
    }

    public static IFamilyUseCase getFamilyUseCase() {
        return FAMILY_USE_CASE;
    }

    public static IFamilyRoomUseCase getRoomUseCase() {
        return ROOM_USE_CASE;
    }

    public static IFamilyMemberUseCase getMemberUseCase() {
        return MEMBER_USE_CASE;
    }

    public static RoomManager getRoomManager() {
        return ROOM_MANAGER;
    }

    private static ThingHomeDataManager store() {
        return ThingHomeSdk.getDataInstance();
    }

    /** Adds a home with the given rooms to the home store and returns it as a family. */
    public static synchronized FamilyBean addFamily(String name, List<String> roomNames) {
        // The home gets the first id and each room the next, in list order, with display orders 0,
        // 1 and so on. Names ["Hall","Bed"] after a counter of 12345000 give home 12345001, Hall
        // 12345002 at order 0 and Bed 12345003 at order 1. A null list gives a home without rooms.
        HomeBean home = new HomeBean();
        home.setHomeId(++nextId);
        home.setName(name);
        home.setAdmin(true);
        // Role 2 and status 2 are the same values addOwner gives the owner member.
        home.setRole(2);
        home.setHomeStatus(2);
        if (roomNames != null) {
            for (String roomName : roomNames) {
                com.calverex.smart.home.sdk.bean.RoomBean room = new com.calverex.smart.home.sdk.bean.RoomBean();
                room.setRoomId(++nextId);
                room.setName(roomName);
                room.setDisplayOrder(home.getRooms().size());
                home.getRooms().add(room);
            }
        }
        store().putHome(home);
        addOwner(home.getHomeId());
        // The owner is only requested; the family is returned without waiting for the result of
        // addMember.
        return toFamily(home);
    }

    /** The signed-in user who creates a home is its owner member. */
    private static void addOwner(long homeId) {
        // With no signed-in user, the home gets no owner member.
        User user = ThingHomeSdk.getUserInstance().getUser();
        if (user == null) {
            return;
        }
        MemberBean owner = new MemberBean();
        owner.setUid(user.getUid());
        owner.setAccount(user.getUsername());
        // A missing nickname falls back to the username.
        owner.setMemberName(user.getNickName() != null ? user.getNickName() : user.getUsername());
        owner.setHeadUrl(user.getHeadPic());
        owner.setRole(2);
        owner.setAdmin(true);
        owner.setMemberStatus(2);
        // Both results are ignored, so the home stays in the store whether or not the owner was
        // added.
        ThingHomeMember.getInstance().addMember(homeId, owner, new com.calverex.smart.home.sdk.callback.IThingResultCallback<MemberBean>() {
            @Override
            public void onSuccess(MemberBean result) {
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
            }
        });
    }

    /** Puts rooms under a named group (a floor, an area) of a family. */
    public static synchronized void putRoomGroup(long homeId, String groupName, List<Long> roomIds) {
        // The home need not exist: groups of an unknown home are kept, but roomGroups returns
        // nothing for it. Each call adds a new group, even under a name already used.
        RoomGroupBean group = new RoomGroupBean();
        group.setRoomGroupId(++nextId);
        group.setRoomGroupName(groupName);
        List<RoomBean> rooms = new ArrayList<>();
        for (Long id : roomIds) {
            // Only the id is stored; each read of the groups takes the name from the home's
            // current room.
            rooms.add(new RoomBean(id, null));
        }
        group.setRooms(rooms);
        List<RoomGroupBean> groups = ROOM_GROUPS.get(homeId);
        if (groups == null) {
            groups = new ArrayList<>();
            ROOM_GROUPS.put(homeId, groups);
        }
        groups.add(group);
    }

    /**
     * Drops the groups of every family at once.
     */
    public static synchronized void clearRoomGroups() {
        ROOM_GROUPS.clear();
    }

    /**
     * Builds a new FamilyBean on each call. Its rooms keep the home's order and carry their device
     * counts.
     */
    private static FamilyBean toFamily(HomeBean home) {
        FamilyBean family = new FamilyBean();
        family.setHomeId(home.getHomeId());
        family.setFamilyName(home.getName());
        family.setFamilyStatus(home.getHomeStatus());
        family.setHomeMode(home.getHomeMode());
        family.setAddress(home.getGeoName());
        family.setLat(home.getLat());
        family.setLon(home.getLon());
        // An admin, or any role of 1 or more, gets management rights.
        family.setFamilyManagerPower(home.isAdmin() || home.getRole() >= 1);
        List<TRoomBean> rooms = new ArrayList<>();
        for (com.calverex.smart.home.sdk.bean.RoomBean room : home.getRooms()) {
            TRoomBean tRoom = new TRoomBean(room.getRoomId(), room.getName());
            tRoom.setDeviceCount(room.getDeviceList().size());
            rooms.add(tRoom);
        }
        family.setRooms(rooms);
        return family;
    }

    /**
     * One family per home, in the store's list order.
     */
    private static synchronized List<FamilyBean> families() {
        List<FamilyBean> result = new ArrayList<>();
        for (HomeBean home : store().getHomeList()) {
            result.add(toFamily(home));
        }
        return result;
    }

    /**
     * Null when the store holds no home with that id; the use cases turn this into
     * FAMILY_NOT_FOUND.
     */
    private static synchronized FamilyBean family(long homeId) {
        HomeBean home = store().getHomeBean(homeId);
        return home == null ? null : toFamily(home);
    }

    /** The groups of a family; rooms that no group holds form a last group without a name. */
    private static synchronized ArrayList<RoomGroupBean> roomGroups(long homeId) {
        // An unknown home gives an empty list.
        ArrayList<RoomGroupBean> result = new ArrayList<>();
        HomeBean home = store().getHomeBean(homeId);
        if (home == null) {
            return result;
        }
        List<Long> grouped = new ArrayList<>();
        List<RoomGroupBean> groups = ROOM_GROUPS.get(homeId);
        if (groups != null) {
            for (RoomGroupBean group : groups) {
                // Groups are copied, so callers cannot change ROOM_GROUPS. A room removed from the
                // home since it was grouped is left out, and a group whose rooms are all gone
                // stays, empty.
                RoomGroupBean copy = new RoomGroupBean();
                copy.setRoomGroupId(group.getRoomGroupId());
                copy.setRoomGroupName(group.getRoomGroupName());
                List<RoomBean> rooms = new ArrayList<>();
                for (RoomBean room : group.getRooms()) {
                    com.calverex.smart.home.sdk.bean.RoomBean current = findRoom(home, room.getRoomId());
                    if (current != null) {
                        rooms.add(new RoomBean(current.getRoomId(), current.getName()));
                        grouped.add(current.getRoomId());
                    }
                }
                copy.setRooms(rooms);
                result.add(copy);
            }
        }
        List<RoomBean> rest = new ArrayList<>();
        for (com.calverex.smart.home.sdk.bean.RoomBean room : home.getRooms()) {
            if (!grouped.contains(room.getRoomId())) {
                rest.add(new RoomBean(room.getRoomId(), room.getName()));
            }
        }
        if (!rest.isEmpty()) {
            // The rest group has no id or name. Rooms 1, 2 and 3 with a group "Floor 1" holding 1
            // and 9 give "Floor 1" with room 1, then an unnamed group with 2 and 3.
            RoomGroupBean restGroup = new RoomGroupBean();
            restGroup.setRooms(rest);
            result.add(restGroup);
        }
        return result;
    }

    /**
     * The first room with the id, or null.
     */
    private static com.calverex.smart.home.sdk.bean.RoomBean findRoom(HomeBean home, long roomId) {
        for (com.calverex.smart.home.sdk.bean.RoomBean room : home.getRooms()) {
            if (room.getRoomId() == roomId) {
                return room;
            }
        }
        return null;
    }

    /**
     * Every read rebuilds the families from the store, so the cache getter and the request return
     * the same list.
     */
    private static final IFamilyUseCase FAMILY_USE_CASE = new IFamilyUseCase() {
        @Override
        public List<FamilyBean> getFamilyListCache() {
            return families();
        }

        @Override
        public void requestFamilyList(IFamilyDataCallback<BizResponseData<List<FamilyBean>>> callback) {
            // Answered synchronously, before requestFamilyList returns.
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
            // A null or blank name fails with NAME_EMPTY. The stored name is trimmed, and the
            // family starts with no rooms.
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
            // A null name keeps the old name. Coordinates change only with a non-null geoName, so
            // a request that has lat and lon but no geoName leaves the location as it was.
            synchronized (FamilyManagerCoreKit.class) {
                HomeBean home = store().getHomeBean(homeId);
                if (request.getName() != null) {
                    home.setName(request.getName());
                }
                if (request.getGeoName() != null) {
                    home.setLat(request.getLat());
                    home.setLon(request.getLon());
                    home.setGeoName(request.getGeoName());
                }
                family = toFamily(home);
            }
            // The edited HomeBean is saved back to the store; the reply is the snapshot taken
            // under the lock.
            store().putHome(store().getHomeBean(homeId));
            callback.onSuccess(BizResponseData.create(family));
        }

        /** No map data stands behind the store, so no coordinates name a city. */
        @Override
        public void getCityByLocation(double lat, double lon, IFamilyDataCallback<LocationCityBean> callback) {
            callback.onError("CITY_NOT_FOUND", "no city at " + lat + "," + lon);
        }

        @Override
        public void getMemberList(long homeId, IFamilyDataCallback<BizResponseData<List<MemberBean>>> callback) {
            ThingHomeMember.getInstance().queryMemberList(homeId, new com.calverex.smart.home.sdk.callback.IThingResultCallback<List<MemberBean>>() {
                @Override
                public void onSuccess(List<MemberBean> result) {
                    // The list is copied into a new ArrayList before it is wrapped.
                    callback.onSuccess(BizResponseData.create(new ArrayList<>(result)));
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    callback.onError(errorCode, errorMessage);
                }
            });
        }

        /** Every member of a home is in its member list, so there are no others. */
        @Override
        public void getAdditionalMemberList(long homeId, IFamilyDataCallback<BizResponseData<List<MemberBean>>> callback) {
            callback.onSuccess(BizResponseData.create(new ArrayList<>()));
        }

        @Override
        public void removeMember(long homeId, long memberId, IFamilyDataCallback<Boolean> callback) {
            // Success answers true; an error passes through with its code and message.
            ThingHomeMember.getInstance().removeMember(memberId, new IResultCallback() {
                @Override
                public void onSuccess() {
                    callback.onSuccess(true);
                }

                @Override
                public void onError(String code, String error) {
                    callback.onError(code, error);
                }
            });
        }

        @Override
        public void onDestroy() {
        }
    };

    /** An invitation is a pending member of the home with the role offered; its message carries the code. */
    private static final IFamilyMemberUseCase MEMBER_USE_CASE = (homeId, role, groupId, callback) -> {
        // An unknown home fails with FAMILY_NOT_FOUND before any member is added.
        if (family(homeId) == null) {
            callback.onError("FAMILY_NOT_FOUND", "no family " + homeId);
            return;
        }
        MemberBean invited = new MemberBean();
        synchronized (FamilyManagerCoreKit.class) {
            // The id comes from the shared counter, so it is drawn under the class lock like every
            // other id.
            invited.setInvitationId(++nextId);
        }
        invited.setRole(role);
        // Status 1, where addOwner gives 2; the role is the one offered.
        invited.setMemberStatus(1);
        ThingHomeMember.getInstance().addMember(homeId, invited, new com.calverex.smart.home.sdk.callback.IThingResultCallback<MemberBean>() {
            @Override
            public void onSuccess(MemberBean added) {
                // A second call fetches the message for the invitation id of the member as added.
                // An error at either step goes to the caller unchanged.
                ThingHomeMember.getInstance().getInvitationMessage(added.getInvitationId(), new com.calverex.smart.home.sdk.callback.IThingResultCallback<InvitationMessageBean>() {
                    @Override
                    public void onSuccess(InvitationMessageBean result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        callback.onError(errorCode, errorMessage);
                    }
                });
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                callback.onError(errorCode, errorMessage);
            }
        });
    };

    private static final IFamilyRoomUseCase ROOM_USE_CASE = new IFamilyRoomUseCase() {
        @Override
        public void getRoomList(long homeId, boolean isShared, IFamilyDataCallback<BizResponseData<List<TRoomBean>>> callback) {
            FamilyBean family = family(homeId);
            if (family == null) {
                callback.onError("FAMILY_NOT_FOUND", "no family " + homeId);
                return;
            }
            // The rooms of a fresh snapshot, in the home's list order; isShared does not change
            // the answer.
            callback.onSuccess(BizResponseData.create(family.getRooms()));
        }

        @Override
        public void updateRoomList(long homeId, List<Long> roomIds, IFamilyDataCallback<Boolean> callback) {
            FamilyBean family = family(homeId);
            if (family == null) {
                callback.onError("FAMILY_NOT_FOUND", "no family " + homeId);
                return;
            }
            synchronized (FamilyManagerCoreKit.class) {
                HomeBean home = store().getHomeBean(homeId);
                // Listed ids come first in the given order, and unknown or repeated ids are
                // skipped. The remaining rooms follow in their old order, then display orders are
                // renumbered from 0. Rooms A(1), B(2), C(3) with ids [3, 9, 3] become C, A, B with
                // orders 0, 1, 2.
                List<com.calverex.smart.home.sdk.bean.RoomBean> ordered = new ArrayList<>();
                for (Long id : roomIds) {
                    com.calverex.smart.home.sdk.bean.RoomBean room = findRoom(home, id);
                    if (room != null && !ordered.contains(room)) {
                        ordered.add(room);
                    }
                }
                for (com.calverex.smart.home.sdk.bean.RoomBean room : home.getRooms()) {
                    if (!ordered.contains(room)) {
                        ordered.add(room);
                    }
                }
                for (int i = 0; i < ordered.size(); i++) {
                    ordered.get(i).setDisplayOrder(i);
                }
                home.setRooms(ordered);
                store().putHome(home);
            }
            // Always true once the home exists, even when no id matched.
            callback.onSuccess(true);
        }

        @Override
        public void removeRoom(long homeId, long roomId, IFamilyDataCallback<Boolean> callback) {
            // The loop does not stop at the first match, so every room with that id is removed.
            HomeBean home = store().getHomeBean(homeId);
            boolean removed = false;
            if (home != null) {
                synchronized (FamilyManagerCoreKit.class) {
                    Iterator<com.calverex.smart.home.sdk.bean.RoomBean> it = home.getRooms().iterator();
                    while (it.hasNext()) {
                        if (it.next().getRoomId() == roomId) {
                            it.remove();
                            removed = true;
                        }
                    }
                }
            }
            // A missing home and a missing room both give ROOM_NOT_FOUND. The other rooms keep
            // their display orders, and groups that held the room drop it on their next read.
            if (removed) {
                store().putHome(home);
                callback.onSuccess(true);
            } else {
                callback.onError("ROOM_NOT_FOUND", "no room " + roomId);
            }
        }

        @Override
        public void addRoom(long homeId, String name, IFamilyDataCallback<BizResponseData<TRoomBean>> callback) {
            HomeBean home = store().getHomeBean(homeId);
            // The home is checked before the name, so an unknown home with a blank name reports
            // FAMILY_NOT_FOUND.
            if (home == null) {
                callback.onError("FAMILY_NOT_FOUND", "no family " + homeId);
                return;
            }
            if (name == null || name.trim().isEmpty()) {
                callback.onError("NAME_EMPTY", "room name is empty");
                return;
            }
            com.calverex.smart.home.sdk.bean.RoomBean room = new com.calverex.smart.home.sdk.bean.RoomBean();
            synchronized (FamilyManagerCoreKit.class) {
                room.setRoomId(++nextId);
                room.setName(name.trim());
                // The room goes last: its display order is the number of rooms before it.
                room.setDisplayOrder(home.getRooms().size());
                home.getRooms().add(room);
            }
            store().putHome(home);
            // The reply carries the new id and the trimmed name, with no device count set.
            callback.onSuccess(BizResponseData.create(new TRoomBean(room.getRoomId(), room.getName())));
        }

        @Override
        public void onDestroy() {
        }
    };

    /**
     * One shared manager, returned by getRoomManager.
     */
    private static final RoomManager ROOM_MANAGER = new RoomManager();

    /** Room groups of a family. */
    public static final class RoomManager {
        /**
         * An unknown home gives an empty list here, while queryRoomGroups reports
         * FAMILY_NOT_FOUND.
         */
        public List<RoomGroupBean> getLocalRoomGroups(long homeId) {
            return roomGroups(homeId);
        }

        /**
         * Answered synchronously, before the method returns.
         */
        public void queryRoomGroups(long homeId, IResponse<ArrayList<RoomGroupBean>> callback) {
            if (family(homeId) == null) {
                callback.onError("FAMILY_NOT_FOUND", "no family " + homeId);
            } else {
                callback.onSuccess(roomGroups(homeId));
            }
        }
    }
}
