// Stand-in for the maker's push service API: a registered push service starts on home idle and stops on logout.
package com.calverex.smart.push.api;

import com.calverex.smart.api.service.MicroService;

public abstract class PushService extends MicroService {

    public abstract void prepareOnHomeIdle();

    public abstract void startOnHomeIdle();

    public abstract void onLogout();
}
