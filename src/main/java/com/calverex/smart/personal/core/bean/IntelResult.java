package com.calverex.smart.personal.core.bean;

/**
 * The smart cards of the personal center.
 */
public class IntelResult {
}
