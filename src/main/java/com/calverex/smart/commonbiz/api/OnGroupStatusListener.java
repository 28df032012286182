/*
 * Per-group dp and info updates, each with an empty default.
 */
package com.calverex.smart.commonbiz.api;

public interface OnGroupStatusListener {
    default void onDpUpdate(long groupId, String dpStr) {
    }

    default void onGroupInfoUpdate(long groupId) {
    }
}
