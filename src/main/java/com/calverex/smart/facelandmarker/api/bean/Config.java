package com.calverex.smart.facelandmarker.api.bean;

/**
 * Settings of the face landmark detector.
 */
public class Config {
}
