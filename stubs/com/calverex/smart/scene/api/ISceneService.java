// Stand-in for the scene SDK's service: its scene list, its executing part and its run records.
package com.calverex.smart.scene.api;

public interface ISceneService {

    ISceneBasicService basicService();

    ISceneExecuteService executeService();

    ISceneLogService logService();
}
