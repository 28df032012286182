// Stands in for the maker's device SDK group record: devices controlled together.
package com.calverex.smart.sdk.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupBean {
    private long id;
    private String name;
    private String iconUrl;
    private String productId;
    private String meshId;
    private String category;
    private int groupType;
    private int displayOrder;
    private String localId;
    private boolean beaconGroup;
    private List<DeviceBean> deviceBeans;
    private Map<String, Object> dpCodes;

    public GroupBean() {
        deviceBeans = new ArrayList<>();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getMeshId() {
        return meshId;
    }

    public void setMeshId(String meshId) {
        this.meshId = meshId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public boolean isBeaconGroup() {
        return beaconGroup;
    }

    public void setBeaconGroup(boolean beaconGroup) {
        this.beaconGroup = beaconGroup;
    }

    public List<DeviceBean> getDeviceBeans() {
        return deviceBeans;
    }

    public void setDeviceBeans(List<DeviceBean> deviceBeans) {
        this.deviceBeans = deviceBeans;
    }

    /** The group's dp values keyed by schema code. */
    public Map<String, Object> getDpCodes() {
        return dpCodes;
    }

    public void setDpCodes(Map<String, Object> dpCodes) {
        this.dpCodes = dpCodes;
    }
}
