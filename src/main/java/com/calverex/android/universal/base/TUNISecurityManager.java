package com.calverex.android.universal.base;

/**
 * Security checks of a plugin container.
 */
public class TUNISecurityManager {
}
