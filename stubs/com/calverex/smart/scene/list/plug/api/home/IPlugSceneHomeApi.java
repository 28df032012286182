// Stand-in for the scene list plug-in API's scene home protocols (tabs, empty tabs, toolbar).
package com.calverex.smart.scene.list.plug.api.home;

import com.calverex.smart.scene.list.plug.api.home.protocol.ISceneTabContainer;
import com.calverex.smart.scene.list.plug.api.home.protocol.ISceneTabEmptyContainer;
import com.calverex.smart.scene.list.plug.api.home.protocol.ISceneToolBarContainer;
import com.calverex.smart.scene.list.plug.api.servicehook.PlugSceneResponse;

public interface IPlugSceneHomeApi {

    PlugSceneResponse<ISceneTabContainer> getSceneTabContainer();

    PlugSceneResponse<ISceneTabEmptyContainer> getSceneTabEmptyContainer();

    PlugSceneResponse<ISceneToolBarContainer> getSceneToolBarContainer();
}
