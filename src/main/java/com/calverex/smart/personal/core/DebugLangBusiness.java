/*
 * Declares a Business subclass that adds nothing beyond an empty constructor.
 */
package com.calverex.smart.personal.core;

import com.calverex.smart.android.network.Business;

class DebugLangBusiness extends Business {
    public DebugLangBusiness() {
    }
}
