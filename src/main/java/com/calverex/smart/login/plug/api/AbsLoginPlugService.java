package com.calverex.smart.login.plug.api;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.api.service.MicroService;

public abstract class AbsLoginPlugService extends MicroService implements IPlugLoginApi {

    public static AbsLoginPlugService getInstance() {
        return MicroContext.findServiceByInterface(AbsLoginPlugService.class.getName());
    }
}
