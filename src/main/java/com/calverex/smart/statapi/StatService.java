package com.calverex.smart.statapi;

import com.calverex.smart.api.service.MicroService;
import java.util.Map;

/** Reports analytics events by their event id. */
public abstract class StatService extends MicroService {
    public abstract void event(String eventId);

    public abstract void event(String eventId, Map<String, ?> params);
}
