// Stands in for the maker's device SDK device record, as the SDK's home store holds it.
package com.calverex.smart.sdk.bean;

import com.calverex.smart.android.device.bean.SchemaBean;
import com.calverex.smart.interior.device.bean.CommunicationEnum;
import java.util.HashMap;
import java.util.Map;

public class DeviceBean {
    public String devId;
    private String name;
    private String iconUrl;
    private String productId;
    private String uuid;
    private String mac;
    private String category;
    private String categoryCode;
    private String deviceCategory;
    private String uiName;
    private String pv;
    private String parentId;
    private String ownerId;
    private String communicationId;
    private String meshId;
    private String timezoneId;
    private Boolean isOnline;
    private Boolean isLocalOnline;
    public Boolean isShare;
    private boolean virtual;
    private int protocolAttribute;
    private long attribute;
    private int role;
    private int displayOrder;
    private long time;
    private Map<String, Object> meta;
    private Map<String, Object> dps;
    private ProductBean productBean;
    private boolean zigBeeSubDev;
    private HgwBean hgwBean;
    private ProductRefBean productRefBean;

    public DeviceBean() {
        meta = new HashMap<>();
        dps = new HashMap<>();
        isOnline = false;
        isLocalOnline = false;
        isShare = false;
    }

    public String localKey;

    public String getLocalKey() {
        return localKey;
    }

    public void setLocalKey(String localKey) {
        this.localKey = localKey;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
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

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getDeviceCategory() {
        return deviceCategory;
    }

    public void setDeviceCategory(String deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    public String getUiName() {
        return uiName;
    }

    public void setUiName(String uiName) {
        this.uiName = uiName;
    }

    public String getPv() {
        return pv;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getCommunicationId() {
        return communicationId;
    }

    public void setCommunicationId(String communicationId) {
        this.communicationId = communicationId;
    }

    public String getMeshId() {
        return meshId;
    }

    public void setMeshId(String meshId) {
        this.meshId = meshId;
    }

    public String getTimezoneId() {
        return timezoneId == null ? "" : timezoneId;
    }

    public void setTimezoneId(String timezoneId) {
        this.timezoneId = timezoneId;
    }

    /** This host keeps one online state for all of a device's channels. */
    public boolean getCommunicationOnline(CommunicationEnum type) {
        return Boolean.TRUE.equals(isOnline);
    }

    public Boolean getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(Boolean isOnline) {
        this.isOnline = isOnline;
    }

    public Boolean getIsLocalOnline() {
        return isLocalOnline;
    }

    public void setIsLocalOnline(Boolean isLocalOnline) {
        this.isLocalOnline = isLocalOnline;
    }

    public Boolean getIsShare() {
        return isShare;
    }

    public void setIsShare(Boolean isShare) {
        this.isShare = isShare;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }

    public int getProtocolAttribute() {
        return protocolAttribute;
    }

    public void setProtocolAttribute(int protocolAttribute) {
        this.protocolAttribute = protocolAttribute;
    }

    public long getAttribute() {
        return attribute;
    }

    public void setAttribute(long attribute) {
        this.attribute = attribute;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Map<String, Object> getMeta() {
        return meta;
    }

    public void setMeta(Map<String, Object> meta) {
        this.meta = meta;
    }

    public Map<String, Object> getDps() {
        return dps;
    }

    public void setDps(Map<String, Object> dps) {
        this.dps = dps;
    }

    public ProductRefBean getProductRefBean() {
        return productRefBean;
    }

    public void setProductRefBean(ProductRefBean productRefBean) {
        this.productRefBean = productRefBean;
    }

    public ProductBean getProductBean() {
        return productBean;
    }

    public void setProductBean(ProductBean productBean) {
        this.productBean = productBean;
    }

    public boolean isCloudOnline() {
        return Boolean.TRUE.equals(isOnline);
    }

    public boolean isBleLocalOnline() {
        return isBluetooth() && Boolean.TRUE.equals(isLocalOnline);
    }

    /** Protocol bits of attribute: 0 Wi-Fi, 1 single BLE, 2 BLE mesh, 3 SIG mesh, 4 beacon, 5 cat.1, 6 Matter, 7 third-party Matter. */
    private boolean hasProtocol(int bit) {
        return (protocolAttribute & (1 << bit)) != 0;
    }

    public boolean hasWifi() {
        return hasProtocol(0);
    }

    public boolean isSingleBle() {
        return hasProtocol(1);
    }

    public boolean isBleMesh() {
        return hasProtocol(2);
    }

    public boolean isBlueMesh() {
        return isBleMesh();
    }

    public boolean isSigMesh() {
        return hasProtocol(3);
    }

    public boolean isSigMeshWifi() {
        return isSigMesh() && hasWifi();
    }

    public boolean isBeacon() {
        return hasProtocol(4);
    }

    public boolean hasCat1() {
        return hasProtocol(5);
    }

    public boolean isMatter() {
        return hasProtocol(6);
    }

    public boolean isTripartiteMatter() {
        return hasProtocol(7);
    }

    public boolean isBluetooth() {
        return isSingleBle() || isBleMesh() || isSigMesh() || isBeacon();
    }

    public boolean hasBluetooth() {
        return isBluetooth();
    }

    public Map<String, SchemaBean> getSchemaMap() {
        return productBean == null ? new HashMap<>() : productBean.getSchemaInfo().getSchemaMap();
    }

    /** The device's dp values keyed by their schema code. */
    public Map<String, Object> getDpCodes() {
        Map<String, Object> codes = new HashMap<>();
        Map<String, Object> values = getDps();
        for (SchemaBean schema : getSchemaMap().values()) {
            if (schema.code != null) {
                codes.put(schema.code, values == null ? null : values.get(schema.id));
            }
        }
        return codes;
    }

    /** A Zigbee device reached through a gateway ({@link #getHgwBean()}). */
    public boolean isZigBeeSubDev() {
        return zigBeeSubDev;
    }

    public void setZigBeeSubDev(boolean zigBeeSubDev) {
        this.zigBeeSubDev = zigBeeSubDev;
    }

    public HgwBean getHgwBean() {
        return hgwBean;
    }

    public void setHgwBean(HgwBean hgwBean) {
        this.hgwBean = hgwBean;
    }

    private java.util.Map<String, Object> panelConfig;

    /** The panel's configuration for this device, or null when it has none. */
    public java.util.Map<String, Object> getPanelConfig() {
        return panelConfig;
    }

    public void setPanelConfig(java.util.Map<String, Object> panelConfig) {
        this.panelConfig = panelConfig;
    }
}
