// Stands in for the maker's SDK: the notification its foreground services show.
package com.calverex.smart.sdk.constant;

import android.app.Notification;

public final class ServiceNotification {
    private static final ServiceNotification INSTANCE = new ServiceNotification();
    private Notification notification;

    private ServiceNotification() {
    }

    public static ServiceNotification getInstance() {
        return INSTANCE;
    }

    public Notification getNotification() {
        return notification;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }
}
