/*
 * Each call builds an ApiParams with its api name and version 1.0, and adds the fields as post
 * data. The two list calls also set the home as gid. The params then go to Business's async
 * request with the listener. List answers are parsed into their response beans; delete goes
 * through asyncRequestBoolean.
 */
package com.calverex.smart.scene.home.tab.app.business

import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import com.calverex.smart.scene.home.tab.app.bean.SceneAppDeleteReq
import com.calverex.smart.scene.home.tab.app.bean.SceneAppListReq
import com.calverex.smart.scene.home.tab.app.bean.SceneAppListRsp
import com.calverex.smart.scene.home.tab.app.bean.SceneAppTemplateListReq
import com.calverex.smart.scene.home.tab.app.bean.SceneAppTemplateListRsp

/**
 * Cloud calls of the scene app tab: the home's generated apps, the app templates, and deleting an
 * app.
 */
class SceneAppBusiness : Business() {

    fun loadList(req: SceneAppListReq, listener: ResultListener<SceneAppListRsp>) {
        val params = ApiParams("m.life.ai.vision.app.list", "1.0")
        // The request's relationId becomes the gid; with the bean's default value, this is 0.
        params.setGid(req.relationId)
        params.putPostData("pageNo", req.pageNo)
        params.putPostData("pageSize", req.pageSize)
        asyncRequest(params, SceneAppListRsp::class.java, listener)
    }

    fun loadTemplateList(req: SceneAppTemplateListReq, listener: ResultListener<SceneAppTemplateListRsp>) {
        val params = ApiParams("m.life.ai.vision.app.template.list", "1.0")
        params.setGid(req.relationId)
        params.putPostData("pageNo", req.pageNo)
        params.putPostData("pageSize", req.pageSize)
        asyncRequest(params, SceneAppTemplateListRsp::class.java, listener)
    }

    fun deleteApp(req: SceneAppDeleteReq, listener: ResultListener<Boolean>) {
        val params = ApiParams("m.life.ai.vision.app.delete", "1.0")
        // Delete carries no gid, only the two ids, either of which may be null.
        params.putPostData("appChatId", req.appChatId)
        params.putPostData("miniappId", req.miniappId)
        asyncRequestBoolean(params, listener)
    }
}
