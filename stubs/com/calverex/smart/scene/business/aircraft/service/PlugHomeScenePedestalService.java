// Stand-in for the scene business library's service that hands the home's scene pedestal (scene store access) to plug-ins.
package com.calverex.smart.scene.business.aircraft.service;

import com.calverex.smart.api.service.MicroService;

public abstract class PlugHomeScenePedestalService<T> extends MicroService {
}
