// Stand-in for the home SDK's room detail: the room's device order and the scenes shown in it.
package com.calverex.smart.home.sdk.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoomInfoBean implements Serializable {
    private long roomId;
    private String name;
    private List<String> deviceSortList = new ArrayList<>();
    private List<SceneInRoom> ruleList = new ArrayList<>();

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getDeviceSortList() {
        return deviceSortList;
    }

    public void setDeviceSortList(List<String> deviceSortList) {
        this.deviceSortList = deviceSortList;
    }

    public List<SceneInRoom> getRuleList() {
        return ruleList;
    }

    public void setRuleList(List<SceneInRoom> ruleList) {
        this.ruleList = ruleList;
    }

    public static class SceneInRoom implements Serializable {
        private String ruleId;
        private String ruleName;
        private String backgroundColor;
        private String icon;

        public String getRuleId() {
            return ruleId;
        }

        public void setRuleId(String ruleId) {
            this.ruleId = ruleId;
        }

        public String getRuleName() {
            return ruleName;
        }

        public void setRuleName(String ruleName) {
            this.ruleName = ruleName;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
