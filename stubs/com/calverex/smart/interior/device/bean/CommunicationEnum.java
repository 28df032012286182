// Stands in for the maker's SDK enum of a device's communication channels.
package com.calverex.smart.interior.device.bean;

public enum CommunicationEnum {
    BLE
}
