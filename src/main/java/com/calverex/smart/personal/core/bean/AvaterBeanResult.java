package com.calverex.smart.personal.core.bean;

/**
 * The default avatars the cloud offers.
 */
public class AvaterBeanResult {
}
