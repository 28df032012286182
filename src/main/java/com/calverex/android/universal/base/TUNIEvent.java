package com.calverex.android.universal.base;

/**
 * An event a plugin sends to its container: the name it is sent under, its data and, for task
 * events, the task it belongs to.
 */
public class TUNIEvent<T> {
    public String eventName;
    public String taskId;
    public T data;
}
