// Stands in for the maker's device SDK product reference of a device: its product's config metas.
package com.calverex.smart.sdk.bean;

import java.util.HashMap;
import java.util.Map;

public class ProductRefBean {
    private Map<String, Object> configMetas = new HashMap<>();

    public Map<String, Object> getConfigMetas() {
        return configMetas;
    }

    public void setConfigMetas(Map<String, Object> configMetas) {
        this.configMetas = configMetas;
    }
}
