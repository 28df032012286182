// Stand-in for the scene SDK's service: its scene list and its executing part.
package com.calverex.smart.scene.api;

public interface ISceneService {

    ISceneBasicService basicService();

    ISceneExecuteService executeService();
}
