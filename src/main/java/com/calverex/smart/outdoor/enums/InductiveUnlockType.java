package com.calverex.smart.outdoor.enums;

/**
 * Inductive unlock path. NONE stands for neither BLE HID nor BT.
 */
public enum InductiveUnlockType {
    /**
     * Ble hid inductive unlock type.
     */
    BLE_HID,

    /**
     * Bt inductive unlock type.
     */
    BT,

    /**
     * None inductive unlock type.
     */
    NONE
}
