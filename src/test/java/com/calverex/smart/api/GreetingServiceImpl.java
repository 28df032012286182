/*
 * Service returning a fixed greeting and counting its onCreate calls, so tests can check it was
 * created once.
 */
package com.calverex.smart.api;

import com.calverex.smart.thingmodule_annotation.ThingService;

@ThingService
public class GreetingServiceImpl extends GreetingService {
    int creates;

    @Override
    public void onCreate() {
        creates++;
    }

    @Override
    public String greet() {
        return "hello";
    }
}
