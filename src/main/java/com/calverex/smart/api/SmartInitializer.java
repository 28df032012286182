package com.calverex.smart.api;

/**
 * The program's start: whether the module framework has started its module apps.
 */
public final class SmartInitializer {

    public static volatile boolean isSmartInitSuccess;

    private SmartInitializer() {
    }
}
