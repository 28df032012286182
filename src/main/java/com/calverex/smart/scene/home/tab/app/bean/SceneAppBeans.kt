/*
 * Request and response beans of the scene app tab, with checks on an app's state.
 */
package com.calverex.smart.scene.home.tab.app.bean

const val APP_STATE_COMPLETED = "completed"
const val APP_STATE_FAILED = "failed"

data class AppChatItem(
    var appChatId: String? = null,
    var miniappId: String? = null,
    var miniappName: String? = null,
    var iconUrl: String? = null,
    var previewUrl: String? = null,
    var statusDesc: String? = null,
    var appState: String? = null,
    var chatStatus: String? = null
)

/**
 * Only appState decides completion.
 */
fun AppChatItem.isCompleted(): Boolean = appState == APP_STATE_COMPLETED

/**
 * Either field can mark failure, so an item with appState "completed" and chatStatus "failed" is
 * both completed and failed.
 */
fun AppChatItem.isFailed(): Boolean = appState == APP_STATE_FAILED || chatStatus == APP_STATE_FAILED

data class AppTemplateItem(
    var templateId: String? = null,
    var name: String? = null,
    var iconUrl: String? = null,
    var jumpUrl: String? = null
)

/**
 * Defaults to relationId 0, the first page and 20 items per page; SceneAppBusiness sends
 * relationId as the gid.
 */
data class SceneAppListReq(
    val relationId: Long = 0L,
    val pageNo: Int = 1,
    val pageSize: Int = 20
)

data class SceneAppListRsp(
    var list: List<AppChatItem>? = null,
    var hasMore: Boolean = false
)

data class SceneAppTemplateListReq(
    val relationId: Long = 0L,
    val pageNo: Int = 1,
    val pageSize: Int = 20
)

data class SceneAppTemplateListRsp(
    var list: List<AppTemplateItem>? = null,
    var hasMore: Boolean = false
)

data class SceneAppDeleteReq(
    val appChatId: String? = null,
    val miniappId: String? = null
)
