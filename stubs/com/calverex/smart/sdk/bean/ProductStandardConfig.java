// Stands in for the maker's device SDK product standard config: the product's standard functions and the data points each maps.
package com.calverex.smart.sdk.bean;

import java.util.List;
import java.util.Map;

public class ProductStandardConfig {
    private List<FunctionSchemaBean> functionSchemaList;

    public List<FunctionSchemaBean> getFunctionSchemaList() {
        return functionSchemaList;
    }

    public void setFunctionSchemaList(List<FunctionSchemaBean> functionSchemaList) {
        this.functionSchemaList = functionSchemaList;
    }

    public static class FunctionSchemaBean {
        private String standardCode;
        private Map<String, Integer> relationDpIdMaps;

        public String getStandardCode() {
            return standardCode;
        }

        public void setStandardCode(String standardCode) {
            this.standardCode = standardCode;
        }

        public Map<String, Integer> getRelationDpIdMaps() {
            return relationDpIdMaps;
        }

        public void setRelationDpIdMaps(Map<String, Integer> relationDpIdMaps) {
            this.relationDpIdMaps = relationDpIdMaps;
        }
    }
}
