package com.calverex.android.universal.base;

/**
 * Window environment of a plugin container.
 */
public class TUNIWindowEnv {
}
