/*
 * A code and its int value, plus an enum whose constants each hold a lower-case string form that
 * getValue returns.
 */
package com.calverex.smart.ipc.panel.api.bean;

/** One permission a shared camera's owner grants: its code and 1 when granted. */
public class SharedDeviceAuthorizedBean {
    private String authorizedCode;
    private int authorizedValue;

    public String getAuthorizedCode() {
        return authorizedCode;
    }

    public void setAuthorizedCode(String authorizedCode) {
        this.authorizedCode = authorizedCode;
    }

    public int getAuthorizedValue() {
        return authorizedValue;
    }

    public void setAuthorizedValue(int authorizedValue) {
        this.authorizedValue = authorizedValue;
    }

    /**
     * name() and getValue differ in case, e.g. CLOUD_STORAGE_WATCH against cloud_storage_watch, so
     * the two cannot be swapped when comparing codes.
     */
    public enum SharedDeviceAuthorizedEnum {
        CLOUD_STORAGE_WATCH("cloud_storage_watch"),
        CLOUD_STORAGE_MANAGE("cloud_storage_manage"),
        LOCAL_STORAGE_WATCH("local_storage_watch"),
        LOCAL_STORAGE_MANAGE("local_storage_manage");

        private final String value;

        SharedDeviceAuthorizedEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
