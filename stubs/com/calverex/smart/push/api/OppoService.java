// Stand-in for the maker's push SDK OPPO push service API: found by its name when the OPPO push module is registered.
package com.calverex.smart.push.api;

import com.calverex.smart.api.service.MicroService;

public abstract class OppoService extends MicroService {

    /** Opens the OPPO push's own notification settings screen. */
    public abstract void openNotificationSettings();
}
