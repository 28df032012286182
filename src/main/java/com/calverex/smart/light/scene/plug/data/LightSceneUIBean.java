/*
 * Joins a light or group of the room with what the scene does to it. bindDevice or bindGroup fills
 * in the identity, and bindAction fills in the chosen and switch state from a stored action.
 * toAction turns the bean back into an action for saving. Between those steps, the list rows
 * change the chosen and switch fields in place.
 */
package com.calverex.smart.light.scene.plug.data;

import com.calverex.light.android.scene.bean.ThingLightSceneActionBean;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;

import java.util.HashMap;
import java.util.Map;

/**
 * A light or light group of the scene's room, and what the scene does with it when it is chosen.
 */
public class LightSceneUIBean {
    public static final String EXECUTOR_DEVICE = "lightDevice";
    public static final String EXECUTOR_GROUP = "lightGroup";
    public static final String DP_SWITCH = "switch_led";

    private String id;
    private String name;
    private boolean group;
    private int displayOrder;
    private boolean selected;
    /**
     * Defaults to on, and bindAction keeps this default when the action carries no Boolean switch
     * value.
     */
    private boolean switchOn = true;

    public void bindDevice(DeviceBean device) {
        id = device.getDevId();
        name = device.getName();
        group = false;
    }

    public void bindGroup(GroupBean groupBean) {
        // Group ids are numbers, kept here in string form so that devices and groups share one id
        // type when rows are matched by id.
        id = String.valueOf(groupBean.getId());
        name = groupBean.getName();
        group = true;
    }

    /** Takes the choice and the switch state from the scene's action on this entity, if any. */
    public void bindAction(ThingLightSceneActionBean action) {
        // A null action means the scene does not use this entity, so the entity ends up unchosen.
        // Any other action marks it chosen.
        selected = action != null;
        if (action != null && action.getExecutorProperty() != null
                && action.getExecutorProperty().get(DP_SWITCH) instanceof Boolean) {
            switchOn = (Boolean) action.getExecutorProperty().get(DP_SWITCH);
        }
    }

    public ThingLightSceneActionBean toAction() {
        ThingLightSceneActionBean action = new ThingLightSceneActionBean();
        action.setEntityId(id);
        action.setEntityName(name);
        action.setActionExecutor(group ? EXECUTOR_GROUP : EXECUTOR_DEVICE);
        // The action carries just the switch data point, so the saved scene holds only the on or
        // off state for this entity.
        Map<String, Object> dps = new HashMap<>();
        dps.put(DP_SWITCH, switchOn);
        action.setExecutorProperty(dps);
        return action;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isGroup() {
        return group;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
    }
}
