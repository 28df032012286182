/*
 * Two states an update check can report, kept in UpdateDOWrapper.status.
 */
package com.calverex.smart.upgrade.update;

public enum UpdateCheckStatusEnum {
    NONEWVERSION,
    UNDOWNLOADING
}
