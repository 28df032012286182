/*
 * Wraps one RecordTask reference, which stays null until it is set.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

public class RecordTaskResult {
    public RecordTask task;
}
