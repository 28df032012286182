package com.calverex.smart.plugin.tuniiapmanager.bean;

/**
 * The billing the app offers: 0 none, 2 Google Play, 3 Google Play with user choice billing.
 */
public class TypeResponse {
    public Integer data;
}
