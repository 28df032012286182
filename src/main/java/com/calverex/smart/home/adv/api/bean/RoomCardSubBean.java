/*
 * Describes one item of a room card and builds it either from a device list item or as a copy of
 * another item. Equality and hash cover all four fields, so two items match only when type, id,
 * name and icon all match.
 */
package com.calverex.smart.home.adv.api.bean;

import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean;
import java.io.Serializable;
import java.util.Objects;

/**
 * One item of a room card: a device or group (one unit of space) or a rule of the room (two units).
 */
public class RoomCardSubBean implements Serializable {
    /**
     * Codes stored in type; simplify from a device item always sets TYPE_DEVICE.
     */
    public static final int TYPE_DEVICE = 0;
    public static final int TYPE_SCENE = 1;
    public static final int TYPE_LIGHT_SCENE = 2;
    public static final int TYPE_LIGHT_SCENE_OPEN = 3;
    public static final int TYPE_LIGHT_SCENE_CLOSE = 4;

    private int type;
    private String id;
    private String name;
    private String icon;

    /**
     * Takes only the id, title and icon URL of the device item, so the card keeps no reference to
     * the item itself.
     */
    public static RoomCardSubBean simplify(HomeItemUIBean item) {
        RoomCardSubBean bean = new RoomCardSubBean();
        bean.type = TYPE_DEVICE;
        bean.id = item.getId();
        bean.name = item.getTitle();
        bean.icon = item.getIconUrl();
        return bean;
    }

    /**
     * Makes a new bean with the same four fields; the strings are shared, not copied.
     */
    public static RoomCardSubBean simplify(RoomCardSubBean rule) {
        RoomCardSubBean bean = new RoomCardSubBean();
        bean.type = rule.type;
        bean.id = rule.id;
        bean.name = rule.name;
        bean.icon = rule.icon;
        return bean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof RoomCardSubBean)) {
            return false;
        }
        RoomCardSubBean o = (RoomCardSubBean) other;
        return o.type == type && Objects.equals(o.id, id) && Objects.equals(o.name, name)
                && Objects.equals(o.icon, icon);
    }

    /**
     * Hashes the same four fields that equals compares, so equal items give equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(type, id, name, icon);
    }
}
