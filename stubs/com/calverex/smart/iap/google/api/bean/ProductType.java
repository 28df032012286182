// Stand-in for the maker's billing API: the kind of product bought.
package com.calverex.smart.iap.google.api.bean;

public enum ProductType {
    INAPP, SUBS;

    public static ProductType convert(Boolean subscription) {
        return Boolean.TRUE.equals(subscription) ? SUBS : INAPP;
    }
}
