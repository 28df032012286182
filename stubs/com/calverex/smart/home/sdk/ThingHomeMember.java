// Stands in for the maker's home SDK member manager. It keeps the members of each home in a store
// that the app's own calls fill (adding, inviting, renaming, changing roles, removing); a member it
// does not hold answers an error.
package com.calverex.smart.home.sdk;

import com.calverex.smart.family.bean.CustomRole;
import com.calverex.smart.family.bean.InvitationMessageBean;
import com.calverex.smart.family.bean.MemberBean;
import com.calverex.smart.family.bean.MemberDeviceBean;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All homes share one member map keyed by member id, kept in the order members were added. Member
 * and invitation ids come from one counter that starts at 1000 and is bumped before each use, so
 * the first added member with an account and no uid gets member id 1001, invitation id 1002 and
 * status 1. addMember and queryMemberList hand out clones, while updateMember, linkAccount and
 * transferOwner change the stored bean. Role 2 marks the owner that transferOwner requires, and
 * updateMember sets admin for any role of 1 or more. Callbacks run at once, under the instance
 * lock.
 */
public final class ThingHomeMember {
    private static final ThingHomeMember INSTANCE = new ThingHomeMember();

    private final Map<Long, MemberBean> members = new LinkedHashMap<>();
    private long nextId = 1000L;

    private ThingHomeMember() {
    }

    public static ThingHomeMember getInstance() {
        return INSTANCE;
    }

    private static MemberBean copy(MemberBean member) {
        try {
            return (MemberBean) member.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The members of a home, in the order they joined. */
    public synchronized void queryMemberList(long homeId, IThingResultCallback<List<MemberBean>> callback) {
        List<MemberBean> list = new ArrayList<>();
        for (MemberBean member : members.values()) {
            if (member.getHomeId() == homeId) {
                list.add(copy(member));
            }
        }
        callback.onSuccess(list);
    }

    /** Adds a member; one with an account is invited (status 1) until it accepts. */
    public synchronized void addMember(long homeId, MemberBean member, IThingResultCallback<MemberBean> callback) {
        for (MemberBean other : members.values()) {
            if (other.getHomeId() == homeId && member.getAccount() != null && member.getAccount().equals(other.getAccount())) {
                callback.onError("MEMBER_EXISTS", "the account is a member of this home already");
                return;
            }
        }
        MemberBean added = copy(member);
        added.setHomeId(homeId);
        added.setMemberId(++nextId);
        if (added.getUid() == null) {
            added.setUid("m" + added.getMemberId());
            if (added.getAccount() != null && !added.getAccount().isEmpty()) {
                added.setInvitationId(++nextId);
                added.setMemberStatus(1);
            }
        }
        members.put(added.getMemberId(), added);
        callback.onSuccess(copy(added));
    }

    public synchronized void updateMember(MemberBean member, IResultCallback callback) {
        MemberBean stored = members.get(member.getMemberId());
        if (stored == null) {
            callback.onError("MEMBER_NOT_FOUND", "no member " + member.getMemberId());
            return;
        }
        stored.setMemberName(member.getMemberName());
        stored.setRole(member.getRole());
        stored.setAdmin(member.getRole() >= 1);
        stored.setCustomRole(member.getCustomRole());
        callback.onSuccess();
    }

    public synchronized void linkAccount(long memberId, String account, IResultCallback callback) {
        MemberBean stored = members.get(memberId);
        if (stored == null) {
            callback.onError("MEMBER_NOT_FOUND", "no member " + memberId);
            return;
        }
        stored.setAccount(account);
        callback.onSuccess();
    }

    public synchronized void removeMember(long memberId, IResultCallback callback) {
        if (members.remove(memberId) == null) {
            callback.onError("MEMBER_NOT_FOUND", "no member " + memberId);
            return;
        }
        callback.onSuccess();
    }

    public synchronized void cancelInvitation(long invitationId, IResultCallback callback) {
        for (MemberBean member : members.values()) {
            if (member.getInvitationId() == invitationId && invitationId > 0) {
                members.remove(member.getMemberId());
                callback.onSuccess();
                return;
            }
        }
        callback.onError("INVITATION_NOT_FOUND", "no invitation " + invitationId);
    }

    public synchronized void getInvitationMessage(long invitationId, IThingResultCallback<InvitationMessageBean> callback) {
        for (MemberBean member : members.values()) {
            if (member.getInvitationId() == invitationId && invitationId > 0) {
                InvitationMessageBean message = new InvitationMessageBean();
                message.setInvitationMsgContent("Invitation code: " + Long.toString(invitationId * 7919L, 36).toUpperCase());
                callback.onSuccess(message);
                return;
            }
        }
        callback.onError("INVITATION_NOT_FOUND", "no invitation " + invitationId);
    }

    /** Hands the owner role of a home from one member to another. */
    public synchronized void transferOwner(long homeId, String fromUid, String toUid, IResultCallback callback) {
        MemberBean from = null;
        MemberBean to = null;
        for (MemberBean member : members.values()) {
            if (member.getHomeId() == homeId && member.getUid() != null) {
                if (member.getUid().equals(fromUid)) from = member;
                if (member.getUid().equals(toUid)) to = member;
            }
        }
        if (from == null || to == null || from.getRole() != 2) {
            callback.onError("MEMBER_NOT_FOUND", "no owner " + fromUid + " or member " + toUid);
            return;
        }
        from.setRole(1);
        to.setRole(2);
        to.setAdmin(true);
        callback.onSuccess();
    }

    /** Devices bound to a member, by room; the store binds none. */
    public synchronized void getMemberDevices(long memberId, IThingResultCallback<HashMap<String, List<MemberDeviceBean>>> callback) {
        if (!members.containsKey(memberId)) {
            callback.onError("MEMBER_NOT_FOUND", "no member " + memberId);
            return;
        }
        callback.onSuccess(new HashMap<>());
    }

    /** The custom roles that members of a home hold. */
    public synchronized List<CustomRole> getCustomRoles(long homeId) {
        List<CustomRole> list = new ArrayList<>();
        for (MemberBean member : members.values()) {
            if (member.getHomeId() == homeId && member.getCustomRole() != null && !list.contains(member.getCustomRole())) {
                list.add(member.getCustomRole());
            }
        }
        return list;
    }

    public synchronized void removeHome(long homeId) {
        members.values().removeIf(member -> member.getHomeId() == homeId);
    }
}
