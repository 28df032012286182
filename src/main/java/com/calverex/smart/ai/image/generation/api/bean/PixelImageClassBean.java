package com.calverex.smart.ai.image.generation.api.bean;

/**
 * The pixel image styles the generator offers.
 */
public class PixelImageClassBean {
}
