/*
 * Suspending contract for the scene app tab's cloud data: delete answers with a Boolean, and each
 * list load returns its response bean or null.
 */
package com.calverex.smart.scene.home.tab.app.repository

import com.calverex.smart.scene.home.tab.app.bean.SceneAppDeleteReq
import com.calverex.smart.scene.home.tab.app.bean.SceneAppListReq
import com.calverex.smart.scene.home.tab.app.bean.SceneAppListRsp
import com.calverex.smart.scene.home.tab.app.bean.SceneAppTemplateListReq
import com.calverex.smart.scene.home.tab.app.bean.SceneAppTemplateListRsp

interface SceneAppRepository {

    suspend fun deleteApp(req: SceneAppDeleteReq): Boolean

    suspend fun loadTemplateList(req: SceneAppTemplateListReq): SceneAppTemplateListRsp?

    suspend fun loadList(req: SceneAppListReq): SceneAppListRsp?
}
