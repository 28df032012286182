package com.calverex.smart.personal.core.bean;

/**
 * One time zone the user can choose.
 */
public class TimezoneBean {
}
