package com.calverex.smart.api.service;

/**
 * Base of every service the framework finds by its abstract class or name. The framework creates a
 * service once, calls onCreate, and onDestroy when it is dropped.
 */
public abstract class MicroService {

    public void onCreate() {
    }

    public void onDestroy() {
    }
}
