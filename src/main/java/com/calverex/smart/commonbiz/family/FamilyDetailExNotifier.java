/*
 * Hands the home to the service's deprecated detail observers, calling
 * onGetCurrentFamilyLocalDetail only on those that implement OnFamilyDetailExObserver and skipping
 * the rest; both fields must be set before run.
 */
package com.calverex.smart.commonbiz.family;

import com.calverex.smart.commonbiz.api.family.OnFamilyDetailExObserver;
import com.calverex.smart.commonbiz.api.family.OnFamilyDetailObserver;
import com.calverex.smart.home.sdk.bean.HomeBean;

class FamilyDetailExNotifier implements Runnable {
    public HomeBean home;
    public FamilyManagerService service;

    @Override
    public void run() {
        for (OnFamilyDetailObserver item : service.familyDetailObservers) {
            if (item instanceof OnFamilyDetailExObserver) {
                ((OnFamilyDetailExObserver) item).onGetCurrentFamilyLocalDetail(home);
            }
        }
    }
}
