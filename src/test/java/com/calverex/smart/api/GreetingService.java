/*
 * Abstract service contract that tests look up by this class's name.
 */
package com.calverex.smart.api;

import com.calverex.smart.api.service.MicroService;

public abstract class GreetingService extends MicroService {
    public abstract String greet();
}
