// Stand-in for the scene list plug-in API's default scene home router service.
package com.calverex.smart.scene.list.plug.api.home;

import com.calverex.smart.api.service.MicroService;

public abstract class DefaultPlugSceneHomeRouterService extends MicroService {
}
