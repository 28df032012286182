// Stands in for the maker's device SDK product record: category and data-point schema.
package com.calverex.smart.sdk.bean;

import com.calverex.smart.android.device.bean.SchemaBean;
import java.util.HashMap;
import java.util.Map;

public class ProductBean {
    private String id;
    private String category;
    private String categoryCode;
    private int productType;
    private int capability;
    private boolean lightStandard;
    private boolean wifi;
    private boolean bluetooth;
    private boolean cat1;
    private final SchemaInfo schemaInfo = new SchemaInfo();
    private ProductStandardConfig standardConfig;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /** The category's code (e.g. "wf_sub_cz"), finer than the category. */
    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    /** The product's capability bits; 8192 marks an infrared remote under a hub. */
    public int getCapability() {
        return capability;
    }

    public void setCapability(int capability) {
        this.capability = capability;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    /** Whether the product follows the standard lighting data-point set. */
    public boolean isLightStandard() {
        return lightStandard;
    }

    public void setLightStandard(boolean lightStandard) {
        this.lightStandard = lightStandard;
    }

    public ProductStandardConfig getStandardConfig() {
        return standardConfig;
    }

    public void setStandardConfig(ProductStandardConfig standardConfig) {
        this.standardConfig = standardConfig;
    }

    public SchemaInfo getSchemaInfo() {
        return schemaInfo;
    }

    public static class SchemaInfo {
        private final Map<String, SchemaBean> schemaMap = new HashMap<>();

        /** The product's data points by id. */
        public Map<String, SchemaBean> getSchemaMap() {
            return schemaMap;
        }
    }

    public boolean hasWifi() {
        return wifi;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    public boolean hasBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(boolean bluetooth) {
        this.bluetooth = bluetooth;
    }

    public boolean hasCat1() {
        return cat1;
    }

    public void setCat1(boolean cat1) {
        this.cat1 = cat1;
    }
}
