package com.calverex.smart.personal.core.bean;

/**
 * One third-party account bound to the user.
 */
public class ThirdBindInfo {
}
