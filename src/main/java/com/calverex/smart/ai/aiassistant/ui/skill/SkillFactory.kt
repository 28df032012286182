/*
 * Turns an AI chat skill payload (SkillBean) into a SkillMessage whose adapter renders a chat
 * card, and performs the navigation those cards trigger when tapped. createSkillMessage screens
 * the payload. buildSkillMessage then tries CommonCardFactory, then dispatches on data.code and an
 * "action" string to buildActionMessage, which picks an adapter per action; a null build becomes
 * an UpgradeCard. Click lambdas run later with the context, lists and ids captured at build time,
 * opening bottom sheets, UrlRouter routes, or fetching devices or scenes before showing a
 * selection sheet. Shared state is limited to the relation and sceneService lookups.
 */
package com.calverex.smart.ai.aiassistant.ui.skill

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.alibaba.fastjson.JSONObject
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.repo.AIRecoMemoryRepo
import com.calverex.smart.ai.aiassistant.ui.adapter.AIDeviceListItemAdapter
import com.calverex.smart.ai.aiassistant.ui.adapter.AISceneListAdapter
import com.calverex.smart.ai.aiassistant.ui.adapter.DeviceHelperItemAdapter
import com.calverex.smart.ai.aiassistant.ui.adapter.RecommendSkillAdapter
import com.calverex.smart.ai.aiassistant.ui.adapter.SingleItemClickAdapter
import com.calverex.smart.ai.aiassistant.ui.bottomSheet.DeviceControlListFragment
import com.calverex.smart.ai.aiassistant.ui.bottomSheet.DeviceFindMoreListFragment
import com.calverex.smart.ai.aiassistant.ui.bottomSheet.DeviceFindMoreListPageFromType
import com.calverex.smart.ai.aiassistant.ui.bottomSheet.DeviceListChangeFragment
import com.calverex.smart.ai.aiassistant.ui.bottomSheet.OnDeviceListChangeDialogDismissListener
import com.calverex.smart.ai.aiassistant.ui.bottomSheet.SceneFindMoreListFragment
import com.calverex.smart.ai.aiassistant.ui.bottomSheet.SceneListChangeFragment
import com.calverex.smart.ai.aiassistant.ui.bottomSheet.SceneListFragment
import com.calverex.smart.ai.aiassistant.ui.bottomSheet.SupportAiDevFragment
import com.calverex.smart.ai.aiassistant.ui.data.AiHomeData
import com.calverex.smart.ai.aiassistant.ui.data.MessageItem
import com.calverex.smart.ai.aiassistant.ui.extension.checkHomeAndRole
import com.calverex.smart.ai.aiassistant.ui.extension.checkHomeCallback
import com.calverex.smart.ai.aiassistant.ui.extension.formatResString as getResFormatString
import com.calverex.smart.ai.aiassistant.ui.extension.resString as getResString
import com.calverex.smart.ai.aiassistant.ui.skill.bean.DataBean
import com.calverex.smart.ai.aiassistant.ui.skill.bean.SkillBean
import com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.CommonCardFactory
import com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card.UpgradeCard
import com.calverex.smart.ai.aiassistant.util.DeviceController
import com.calverex.smart.ai.aiassistant.util.JsonUtils
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.base.R as BaseR
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.commonbiz.relation.api.AbsRelationService
import com.calverex.smart.device.list.api.IRelationManager
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.homepage.findActivity
import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.api.ISceneService
import com.calverex.smart.scene.api.IThingNewScenePlugin
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.uispecs.component.ProgressUtils
import com.calverex.smart.uispecs.component.toast.ThingToast

/**
 * Callers use the object itself; createSkillMessage is also exposed as a static method with
 * overloads for Java callers through the annotations on it.
 */
object SkillFactory {
    /**
     * Resolved on first use through the device list service's config and then cached, including a
     * null result when that service or its config is unavailable; a null value makes
     * openRoomManage do nothing.
     */
    private val relation: IRelationManager? by lazy {
        serviceOf(AbsDeviceListService::class)?.getDeviceListConfig()?.relationManager
    }

    /**
     * Unlike relation, this is read once when the SkillFactory object is first initialized;
     * getAllSceneList requests scenes only when it and its basicService are non-null.
     */
    private val sceneService: ISceneService? =
        PluginManager.service(IThingNewScenePlugin::class.java).sceneServiceInstance()

    /**
     * Create a SkillMessage from the given SkillBean and eventId.
     * This function maps the SkillBean data to the appropriate SkillMessage.
     */
    @JvmStatic
    @JvmOverloads
    fun createSkillMessage(
        context: Context?,
        skillBean: SkillBean,
        eventId: String,
        chatTime: Long = 0L,
        sessionId: String = "",
        isHistorical: Boolean = false
    ): MessageItem.SkillMessage? {
        L.i("SkillFactory", "Creating skill for eventId: $eventId with skillBean: $skillBean")
        // Returns early only when code is null or empty and both general and custom carry an
        // "action" key whose value is empty. A missing object or key yields null from the safe
        // calls, so the == true test fails and processing continues; for example, an empty code
        // with no general object and custom action "" still reaches buildSkillMessage.
        if (skillBean.data?.code.isNullOrEmpty() &&
            skillBean.data?.custom?.getString("action")?.isEmpty() == true &&
            skillBean.data?.general?.getString("action")?.isEmpty() == true
        ) {
            return null
        }

        // General's action wins; custom's is read only when general is null or has no "action"
        // key. An empty string in general is kept and not replaced by custom's.
        val action =
            skillBean.data?.general?.getString("action") ?: skillBean.data?.custom?.getString(
                "action"
            )
        // sub_agent_task payloads produce no message at all, and unlike the cases below they do
        // not fall back to the upgrade card.
        if (action == "sub_agent_task") {
            return null
        }
        // Any payload that passes the checks above but that no builder recognizes, or whose list
        // is empty, is shown with the UpgradeCard adapter, so this function returns null only from
        // the two early exits.
        val message = buildSkillMessage(context, skillBean, eventId, chatTime, sessionId, isHistorical)
            ?: MessageItem.SkillMessage(
                eventId,
                UpgradeCard.createAdapter()
            )
        return message
    }

    /**
     * Resolution order is common cards from custom first, then the action fallback when code is
     * absent, then dispatch by code. Returns null for unknown codes, unknown actions or empty
     * data, and the caller replaces that null with the upgrade card.
     */
    private fun buildSkillMessage(
        context: Context?,
        skillBean: SkillBean,
        eventId: String,
        chatTime: Long,
        sessionId: String,
        isHistorical: Boolean
    ): MessageItem.SkillMessage? {
        // A card from CommonCardFactory takes precedence over everything else, including a known
        // code; it receives only the custom JSON plus the chat metadata.
        CommonCardFactory.createCard(
            context,
            skillBean.data?.custom,
            chatTime,
            isHistorical,
            sessionId,
            eventId
        )?.let {
            return MessageItem.SkillMessage(eventId, it)
        }

        val dataObj = skillBean.data
        val code = dataObj?.code
        // A missing bizId becomes an empty string before it is passed on.
        val bizId = skillBean.bizId ?: ""
        // With no code, both general and custom are passed through, so an action in either object
        // can use its own data; this is the only path that hands both objects to
        // buildActionMessage.
        if (dataObj == null || code.isNullOrEmpty()) {
            L.e("SkillFactory", "Code is missing, checking general or custom for action")
            // If code is missing, we can still try to build based on general or custom
            val general = dataObj?.general
            val custom = dataObj?.custom
            val action =
                general?.getString("action") ?: custom?.getString("action")
            // A null or empty action ends here; for example, general {"action": ""} with no custom
            // gives an empty action and a null result.
            if (action.isNullOrEmpty()) {
                L.e("SkillFactory", "Action is also missing, cannot proceed")
                return null
            } else {
                return buildActionMessage(
                    context,
                    action,
                    general,
                    custom,
                    bizId,
                    eventId
                )
            }
        }


        // Four codes go through buildActionMessage with only one side of the payload. smart_home,
        // scene_assistant and home_assistant read the action and data from general and pass custom
        // as null, while app_assistant uses custom and passes general as null. So an app_assistant
        // payload with action control_device finds no general data and yields null. The recommend
        // code skips the action lookup and builds from custom directly.
        when (code) {
            "smart_home" -> {
                return createSmartHomeMessage(context, dataObj, bizId, eventId)
            }

            "scene_assistant" -> {
                return createSceneAssistantMessage(context, dataObj, bizId, eventId)
            }

            "app_assistant" -> {
                return createAppAssistantMessage(context, dataObj, bizId, eventId)
            }

            "home_assistant" -> {
                return createHomeAssistantMessage(context, dataObj, bizId, eventId)
            }

            "recommend" -> {
                return createRecommendMessage(context, dataObj.custom, eventId)
            }

            else -> {
                // Unknown codes return null even if an action is present, because the action
                // fallback above runs only when code is missing.
                return null
            }
        }
    }

    /**
     * Reads the action from general only and passes custom as null; it behaves the same as
     * createSceneAssistantMessage and createSmartHomeMessage.
     */
    private fun createHomeAssistantMessage(
        context: Context?, dataObj: DataBean, bizId: String, eventId: String
    ): MessageItem.SkillMessage? {
        val action = dataObj.general?.getString("action")
        return buildActionMessage(context, action, dataObj.general, null, bizId, eventId)
    }

    /**
     * This is the only code-specific builder that reads from custom. It reaches the custom-side
     * actions such as ai_translate, buttons and the home queries, while the device and scene list
     * actions receive a null general and return null.
     */
    private fun createAppAssistantMessage(
        context: Context?, dataObj: DataBean, bizId: String, eventId: String
    ): MessageItem.SkillMessage? {
        val action = dataObj.custom?.getString("action")
        return buildActionMessage(context, action, null, dataObj.custom, bizId, eventId)
    }

    private fun createSceneAssistantMessage(
        context: Context?, dataObj: DataBean, bizId: String, eventId: String
    ): MessageItem.SkillMessage? {
        val action = dataObj.general?.getString("action")
        return buildActionMessage(context, action, dataObj.general, null, bizId, eventId)
    }

    private fun createSmartHomeMessage(
        context: Context?, dataObj: DataBean, bizId: String, eventId: String
    ): MessageItem.SkillMessage? {
        val action = dataObj.general?.getString("action")
        return buildActionMessage(context, action, dataObj.general, null, bizId, eventId)
    }

    /**
     * Returns null when RecommendSkillAdapter builds no adapter from the given JSON; this is
     * reached both for the recommend code and for the recommend action.
     */
    private fun createRecommendMessage(
        context: Context?, customDataObj: JSONObject?, eventId: String
    ): MessageItem.SkillMessage? {

        val adapter = RecommendSkillAdapter.createAdapter(context, customDataObj) ?: return null

        return MessageItem.SkillMessage(eventId, adapter)
    }

    /**
     * The list actions control_device, query_device, query_scene and control_scene read
     * general.data, while every other action reads custom.data, so an action placed in the other
     * object produces null or defaults. The list actions, buttons, queryDeviceHelp and recommend
     * can return null. The link, home query and supported-device actions always return a message,
     * using defaults for missing fields.
     */
    private fun buildActionMessage(
        context: Context?,
        action: String?,
        general: JSONObject?,
        custom: JSONObject?,
        bizId: String,
        eventId: String
    ): MessageItem.SkillMessage? {
        return when (action) {

            "control_device" -> {
                // Extract devices list
                val devices = general?.getJSONObject("data")
                    ?.getJSONArray("devices")?.let { JsonUtils.parseDeviceList(it) }
                // Null here covers a missing data object, a missing devices array and a parsed
                // empty list alike.
                if (devices.isNullOrEmpty()) {
                    null
                } else {
                    // The label is formatted with the device count; three parsed devices pass "3".
                    // The tap handler captures this parsed list, so the sheet shows the devices
                    // from this payload rather than a fresh query.
                    val clickAdapter = SingleItemClickAdapter(
                        getResFormatString(
                            R.string.g,
                            devices.size.toString()
                        ), ""
                    ) {
                        // A tap does nothing when no AppCompatActivity can be found from the
                        // context.
                        findFragmentManager(context)?.let { fm ->
                            DeviceControlListFragment.newInstance(devices)
                                .show(fm, "DeviceListFragment")
                        }
                    }
                    MessageItem.SkillMessage(
                        eventId,
                        clickAdapter
                    )
                }
            }

            "query_scene" -> {
                // Extract scenes list
                val scenes = general?.getJSONObject("data")
                    ?.getJSONArray("scenes")?.let { JsonUtils.parseSceneList(it) }
                if (scenes.isNullOrEmpty()) {
                    null
                } else {
                    // The scene adapter gets the whole list and the number 4. Its click argument
                    // is ignored, and the more-list sheet always opens with every parsed scene,
                    // only when the context is non-null.
                    val clickAdapter =
                        AISceneListAdapter(scenes, 4, { _ ->
                            context?.let { ctx ->
                                findFragmentManager(ctx)?.let { fm ->
                                    SceneFindMoreListFragment.newInstance(scenes)
                                        .show(fm, "SceneFindMoreListFragment")
                                }
                            }
                        })
                    MessageItem.SkillMessage(
                        eventId,
                        clickAdapter
                    )
                }
            }

            "query_device" -> {
                // Extract devices list
                val devices = general?.getJSONObject("data")
                    ?.getJSONArray("devices")?.let { JsonUtils.parseDeviceList(it) }
                if (devices.isNullOrEmpty()) {
                    null
                } else {
                    // This follows the query_scene pattern with AI_CHAT_LEFT_MESSAGE_CARD as the
                    // page-from type; the handler opens the full parsed list whichever item was
                    // clicked.
                    val clickAdapter = AIDeviceListItemAdapter(
                        devices,
                        4,
                        DeviceFindMoreListPageFromType.AI_CHAT_LEFT_MESSAGE_CARD
                    ) { _ ->
                        context?.let { ctx ->
                            findFragmentManager(ctx)?.let { fm ->
                                DeviceFindMoreListFragment.newInstance(
                                    devices
                                ).show(fm, "DeviceFindMoreListFragment")
                            }
                        }
                    }
                    MessageItem.SkillMessage(
                        eventId,
                        clickAdapter
                    )
                }
            }

            "control_scene" -> {
                // Extract scenes list
                val scenes = general?.getJSONObject("data")
                    ?.getJSONArray("scenes")?.let { JsonUtils.parseSceneList(it) }
                if (scenes.isNullOrEmpty()) {
                    null
                } else {
                    // Like control_device, but the label uses the scene count and the tap opens
                    // SceneListFragment with the parsed scenes.
                    val clickAdapter = SingleItemClickAdapter(
                        getResFormatString(
                            R.string.h,
                            scenes.size.toString()
                        ), ""
                    ) {
                        findFragmentManager(context)?.let { fm ->
                            SceneListFragment.newInstance(scenes).show(fm, "SceneListFragment")
                        }
                    }
                    MessageItem.SkillMessage(
                        eventId,
                        clickAdapter
                    )
                }
            }

            "recommend" -> createRecommendMessage(context, custom, eventId)
            "ai_translate" -> {
                // Extract AI translation URL
                val dataJson = custom?.getJSONObject("data")
                // Missing fields fall back to an empty link, home id 0 and homeRelate false;
                // ai_meeting uses the same defaults.
                val linkUrl = dataJson?.getString("linkUrl") ?: ""
                val homeId = dataJson?.getLong("homeId") ?: 0L
                val homeRelated = dataJson?.getBoolean("homeRelate") ?: false
                val clickAdapter = SingleItemClickAdapter(
                    getResString(R.string.x), ""
                ) {
                    // The link opens only from inside the callback given to checkHomeAndRole,
                    // which also receives the home id and the homeRelate flag read above.
                    checkHomeAndRole(context!!, homeId, homeRelated, false) {
                        UrlRouter.open(context, linkUrl)
                    }
                }
                MessageItem.SkillMessage(
                    eventId,
                    clickAdapter
                )
            }

            "ai_meeting" -> {
                // Extract AI meeting URL
                val dataJson = custom?.getJSONObject("data")
                val linkUrl = dataJson?.getString("linkUrl") ?: ""
                val homeId = dataJson?.getLong("homeId") ?: 0L
                val homeRelated = dataJson?.getBoolean("homeRelate") ?: false
                val clickAdapter = SingleItemClickAdapter(
                    getResString(R.string.n), ""
                ) {
                    checkHomeAndRole(context!!, homeId, homeRelated, false) {
                        UrlRouter.open(context, linkUrl)
                    }
                }
                MessageItem.SkillMessage(
                    eventId,
                    clickAdapter
                )
            }

            "buttons" -> {

                // Extract button details
                val dataJson = custom?.getJSONObject("data")
                val route = dataJson?.getString("type")
                val title =
                    route?.let { getRouteTitleRes(it) } ?: -1
                L.i("SkillFactory", "buttons route: $route $title")
                // A missing or unknown route gives -1 and so no message, which createSkillMessage
                // then shows as the upgrade card. Type "routeSetting", for example, maps to a
                // title, and a tap calls handleRoute with it.
                if (title == -1) {
                    null
                } else {
                    val clickAdapter = SingleItemClickAdapter(
                        getResString(title), ""
                    ) {
                        // route is non-null here, because a null route yields -1 above.
                        handleRoute(context, route)
                    }
                    MessageItem.SkillMessage(
                        eventId,
                        clickAdapter
                    )
                }
            }

            "queryHomeDevices" -> {
                // Extract data content
                val dataJson = custom?.getJSONObject("data")
                // fastjson's getInteger returns null for a missing key, so the count defaults to
                // 0x7fffffff, which is Int.MAX_VALUE. It is forwarded unchanged as selectNum to
                // the device selection sheet.
                val selectNum: Int = dataJson?.getInteger("selectNum") ?: 0x7fffffff
                val homeId = dataJson?.getLong("homeId") ?: 0L
                val clickAdapter = SingleItemClickAdapter(
                    getResString(R.string.w), ""
                ) {
                    // Fetching starts only from inside checkHomeCallback for homeId. This path
                    // keeps sendDataImmediately at its default of true, unlike
                    // showDeviceListListFragment.
                    checkHomeCallback(context!!, homeId, false) {
                        getDeviceInRoomList(context, selectNum)
                    }
                }
                MessageItem.SkillMessage(
                    eventId,
                    clickAdapter
                )
            }

            "queryHomeScenes" -> {
                val dataJson = custom?.getJSONObject("data")
                // Same defaults as queryHomeDevices. The scene list is fetched for the current
                // home from the family service, and the homeId read here is given only to
                // checkHomeCallback.
                val selectNum: Int = dataJson?.getInteger("selectNum") ?: 0x7fffffff
                val homeId = dataJson?.getLong("homeId") ?: 0L
                val clickAdapter = SingleItemClickAdapter(
                    getResString(R.string.j2), ""
                ) {
                    checkHomeCallback(context!!, homeId, false) {
                        getAllSceneList(context, selectNum)
                    }
                }
                MessageItem.SkillMessage(
                    eventId,
                    clickAdapter
                )
            }

            "queryDeviceHelp" -> {
                val dataJson = custom?.getJSONObject("data")
                val devices = dataJson?.getJSONArray("devices")
                val deviceHelp = devices?.let { JsonUtils.parseDeviceHelpList(it) }
                // Unlike the device and scene list actions, these devices come from custom.data;
                // an empty parse returns null.
                if (deviceHelp.isNullOrEmpty()) {
                    L.e("SkillFactory", "Device help data is empty $dataJson")
                    null
                } else {
                    MessageItem.SkillMessage(
                        eventId,
                        DeviceHelperItemAdapter(deviceHelp)
                    )
                }
            }

            "queryAiSupportDevices" -> {
                val dataJson = custom?.getJSONObject("data")
                dataJson?.getLong("homeId")
                val clickAdapter = SingleItemClickAdapter(
                    getResString(R.string.C0), ""
                ) {
                    // The supported-device sheet is created without arguments, so it receives
                    // nothing from this payload.
                    context?.let { ctx ->
                        findFragmentManager(ctx)?.let { fm ->
                            SupportAiDevFragment().show(fm, "SupportAiDevFragment")
                        }
                    }
                }
                MessageItem.SkillMessage(
                    eventId,
                    clickAdapter
                )
            }

            else -> {
                // Unknown actions produce null, and so does an action that only a differently
                // coded builder would read.
                null
            }
        }
    }

    /**
     * Maps each Constants route to a string resource for the button label and returns -1 for
     * anything else, which buildActionMessage treats as no button. It covers the same eleven
     * routes as handleRoute, so a new route needs an entry in both; otherwise its button never
     * appears or its tap falls to handleRoute's else branch.
     */
    fun getRouteTitleRes(route: String): Int {
        return when (route) {
            SkillFactory.Constants.ROUTE_ROOM_MANAGE -> R.string.M
            SkillFactory.Constants.ROUTE_SETTING -> R.string.P
            SkillFactory.Constants.ROUTE_HOME_MESSAGE -> R.string.H
            SkillFactory.Constants.ROUTE_ACCOUNT_SECURITY -> R.string.D
            SkillFactory.Constants.ROUTE_HOME_MANAGE -> R.string.G
            SkillFactory.Constants.ROUTE_USER_INFO -> R.string.L
            SkillFactory.Constants.ROUTE_MESSAGE_SETTING -> R.string.J
            SkillFactory.Constants.ROUTE_NOTICE -> R.string.I
            SkillFactory.Constants.ROUTE_ADD_DEVICE -> R.string.K
            SkillFactory.Constants.ROUTE_WARN_MESSAGE -> R.string.E
            SkillFactory.Constants.ROUTE_PROBLEM_TICKETS -> R.string.F
            else -> -1
        }
    }

    /**
     * Extend context to find FragmentManager from activity.
     */
    private fun findFragmentManager(context: Context?): FragmentManager? {
        // findActivity resolves the context to an activity. A null context, or an activity that is
        // not an AppCompatActivity, gives null, and every caller then skips showing its sheet.
        return (context?.findActivity() as? AppCompatActivity)?.supportFragmentManager
    }

    /**
     * Handle router for specific action and data.
     */
    fun handleRoute(context: Context?, route: String?) {
        // Each route maps to one opener. The context is passed through to each opener except the
        // one for ROUTE_ADD_DEVICE, which ignores it.
        when (route) {
            SkillFactory.Constants.ROUTE_ROOM_MANAGE -> {
                openRoomManage(context)
            }

            SkillFactory.Constants.ROUTE_HOME_MANAGE -> {
                openFamilyManage(context)
            }

            SkillFactory.Constants.ROUTE_SETTING -> {
                openUserSetting(context)
            }

            SkillFactory.Constants.ROUTE_ADD_DEVICE -> {
                openAddDevice()
            }

            SkillFactory.Constants.ROUTE_PROBLEM_TICKETS -> {
                openMiniApp(context)
            }

            SkillFactory.Constants.ROUTE_HOME_MESSAGE -> {
                openHomeMessageCenter(context)
            }

            SkillFactory.Constants.ROUTE_ACCOUNT_SECURITY -> {
                openAccountAndSafety(context)
            }

            SkillFactory.Constants.ROUTE_NOTICE -> {
                openNoticeMessageCenter(context)
            }

            SkillFactory.Constants.ROUTE_USER_INFO -> {
                openPersonalInfo(context)
            }

            SkillFactory.Constants.ROUTE_WARN_MESSAGE -> {
                openWarnMessageCenter(context)
            }

            SkillFactory.Constants.ROUTE_MESSAGE_SETTING -> {
                openPushSetting(context)
            }

            else -> {
                L.e("SkillFactory", "handleRouter Unknown route: $route")
            }
        }
    }

    /**
     * Open the room management page.
     * This function navigates to the room management page using the UrlRouter
     * once the relation manager has run its check.
     * It retrieves the relation service to get the home ID and passes it to the router.
     */
    fun openRoomManage(context: Context?) {
        // Navigation happens only when both the context and the lazily resolved relation manager
        // exist, and only from inside checkRelation's callback. The home id is the current
        // relation id, which goes into the bundle as null if the relation service is absent.
        context?.let { ctx ->
            relation?.apply {
                checkRelation(ctx) {
                    val relationService = serviceOf(AbsRelationService::class)
                    UrlRouter.execute(
                        UrlRouter.makeBuilder(
                            ctx, "room_manage", bundleOf("homeId" to relationService?.getCurrentRelationId())
                        )
                    )
                }
            }
        }
    }

    /**
     * Open the family management page.
     * This function navigates to the family management page using the UrlRouter.
     */
    fun openFamilyManage(context: Context?) {
        UrlRouter.execute(UrlRouter.makeBuilder(context, "family_manage"))
    }

    /**
     * Open the user settings page.
     * This function navigates to the user settings page using the UrlRouter.
     * It retrieves the context and passes it to the router.
     */
    private fun openUserSetting(context: Context?) {
        UrlRouter.execute(UrlRouter.makeBuilder(context, "thing_user_setting"))
    }

    /**
     * Open the mini app.
     * This function navigates to the mini app page using the UrlRouter.
     * It uses a mini-app code to identify the app.
     */

    private fun openMiniApp(context: Context?) {
        // The unique code is a fixed value passed to the miniApp route unchanged.
        UrlRouter.execute(
            UrlRouter.makeBuilder(
                context, "miniApp", bundleOf("uniqueCode" to "entryoxtcp9dwzr3iy")
            )
        )
    }

    /**
     * Open the home message center.
     * This function navigates to the home message center using the UrlRouter.
     * It passes the category ID to the router.
     */
    private fun openHomeMessageCenter(context: Context?) {
        // Shares the messageCenter route with the notice and warn centers; only the category
        // differs, "1" here, "2" for notices and none for warnings.
        UrlRouter.execute(
            UrlRouter.makeBuilder(
                context, "messageCenter", bundleOf("category" to "1")
            )
        )
    }

    /**
     * Open the account and safety page.
     * This function navigates to the account and safety page using the UrlRouter.
     * It retrieves the context and passes it to the router.
     */
    private fun openAccountAndSafety(context: Context?) {
        UrlRouter.execute(UrlRouter.makeBuilder(context, "account_and_safety"))
    }

    /**
     * Open the notice message center.
     * This function navigates to the notice message center using the UrlRouter.
     * It passes the category ID to the router.
     */
    private fun openNoticeMessageCenter(context: Context?) {
        UrlRouter.execute(
            UrlRouter.makeBuilder(
                context, "messageCenter", bundleOf("category" to "2")
            )
        )
    }

    /**
     * Open the personal information page.
     * This function navigates to the personal information page using the UrlRouter.
     * It retrieves the context and passes it to the router.
     */
    private fun openPersonalInfo(context: Context?) {
        UrlRouter.execute(UrlRouter.makeBuilder(context, "personal_info"))
    }

    /**
     * Open the warn message center.
     * This function navigates to the warn message center using the UrlRouter.
     * It retrieves the context and passes it to the router.
     */
    private fun openWarnMessageCenter(context: Context?) {
        // Passing no category is the only difference from the home and notice message centers.
        UrlRouter.execute(UrlRouter.makeBuilder(context, "messageCenter"))
    }

    /**
     * Open the push settings page.
     * This function navigates to the push settings page using the UrlRouter.
     * It retrieves the context and passes it to the router.
     */
    private fun openPushSetting(context: Context?) {
        UrlRouter.execute(UrlRouter.makeBuilder(context, "push_setting"))
    }

    /**
     * Open the add device page.
     * This function starts the add device flow through the DeviceController.
     */
    private fun openAddDevice() {
        DeviceController.gotoAddDevice()
    }

    /**
     * Loads the home's devices and then opens the device selection sheet. The loading indicator is
     * shown before the request and hidden in both callbacks, so any exit added between them must
     * also hide it. selectNum, the send flag and the two callbacks pass unchanged to
     * showDeviceListChangeFragment.
     */
    private fun getDeviceInRoomList(
        context: Context?,
        selectNum: Int,
        sendDataImmediately: Boolean = true,
        onDismissListener: OnDeviceListChangeDialogDismissListener? = null,
        onShowCallback: (() -> Unit)? = null
    ) {
        context?.findActivity()?.let { activity ->
            ProgressUtils.showLoading(activity, activity.getString(BaseR.string.W2))
        }
        AIRecoMemoryRepo.getInstance().fetchHomeData(object : Business.ResultListener<AiHomeData> {
            override fun onFailure(
                businessResponse: BusinessResponse?,
                aiHomeData: AiHomeData?,
                apiName: String?
            ) {
                // On failure, the response's error message is shown as a toast before loading is
                // hidden.
                ThingToast.showToast(context, businessResponse?.errorMsg)
                ProgressUtils.hideLoading()
            }

            override fun onSuccess(
                businessResponse: BusinessResponse?,
                indexBean: AiHomeData?,
                apiName: String?
            ) {
                ProgressUtils.hideLoading()
                // A null result shows nothing, and an empty device list shows a toast instead of
                // the sheet. A null device list fails the == true test, is not treated as empty,
                // and still opens the sheet.
                indexBean?.let { data ->
                    if (data.devices?.isEmpty() == true) {
                        ThingToast.showToast(context, getResString(BaseR.string.j3))
                    } else {
                        showDeviceListChangeFragment(
                            context,
                            data,
                            selectNum,
                            sendDataImmediately,
                            onDismissListener,
                            onShowCallback
                        )
                    }
                }
            }
        })
    }

    private fun getAllSceneList(context: Context?, selectNum: Int) {
        context?.findActivity()?.let { activity ->
            ProgressUtils.showLoading(activity, activity.getString(BaseR.string.W2))
        }
        // Falls back to home id 0 when the family service cannot be found by name.
        val homeId =
            (MicroContext.findServiceByName(AbsFamilyService::class.java.name) as? AbsFamilyService)?.getCurrentHomeId() ?: 0L
        sceneService?.basicService()?.getSceneList(homeId, object : IResultCallback<List<NormalScene>?> {
            override fun onSuccess(result: List<NormalScene>?) {
                ProgressUtils.hideLoading()
                // The sheet is shown after loading is hidden; a null result is handled inside
                // showSceneListChangeFragment, which then shows nothing.
                showSceneListChangeFragment(context, selectNum, result)
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                ProgressUtils.hideLoading()
                ThingToast.showToast(context, errorMessage)
                L.e("AI_LOG", "getAllSceneList onError: $errorCode $errorMessage")
            }

        })
    }

    /**
     * Public entry that opens the device selection sheet with sendDataImmediately false, unlike
     * the queryHomeDevices card. The dismiss listener is required here.
     */
    fun showDeviceListListFragment(
        context: Context?,
        selectNum: Int,
        onDismissListener: OnDeviceListChangeDialogDismissListener,
        onShowCallback: (() -> Unit)?
    ) {
        getDeviceInRoomList(context, selectNum, false, onDismissListener, onShowCallback)
    }

    /**
     * Show DeviceListChangeFragment in the given FragmentManager.
     *
     * @param context Context used to find FragmentManager
     * @param homeData The home data containing devices and scenes
     * @param selectNum Maximum selection number
     * @param sendDataImmediately Whether to send data to AI immediately after dismiss
     * @param onDismissCallback Optional callback for dismiss event
     * @param onShowCallback Optional callback when fragment is shown
     */
    private fun showDeviceListChangeFragment(
        context: Context?,
        homeData: AiHomeData,
        selectNum: Int,
        sendDataImmediately: Boolean,
        onDismissCallback: OnDeviceListChangeDialogDismissListener?,
        onShowCallback: (() -> Unit)?
    ) {
        // Returns before touching any fragment when no AppCompatActivity is available, and
        // onShowCallback is then never called.
        val fragmentManager = context?.let { findFragmentManager(it) } ?: run {
            L.e(
                "SkillFactory",
                "FragmentManager is null, cannot show DeviceListChangeFragment"
            )
            return
        }
        val existingFragment =
            fragmentManager.findFragmentByTag("DeviceListChangeFragment")
        // The tag check stops a second sheet stacking on a visible one, while a sheet that exists
        // but is not visible still gets a new show call. onShowCallback runs only when show is
        // called, right after it.
        if (existingFragment == null || !existingFragment.isVisible) {
            DeviceListChangeFragment.show(
                fragmentManager,
                "DeviceListChangeFragment",
                homeData,
                selectNum,
                sendDataImmediately,
                onDismissCallback
            )
            onShowCallback?.invoke()
        }
    }

    /**
     * Show SceneListChangeFragment in the given FragmentManager.
     *
     * @param context Context used to find FragmentManager
     * @param selectNum Maximum selection number
     * @param sceneList List of all available scenes
     */
    private fun showSceneListChangeFragment(
        context: Context?,
        selectNum: Int,
        sceneList: List<NormalScene>?
    ) {
        val fragmentManager = context?.let { findFragmentManager(it) } ?: run {
            L.e("SkillFactory", "FragmentManager is null, cannot show SceneListChangeFragment")
            return
        }
        // Drops scenes whose outOfWork equals 1; three scenes with values 0, 1 and 0 leave two. A
        // null list exits here, but a list left empty by the filter still opens the sheet.
        val scenes = sceneList?.filter { it.outOfWork != 1 }?.toList() ?: run {
            L.e("SkillFactory", "sceneList is null, cannot show SceneListChangeFragment")
            return
        }

        val existingFragment =
            fragmentManager.findFragmentByTag("SceneListChangeFragment")
        // The same visibility check as the device sheet applies, keyed by this fragment's own tag.
        if (existingFragment == null || !existingFragment.isVisible) {
            SceneListChangeFragment.newInstance(selectNum, scenes)
                .show(fragmentManager, "SceneListChangeFragment")
        }
    }


    /**
     * These are the route strings compared against custom.data.type in the buttons action; each
     * must match a branch in both getRouteTitleRes and handleRoute.
     */
    @Suppress("UsePropertyAccessSyntax")
    object Constants {
        const val ROUTE_SETTING = "routeSetting"
        const val ROUTE_HOME_MANAGE = "routeHomeManage"
        const val ROUTE_ROOM_MANAGE = "routeRoomManage"
        const val ROUTE_HOME_MESSAGE = "routeHomeMessage"
        const val ROUTE_ACCOUNT_SECURITY = "routeAccountSecurity"
        const val ROUTE_USER_INFO = "routeUserInfo"
        const val ROUTE_MESSAGE_SETTING = "routeMessageSetting"
        const val ROUTE_NOTICE = "routeNotice"
        const val ROUTE_PROBLEM_TICKETS = "routeProblemTickets"
        const val ROUTE_ADD_DEVICE = "routeAddDevice"
        const val ROUTE_WARN_MESSAGE = "routeWarnMessage"
    }
}
