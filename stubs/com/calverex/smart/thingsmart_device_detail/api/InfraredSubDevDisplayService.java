// Stands in for the infrared panel plugin's display setting: the remotes a home shows, as the panel sets them.
package com.calverex.smart.thingsmart_device_detail.api;

import com.calverex.smart.thingmodule_annotation.ThingService;

import java.util.HashSet;
import java.util.Set;

@ThingService
public class InfraredSubDevDisplayService extends IPluginInfraredSubDevDisplayService {

    private final Set<String> shown = new HashSet<>();

    @Override
    public synchronized boolean shouldDisplay(long relationId, String devId) {
        return shown.contains(relationId + "/" + devId);
    }

    public synchronized void setDisplay(long relationId, String devId, boolean display) {
        if (display) {
            shown.add(relationId + "/" + devId);
        } else {
            shown.remove(relationId + "/" + devId);
        }
    }
}
