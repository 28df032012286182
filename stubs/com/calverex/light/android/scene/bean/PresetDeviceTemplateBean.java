// Stand-in for the maker's lighting SDK: a preset device template from the cloud.
package com.calverex.light.android.scene.bean;

import java.util.List;

public class PresetDeviceTemplateBean {

    private String name;
    private String serialNo;
    private int category;
    private boolean instantiated;
    private boolean instantiateOngoing;
    private List<String> supportedProductIds;
    private List<PresetInstantiatedEntityBean> instantiatedEntityList = new java.util.ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public boolean instantiated() {
        return instantiated;
    }

    public void setInstantiated(boolean instantiated) {
        this.instantiated = instantiated;
    }

    public boolean isInstantiateOngoing() {
        return instantiateOngoing;
    }

    public void setInstantiateOngoing(boolean instantiateOngoing) {
        this.instantiateOngoing = instantiateOngoing;
    }

    public List<String> getSupportedProductIds() {
        return supportedProductIds;
    }

    public void setSupportedProductIds(List<String> supportedProductIds) {
        this.supportedProductIds = supportedProductIds;
    }

    public List<PresetInstantiatedEntityBean> getInstantiatedEntityList() {
        return instantiatedEntityList;
    }

    public void setInstantiatedEntityList(List<PresetInstantiatedEntityBean> instantiatedEntityList) {
        this.instantiatedEntityList = instantiatedEntityList;
    }
}
