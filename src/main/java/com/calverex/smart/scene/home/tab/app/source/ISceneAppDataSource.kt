/*
 * Suspending data source with the same three calls as SceneAppRepository; SceneAppModule builds
 * the repository on one singleton instance of it.
 */
package com.calverex.smart.scene.home.tab.app.source

import com.calverex.smart.scene.home.tab.app.bean.SceneAppDeleteReq
import com.calverex.smart.scene.home.tab.app.bean.SceneAppListReq
import com.calverex.smart.scene.home.tab.app.bean.SceneAppListRsp
import com.calverex.smart.scene.home.tab.app.bean.SceneAppTemplateListReq
import com.calverex.smart.scene.home.tab.app.bean.SceneAppTemplateListRsp

interface ISceneAppDataSource {

    suspend fun deleteApp(req: SceneAppDeleteReq): Boolean

    suspend fun loadTemplateList(req: SceneAppTemplateListReq): SceneAppTemplateListRsp?

    suspend fun loadList(req: SceneAppListReq): SceneAppListRsp?
}
