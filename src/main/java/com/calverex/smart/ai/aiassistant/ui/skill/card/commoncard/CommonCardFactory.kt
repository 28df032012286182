/*
 * Turns the custom JSON payload of a chat message into a RecyclerView adapter for one of several
 * card styles. createCard parses the payload into a CommonCardBean, tests its cardStyle against
 * each CardStyle in turn, and returns the first matching card's adapter. If no check matches, it
 * returns an UpgradeCard adapter. Routing cards (scene, home, room and location) wrap their click
 * in a home check, and most of them also pass a relation check before UrlRouter opens the target
 * page. The only state kept is the lazily built relation manager.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.ui.adapter.CreateSceneSingleItemClickAdapter
import com.calverex.smart.ai.aiassistant.ui.adapter.FilePreviewCard
import com.calverex.smart.ai.aiassistant.ui.adapter.RecommendSkillAdapter
import com.calverex.smart.ai.aiassistant.ui.adapter.SingleItemClickAdapter
import com.calverex.smart.ai.aiassistant.ui.extension.resString as getStringById
import com.calverex.smart.ai.aiassistant.ui.extension.checkAdminRoleForHome
import com.calverex.smart.ai.aiassistant.ui.extension.checkHomeCallback
import com.calverex.smart.ai.aiassistant.ui.skill.SkillFactory
import com.calverex.smart.ai.aiassistant.ui.skill.bean.CommonCardBean
import com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card.GeoPermissionCard
import com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card.HorizClickCard
import com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card.ImageGenCard
import com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card.MemoCard
import com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card.SceneInstanceCard
import com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card.SecurityCard
import com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card.TodosCardFactory
import com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card.UpgradeCard
import com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card.VibeAppCard
import com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card.VideoGenCard
import com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card.miniappwidget.MiniAppWidgetCardAdapter
import com.calverex.smart.ai.aiassistant.util.DeviceController
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.UrlBuilder
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.dashboard.utils.DashboardCardClickHelper
import com.calverex.smart.dashboard.utils.MapUtil
import com.calverex.smart.device.list.api.IRelationManager
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.home.sdk.ThingHomeSdk
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object CommonCardFactory {

    /**
     * Resolves the relation manager once, from the device list service's config. Kotlin's lazy
     * keeps the first result, so if the service or its config is missing, this stays null for the
     * life of the process.
     */
    private val relationLazy = lazy {
        val dlService =
            serviceOf(AbsDeviceListService::class) ?: return@lazy null
        dlService.getDeviceListConfig()?.relationManager
    }

    /**
     * When this returns null, every action that goes through checkRelation silently does nothing.
     */
    private fun getRelationManager(): IRelationManager? = relationLazy.value

    private val familyServiceLazy = lazy {
        MicroServiceManager.getInstance().findServiceByName(AbsFamilyService::class.java.name) as AbsFamilyService?
    }

    /**
     * Looks up the family service on each call rather than caching it, and falls back to home id 0
     * when the service is absent.
     */
    private fun getCurrentHomeId(): Long =
        (MicroContext.findServiceByName(AbsFamilyService::class.java.name) as AbsFamilyService?)?.getCurrentHomeId() ?: 0L

    /**
     * Returns without acting when either the scene id or the context is null; type is accepted but
     * not passed on.
     */
    private fun runDeviceScene(context: Context?, sceneId: String?, type: Int?) {
        if (sceneId == null || context == null) {
            return
        }
        DeviceController.runScene(sceneId, context)
    }

    /**
     * Has the same null guard as runDeviceScene, but calls DeviceController.stopScene, which takes
     * context as its first argument.
     */
    private fun stopDeviceScene(context: Context?, sceneId: String?, type: Int?) {
        if (sceneId == null || context == null) {
            return
        }
        DeviceController.stopScene(context, sceneId)
    }

    /**
     * Chooses a path by map support. With a map, the family location page opens for the current
     * home, not for the card's homeId, and only after the relation check passes. Without a map,
     * the dashboard's generic location setting opens directly.
     */
    private fun handleHomeLocation(context: Context?) {
        if (MapUtil.isMapSupported()) {

            if (context == null) return

            getRelationManager()?.checkRelation(context) {
                openFamilyLocationSetting(context, getCurrentHomeId())
            }
        } else {

            if (context == null) return

            DashboardCardClickHelper(context).openLocationSetting()
        }
    }

    /**
     * Opens the "scene_manage" route after the relation check. A null type is sent as 0, and a
     * null sceneId is stored in the bundle as null.
     */
    private fun handleSceneManage(context: Context?, type: Int?, sceneId: String?) {
        if (context == null) return

        getRelationManager()?.checkRelation(context) {
            val bundle = Bundle().apply {
                putInt("extra_normal_type", type ?: 0)
                putString("extra_selected_scene_id", sceneId)
            }
            val builder = UrlBuilder(context, "scene_manage")
            builder.putExtras(bundle)
            UrlRouter.execute(builder)
        }
    }

    /**
     * Opens the "thing_add_scene" route with no extras, and only if the relation check passes.
     */
    private fun handleSceneCreate(context: Context?) {
        if (context == null) return

        getRelationManager()?.checkRelation(context) {
            UrlRouter.execute(UrlBuilder(context, "thing_add_scene"))
        }
    }

    /**
     * Main entry point. JvmOverloads gives Java callers overloads that omit the trailing defaults.
     * chatTime reaches only the image and video cards. widgetSessionId, widgetEventId and
     * isHistorical reach only the mini app widget card.
     */
    @JvmStatic
    @JvmOverloads
    fun createCard(
        context: Context?,
        custom: JSONObject?,
        chatTime: Long = 0L,
        isHistorical: Boolean = true,
        widgetSessionId: String = "",
        widgetEventId: String = "",
    ): RecyclerView.Adapter<*>? {
        // A null payload yields no adapter, so the caller has nothing to show.
        if (custom == null) {
            return null
        }

        // Serialises the JSONObject and parses the text back into the bean type, so only fields
        // CommonCardBean maps are visible below.
        val commonCardBean =
            JSON.parseObject(custom.toString(), CommonCardBean::class.java) ?: return null
        // A null data block or an empty style both return null here, before the UpgradeCard
        // fallback is reached.
        if (TextUtils.isEmpty(commonCardBean.data?.cardStyle)) {
            return null
        }

        //1、查看花式推荐卡片
        if (commonCardBean.data?.cardStyle == CardStyle.COMMON_STYLE_1.style) {
            // The style checks that follow are independent ifs, so their order decides nothing
            // except which return is reached first for a given style.
            val serviceHorizCardData = commonCardBean.data?.cardData
            return HorizClickCard.createAdapter(serviceHorizCardData)
        }

        //2、具体技能
        if (commonCardBean.data?.cardStyle == CardStyle.RECOMMEND.style) {
            // Unlike the other cards, this receives the whole raw payload rather than cardData.
            return RecommendSkillAdapter.createAdapter(context, custom)
        }
        //AI生成的备忘录
        if (commonCardBean.data?.cardStyle == CardStyle.AI_MEMO.style) {
            val serviceHorizCardData = commonCardBean.data?.cardData
            return MemoCard.createAdapter(serviceHorizCardData)
        }

        //新建场景
        if (commonCardBean.data?.cardStyle == CardStyle.SCENE_CREATE.style) {
            // For the routing styles, the card is built only when "link" holds the expected
            // literal. Example: cardStyle SCENE_CREATE with link "routeSceneManage" skips this
            // block, matches no later style, and ends at the UpgradeCard fallback.
            val text =
                commonCardBean.data?.cardData?.getString("link")
            val homeId = commonCardBean.data?.cardData?.getLong("homeId")
            val iconUrl = commonCardBean.data?.cardData?.getString("iconUrl") ?: ""

            if (text == "routeSceneCreate") {
                // The action runs on click. It first passes homeId from the card to
                // checkHomeCallback with true, and only then starts the relation-checked scene
                // creation.
                val action: () -> Unit = {
                    checkHomeCallback(context!!, homeId, true) {
                        handleSceneCreate(context)
                    }
                }

                // Only this routing card uses the create-scene adapter with an icon; iconUrl
                // defaults to an empty string when absent.
                return CreateSceneSingleItemClickAdapter(
                    getStringById(R.string.N),
                    iconUrl,
                    action
                )
            }
        }

        //场景管理
        if (commonCardBean.data?.cardStyle == CardStyle.SCENE_MANAGER.style) {
            val text = commonCardBean.data?.cardData?.getString("link")
            val homeId = commonCardBean.data?.cardData?.getLong("homeId")
            val sceneId = commonCardBean.data?.cardData?.getString("sceneId")
            val type = commonCardBean.data?.cardData?.getInteger("type")

            if (text == "routeSceneManage") {
                // The card's type and sceneId are captured now and forwarded to handleSceneManage
                // when the card is clicked.
                val action: () -> Unit = {
                    checkHomeCallback(context!!, homeId, true) {
                        handleSceneManage(context, type, sceneId)
                    }
                }

                return SingleItemClickAdapter(
                    getStringById(R.string.O),
                    "",
                    action
                )
            }
        }

        if (commonCardBean.data?.cardStyle == CardStyle.HOME_MANAGER.style) {
            val text = commonCardBean.data?.cardData?.getString("link")

            if (text == "routeHomeManage") {
                // This card has no home or relation check: the click goes straight to
                // SkillFactory.openFamilyManage.
                val action: () -> Unit = {
                    SkillFactory.openFamilyManage(context)
                }

                return SingleItemClickAdapter(
                    getStringById(R.string.G),
                    "",
                    action
                )
            }
        }

        if (commonCardBean.data?.cardStyle == CardStyle.ROOM_MANAGER.style) {
            val text = commonCardBean.data?.cardData?.getString("link")
            val homeId = commonCardBean.data?.cardData?.getLong("homeId")

            if (text == "routeRoomManage") {
                // This card is gated by checkAdminRoleForHome, not by checkHomeCallback, and does
                // not go through the relation manager.
                val action: () -> Unit = {
                    checkAdminRoleForHome(context!!, homeId) {
                        SkillFactory.openRoomManage(context)
                    }
                }

                return SingleItemClickAdapter(
                    getStringById(R.string.M),
                    "",
                    action
                )
            }
        }

        if (commonCardBean.data?.cardStyle == CardStyle.HOME_LOCATION_SETTING.style) {
            val text = commonCardBean.data?.cardData?.getString("link")
            val homeId = commonCardBean.data?.cardData?.getLong("homeId")

            if (text == "routeHomeLocationSettings") {
                // The card's homeId is used only for the home check; handleHomeLocation then
                // resolves the current home id on its own.
                val action: () -> Unit = {
                    checkHomeCallback(context!!, homeId, true) {
                        handleHomeLocation(context)
                    }
                }
                return SingleItemClickAdapter(
                    getStringById(R.string.e0),
                    "",
                    action
                )
            }
        }

        //AI 场景实例化
        if (commonCardBean.data?.cardStyle == CardStyle.AI_SCENE_INSTANCE.style) {
            val serviceHorizCardData = commonCardBean.data?.cardData
            // The first callback stops the scene and the second runs it. Each takes homeId,
            // sceneId and type from the clicked item's data, not from the card's top-level fields.
            return SceneInstanceCard.createAdapter(
                serviceHorizCardData,
                { view, data ->
                    checkHomeCallback(
                        context!!,
                        data.homeId,
                        true
                    ) {
                        stopDeviceScene(context, data.sceneId, data.type)
                    }
                },
                { view, data ->
                    checkHomeCallback(
                        context!!,
                        data.homeId,
                        true
                    ) {
                        runDeviceScene(context, data.sceneId, data.type)
                    }
                }
            )
        }

        //AI todos
        if (commonCardBean.data?.cardStyle == CardStyle.TODOS.style) {
            val serviceHorizCardData = commonCardBean.data?.cardData
            return TodosCardFactory.createAdapter(serviceHorizCardData)
        }

        //AI 安全实例
        if (commonCardBean.data?.cardStyle == CardStyle.SECURITY_INSTANCE.style) {
            val serviceHorizCardData = commonCardBean.data?.cardData
            return SecurityCard.createAdapter(serviceHorizCardData)
        }

        //AI Vibe App
        if (commonCardBean.data?.cardStyle == CardStyle.VIBE_APP.style) {
            val serviceHorizCardData = commonCardBean.data?.cardData
            return VibeAppCard.createAdapter(serviceHorizCardData)
        }

        //AI 文件预览卡片
        if (commonCardBean.data?.cardStyle == CardStyle.FILE_PREVIEW.style) {
            val serviceHorizCardData = commonCardBean.data?.cardData
            return FilePreviewCard.createAdapter(serviceHorizCardData)
        }

        //AI 我的位置卡片
        if (commonCardBean.data?.cardStyle == CardStyle.GEO_PERMISSION.style) {
            val serviceHorizCardData = commonCardBean.data?.cardData
            // Receives the context so the card can act on location permission itself.
            return GeoPermissionCard.createAdapter(context, serviceHorizCardData)
        }

        //AI Mini App Widget 卡片
        if (commonCardBean.data?.cardStyle == CardStyle.MINI_APP_WIDGET.style) {
            val serviceHorizCardData = commonCardBean.data?.cardData
            // The session and event ids plus the historical flag let the widget card tell a
            // replayed message from a live one.
            return MiniAppWidgetCardAdapter.createAdapter(
                context,
                serviceHorizCardData,
                widgetSessionId,
                widgetEventId,
                isHistorical,
            )
        }

        //AI 图像生成结果卡片
        if (commonCardBean.data?.cardStyle == CardStyle.IMAGE_GENERATION.style) {
            val serviceHorizCardData = commonCardBean.data?.cardData
            // chatTime defaults to 0 when the caller omits it.
            return ImageGenCard.createAdapter(serviceHorizCardData, chatTime)
        }

        //AI 视频生成结果卡片
        if (commonCardBean.data?.cardStyle == CardStyle.VIDEO_GENERATION.style) {
            val serviceHorizCardData = commonCardBean.data?.cardData
            return VideoGenCard.createAdapter(serviceHorizCardData, chatTime)
        }

        // Reached for unknown styles, and also for routing styles whose link did not match.
        return UpgradeCard.createAdapter()
    }


    /**
     * Builds a home instance for the given id and reads its cached bean. If the bean is null, no
     * page opens.
     */
    private fun openFamilyLocationSetting(context: Context, homeId: Long) {
        val homeInstance = ThingHomeSdk.newHomeInstance(homeId)

        homeInstance.homeBean?.let { bean ->
            val bundle = Bundle().apply {
                putString("familyName", bean.name)
                putLong("homeId", homeId)
                putBoolean("is_family_location", true)
                // Coordinates come from the home bean; its lon field is sent under the key "lng".
                putDouble("lat", bean.lat)
                putDouble("lng", bean.lon)
            }
            // Route name and bundle keys must match what the "family_location_setting" page reads.
            val builder = UrlBuilder(context, "family_location_setting")
            builder.putExtras(bundle)
            UrlRouter.execute(builder)
        }
    }
}
