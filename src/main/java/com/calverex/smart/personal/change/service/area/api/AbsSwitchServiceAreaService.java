package com.calverex.smart.personal.change.service.area.api;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsSwitchServiceAreaService extends MicroService {
    /** Answers whether the account must move to the service area of countryCode, and then offers the move. */
    public abstract void checkSwitchServiceArea(String countryCode, ISwitchServiceResultListener<Boolean> listener);
}
