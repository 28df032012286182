package com.calverex.smart.family.api;

import com.calverex.smart.home.sdk.bean.HomeBean;

/**
 * Tells whether a home's information (its name and location) is filled in.
 */
public interface IHomeInfoChecker {
    boolean isInfoComplete(HomeBean home);
}
