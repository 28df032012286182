/*
 * Holds a room card's content and answers the card list's two checks: same room when the ids
 * match, same content when every shown field and the item list match.
 */
package com.calverex.smart.home.adv.api.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The content of a room card: the items it shows (four units of space a page), a hint of what the
 * room holds, and whether the room holds more than the card shows.
 */
public class RoomCardBean implements HomeCardDataDiff {
    private String id;
    private String name;
    /**
     * Starts empty rather than null, and the getter hands out this list itself, so edits made
     * through it change the bean.
     */
    private List<RoomCardSubBean> roomCardSubBeans = new ArrayList<>();
    private String hint;
    private boolean showMore;
    private int pageSize;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<RoomCardSubBean> getRoomCardSubBeans() {
        return roomCardSubBeans;
    }

    public void setRoomCardSubBeans(List<RoomCardSubBean> roomCardSubBeans) {
        // Copies the given list, so later changes to the caller's list do not reach this card; a
        // null list throws.
        this.roomCardSubBeans = new ArrayList<>(roomCardSubBeans);
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public boolean isSameObject(Object other) {
        // Objects.equals makes two cards whose ids are both null count as the same room.
        return other instanceof RoomCardBean && Objects.equals(((RoomCardBean) other).id, id);
    }

    @Override
    public boolean hasSameContent(Object other) {
        if (!(other instanceof RoomCardBean)) {
            return false;
        }
        RoomCardBean o = (RoomCardBean) other;
        // The id is left to isSameObject; the lists match when they hold equal items in the same
        // order, by RoomCardSubBean's equals on type, id, name and icon.
        return Objects.equals(o.name, name) && Objects.equals(o.hint, hint) && o.showMore == showMore
                && o.pageSize == pageSize && Objects.equals(o.roomCardSubBeans, roomCardSubBeans);
    }

    @Override
    public Object diff(Object other) {
        return this;
    }
}
