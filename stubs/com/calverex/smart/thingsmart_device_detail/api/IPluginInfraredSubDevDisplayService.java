// Stands in for the device detail API's service that says whether an infrared remote shows on the home.
package com.calverex.smart.thingsmart_device_detail.api;

import com.calverex.smart.api.service.MicroService;

public abstract class IPluginInfraredSubDevDisplayService extends MicroService {

    public abstract boolean shouldDisplay(long relationId, String devId);
}
