package com.calverex.smart.ai.image.detector.api.bean;

/**
 * How sharp a picture was found to be.
 */
public class SharpnessResult {
}
