/*
 * Implements SceneAppRepository by forwarding every call unchanged to the injected
 * ISceneAppDataSource. It adds no caching, mapping or error handling, so a null result or an
 * exception thrown by the data source reaches the caller as-is.
 */
package com.calverex.smart.scene.home.tab.app.repository

import com.calverex.smart.scene.home.tab.app.bean.SceneAppDeleteReq
import com.calverex.smart.scene.home.tab.app.bean.SceneAppListReq
import com.calverex.smart.scene.home.tab.app.bean.SceneAppListRsp
import com.calverex.smart.scene.home.tab.app.bean.SceneAppTemplateListReq
import com.calverex.smart.scene.home.tab.app.bean.SceneAppTemplateListRsp
import com.calverex.smart.scene.home.tab.app.source.ISceneAppDataSource
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DefaultSceneAppRepository @Inject constructor(
    private val dataSource: ISceneAppDataSource
) : SceneAppRepository {

    /**
     * The Boolean comes straight from the data source, so a successful call with no payload also
     * reads as false here.
     */
    override suspend fun deleteApp(req: SceneAppDeleteReq): Boolean {
        return dataSource.deleteApp(req)
    }

    override suspend fun loadTemplateList(req: SceneAppTemplateListReq): SceneAppTemplateListRsp? {
        return dataSource.loadTemplateList(req)
    }

    override suspend fun loadList(req: SceneAppListReq): SceneAppListRsp? {
        return dataSource.loadList(req)
    }
}
