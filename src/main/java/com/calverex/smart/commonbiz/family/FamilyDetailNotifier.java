/*
 * Passes the home to every detail observer registered on the service through
 * onGetCurrentFamilyDetail; service must be set before run.
 */
package com.calverex.smart.commonbiz.family;

import com.calverex.smart.commonbiz.api.family.OnFamilyDetailObserver;
import com.calverex.smart.home.sdk.bean.HomeBean;

class FamilyDetailNotifier implements Runnable {
    public HomeBean home;
    public FamilyManagerService service;

    @Override
    public void run() {
        for (OnFamilyDetailObserver item : service.familyDetailObservers) {
            item.onGetCurrentFamilyDetail(home);
        }
    }
}
