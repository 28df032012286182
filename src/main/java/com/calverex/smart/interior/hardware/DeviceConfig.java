/*
 * Plain holder for a device's id, product id, name and type, all strings. It is filled either
 * through its setters or through the nested Builder, whose fluent methods return the builder so
 * calls chain before build().
 */
package com.calverex.smart.interior.hardware;

public class DeviceConfig {
    public String deviceId;
    public String productId;
    public String deviceName;
    public String deviceType;

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getProductId() {
        return productId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }



    /**
     * The builder's fields are public, so they can also be assigned directly before build(). A
     * builder can be reused, and each build() reflects its values at that moment.
     */
    public static class Builder {
        public String deviceId;
        public String productId;
        public String deviceName;
        public String deviceType;


        /**
         * Each fluent method overwrites the earlier value, so calling deviceType twice keeps the
         * second value.
         */
        public Builder deviceType(String deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public Builder deviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder productId(String productId) {
            this.productId = productId;
            return this;
        }


        /**
         * Creates a new DeviceConfig on each call and copies all four builder fields through the
         * setters. Fields never set stay null, and no value is validated.
         */
        public DeviceConfig build() {
            DeviceConfig param = new DeviceConfig();
            param.setDeviceId(deviceId);
            param.setDeviceName(deviceName);
            param.setDeviceType(deviceType);
            param.setProductId(productId);
            return param;
        }
    }
}
