package com.calverex.smart.personal.core.bean;

/**
 * One third-party service the app integrates.
 */
public class ThirdIntegrationBean {
}
