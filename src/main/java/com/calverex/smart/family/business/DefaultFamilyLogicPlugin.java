/*
 * Implements IDefaultFamilyLogic by holding the Context it was created with and handing it back
 * from getContext.
 */
package com.calverex.smart.family.business;

import android.content.Context;

import com.calverex.smart.family.api.IDefaultFamilyLogic;

/** The default home logic of one page's context. */
public class DefaultFamilyLogicPlugin implements IDefaultFamilyLogic {

    /**
     * Held for the object's lifetime, so a passed Activity stays reachable while the plugin is
     * referenced.
     */
    private final Context context;

    public DefaultFamilyLogicPlugin(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
