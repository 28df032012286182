/*
 * Process-wide holder for the Application, created lazily by getInstance; setApplication must run
 * before getClassLoader, which dereferences the stored application and throws NullPointerException
 * if it is unset.
 */
package com.calverex.smart.dynamicrouter.support;

import android.app.Application;

import androidx.annotation.NonNull;

public class ApplicationHolder {

    public Application application;

    public void setApplication(@NonNull Application application) {
        this.application = application;
    }

    @NonNull
    public Application getApplication() {
        return application;
    }

    @NonNull
    public ClassLoader getClassLoader() {
        return application.getClassLoader();
    }

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * holder to other threads.
     */
    public static volatile ApplicationHolder instance;

    public static ApplicationHolder getInstance() {
        if (instance == null) {
            synchronized (ApplicationHolder.class) {
                if (instance == null) {
                    instance = new ApplicationHolder();
                }
            }
        }
        return instance;
    }
}
