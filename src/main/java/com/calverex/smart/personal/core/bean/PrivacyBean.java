package com.calverex.smart.personal.core.bean;

/**
 * The privacy settings of the app.
 */
public class PrivacyBean {
}
