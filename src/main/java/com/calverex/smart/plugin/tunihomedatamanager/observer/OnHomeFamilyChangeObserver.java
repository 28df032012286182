/*
 * Reduces the family service's observer calls to one abstract onHomeChanged(homeId, homeName). A
 * family shift, a change in available families, and a current-family name change all call it.
 * Notices that there is no family or that the current family was removed are ignored. Subclasses
 * such as the refresh observer implement only onHomeChanged.
 */
package com.calverex.smart.plugin.tunihomedatamanager.observer;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.commonbiz.api.family.AbsFamilyService;
import com.calverex.smart.commonbiz.api.family.OnFamilyChangeExObserver2;
import com.calverex.smart.home.sdk.bean.HomeBean;

import java.util.List;

public abstract class OnHomeFamilyChangeObserver implements OnFamilyChangeExObserver2 {

    @Override
    public void onNotifyNoneFamily(boolean hasInvitation) {

    }

    @Override
    public void onNotifyAvailableFamiliesChanged(List<HomeBean> homeList, HomeBean currentHome) {
        // Only the current home's id and name are passed on, and currentHome must not be null.
        onHomeChanged(currentHome.getHomeId(), currentHome.getName());
    }
    @Override
    public void onCurrentFamilyRemoved(long homeId, String homeName, boolean hasInvitation) {

    }

    @Override
    public void onNotifyNoneFamily() {

    }

    @Override
    public void onFamilyShift(long homeId, String homeName) {
        onHomeChanged(homeId, homeName);
    }

    @Override
    public void onCurrentFamilyNameChanged(String userName) {
        // The family service is looked up on each call instead of being kept in a field.
        AbsFamilyService service = (AbsFamilyService) MicroContext.findServiceByName(AbsFamilyService.class.getName());
        // The id passed on is whatever service.getCurrentHomeId() returns, and the userName argument is passed
        // as homeName.
        onHomeChanged(service.getCurrentHomeId(), userName);
    }

    public abstract void onHomeChanged(long homeId, String homeName);
}
