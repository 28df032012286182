package com.calverex.smart.personal_gesture_password.adapter;

/**
 * The gesture pages use the privacy pages' pad layout: content centred at 375/1024 of the longer
 * side.
 */
public class DefaultPadStyleAdapter extends com.calverex.smart.privacy.setting.adapter.DefaultPadStyleAdapter {
}
