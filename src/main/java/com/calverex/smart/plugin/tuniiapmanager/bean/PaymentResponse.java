/*
 * Holds a list of untyped Object entries, null until set.
 */
package com.calverex.smart.plugin.tuniiapmanager.bean;

import java.util.List;

public class PaymentResponse {
    public List<Object> data;
}
