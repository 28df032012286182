/*
 * Names four third-party personal services, each tied to a fixed string key that getType returns
 * wherever the service is identified by text.
 */
package com.calverex.smart.personal.third.service.api.enums;

public enum PersonalThirdServiceType {
    PUSH_SMS_SERVICE("personal_push_sms_service"),
    PUSH_CALL_SERVICE("personal_push_call_service"),
    PUSH_CLOUD_STORAGE("personal_ipc_service_cloud_storage"),
    PUSH_ORDER_LIST("personal_ipc_service_order_list");

    private final String type;

    PersonalThirdServiceType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
