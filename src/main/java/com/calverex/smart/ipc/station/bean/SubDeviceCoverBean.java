package com.calverex.smart.ipc.station.bean;

/**
 * The cover picture of a station's sub-device; decodeType 1 means the picture is encrypted with a
 * key of the device's own, set in encryption.
 */
public class SubDeviceCoverBean {
    private String devId;
    private int decodeType;
    private EncryptionBean encryption;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getDecodeType() {
        return decodeType;
    }

    public void setDecodeType(int decodeType) {
        this.decodeType = decodeType;
    }

    public EncryptionBean getEncryption() {
        return encryption;
    }

    public void setEncryption(EncryptionBean encryption) {
        this.encryption = encryption;
    }

    public static class EncryptionBean {
        private String key;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }
}
