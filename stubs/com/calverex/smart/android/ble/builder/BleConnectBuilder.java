// Stands in for the maker's BLE SDK connect request: which device to connect, and how hard to try.
package com.calverex.smart.android.ble.builder;

public class BleConnectBuilder {
    private String devId;
    private String uuid;
    private Level level = Level.NORMAL;
    private ExtInfo extInfo;
    private long scanTimeout;
    private boolean directConnect;

    public String getDevId() {
        return devId;
    }

    public BleConnectBuilder setDevId(String devId) {
        this.devId = devId;
        return this;
    }

    public String getUuid() {
        return uuid;
    }

    public BleConnectBuilder setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public Level getLevel() {
        return level;
    }

    public BleConnectBuilder setLevel(Level level) {
        this.level = level;
        return this;
    }

    public ExtInfo getExtInfo() {
        return extInfo;
    }

    public BleConnectBuilder setExtInfo(ExtInfo extInfo) {
        this.extInfo = extInfo;
        return this;
    }

    public long getScanTimeout() {
        return scanTimeout;
    }

    public BleConnectBuilder setScanTimeout(long scanTimeout) {
        this.scanTimeout = scanTimeout;
        return this;
    }

    public boolean isDirectConnect() {
        return directConnect;
    }

    public BleConnectBuilder setDirectConnect(boolean directConnect) {
        this.directConnect = directConnect;
        return this;
    }

    public enum Level {
        NORMAL,
        FORCE
    }

    public static class ExtInfo {
        private String address;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
