package com.calverex.smart.facelandmarker.api.bean;

/**
 * The landmarks found in one picture.
 */
public class Result {
}
