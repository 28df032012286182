/*
 * Helpers for the lighting scene screens. Role checks and current-home lookups fetch the
 * AbsFamilyService through serviceOf on each call and keep nothing between calls, so a missing
 * service gives false, 0 or null. A home counts as a lighting home when any room holds a device or
 * group whose standard product passes the test in roomHasLightDevice. Deleting a scene is a chain
 * of asynchronous steps: a bind-schedule query, a confirm dialog, the delete call, then a refresh
 * event on the SDK event bus. The dialog helpers inflate layouts and open mini-app routes built
 * from home, room and scene ids.
 */
package com.calverex.smart.light.scene.ui.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.calverex.light.android.callback.IThingLightResultCallback
import com.calverex.light.android.scene.bean.ThingLightSceneActionBean
import com.calverex.sdk.device.LightThingDeviceManager
import com.calverex.sdk.scene.ThingLightSceneSdk
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.common.utils.NetworkUtil
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.home.sdk.bean.RoomBean
import com.calverex.smart.light.scene.api.LightSceneSktUtil
import com.calverex.smart.light.scene.api.bean.LightSceneDetailBean
import com.calverex.smart.light.scene.api.utils.LightSceneUtil
import com.calverex.smart.light.scene.core.event.LightSceneRefreshEventModel
import com.calverex.smart.light.scene.plug.R
import com.calverex.smart.light.scene.room.util.LifecycleListener
import com.calverex.smart.sdk.ThingSdk
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.thingpackconfig.PackConfig
import com.calverex.smart.uispecs.component.ProgressUtils
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.dialog.FamilyDialog
import com.calverex.smart.uispecs.component.dialog.FooterConfirmAndCancelManager
import com.calverex.smart.uispecs.component.dialog.TitleManager
import com.calverex.smart.uispecs.component.toast.ThingToast
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.smart.utils.ActivityStackUtil
import com.calverex.utilscore.ui.ThingToastUtil

object LightHomeUtil {

    /**
     * True while the home device list runs in light (SMB) mode; the light device pipeline sets it.
     */
    @JvmStatic
    var isSmbMode: Boolean = false

    /**
     * Returns true when the role manager reports admin or owner. With no service, a service of
     * another type, or no role manager, canRight stays false.
     */
    @JvmStatic
    fun canEditFamily(): Boolean {
        var canRight = false
        // The as? cast below treats a service that is not an AbsFamilyService the same as a
        // missing one.
        val service = serviceOf(AbsFamilyService::class)
        (service as? AbsFamilyService)?.getRoleManager()?.let { roleManager ->
            if (roleManager.isAdmin() || roleManager.isOwner()) {
                canRight = true
            }
        }
        return canRight
    }

    /**
     * A lookup that throws or finds no resource gives a default of true. The pack config value
     * then wins unless reading it throws, in which case that default is returned.
     */
    @JvmStatic
    fun isTvUi(context: Context): Boolean {
        // resource flag gives the default, the pack config may override it
        val default = runCatching {
            val isTvResId = context.resources.getIdentifier(
                "light_home_is_tv_ui",
                "bool",
                context.packageName
            )
            // getIdentifier returns 0 when no bool resource of that name exists in the package,
            // which leads to the true fallback.
            if (isTvResId != 0) context.resources.getBoolean(isTvResId) else true
        }.getOrDefault(true)
        runCatching {
            // This return leaves the function directly from inside runCatching, so getOrElse only
            // runs when PackConfig.getBoolean throws.
            return PackConfig.getBoolean("is_tv_mode", default)
        }.getOrElse {
            return default
        }
    }

    /**
     * Constant true, so roomHasLightDevice always goes on to check a room's groups after its
     * devices.
     */
    @JvmStatic
    fun isGroupSupported(): Boolean {
        return true
    }

    @JvmStatic
    fun getDefaultSceneType(): Int {
        return 3
    }

    /**
     * Admins do not count here, unlike in canEditFamily. Only isOwner from the role manager
     * decides, and a missing service or role manager gives false.
     */
    @JvmStatic
    fun isFamilyOwner(): Boolean {
        val service = serviceOf(AbsFamilyService::class)
        (service as? AbsFamilyService)?.getRoleManager()?.let {
            return it.isOwner()
        }
        return false
    }


    /**
     * With no service or role manager the call is skipped and runnable is never invoked.
     */
    @JvmStatic
    fun checkOwnerPermission(context: Context, runnable: () -> Unit): Unit {
        val service = serviceOf(AbsFamilyService::class)
        (service as? AbsFamilyService)?.getRoleManager()?.checkOwnerPermission(context, runnable)
    }

    /**
     * Same rule as checkOwnerPermission: without the service or role manager, runnable never runs.
     */
    @JvmStatic
    fun checkAdminPermission(context: Context, runnable: () -> Unit): Unit {
        val service = serviceOf(AbsFamilyService::class)
        (service as? AbsFamilyService)?.getRoleManager()?.checkAdminPermission(context, runnable)
    }


    /**
     * True only when getMemberRole returns exactly 2 for the current home id; a null role or a missing
     * service gives false.
     */
    fun isCurrentHomeOwner(): Boolean {
        val service = serviceOf(AbsFamilyService::class)
        (service as? AbsFamilyService)?.let {
            // The role comes from getMemberRole for the current home id, not from the role manager
            // that isFamilyOwner asks.
            val role = it.getMemberRole(it.getCurrentHomeId())
            return role != null && role == 2
        }
        return false
    }

    /**
     * Gives 0 when the service is missing or of another type. deleteLightScene and openRoomScene
     * pass this value on unchanged, so a URL can carry homeId=0.
     */
    @JvmStatic
    fun getCurrentHomeId(): Long {
        val service = serviceOf(AbsFamilyService::class)
        return (service as? AbsFamilyService)?.getCurrentHomeId() ?: 0
    }


    /**
     * Returns null only when serviceOf gives null. A non-null service is cast to AbsFamilyService
     * directly.
     */
    @JvmStatic
    fun getCurrentHome(): HomeBean? {
        var service = serviceOf(AbsFamilyService::class)
        if (service != null) {
            return (service as AbsFamilyService).getCurrentHome()
        }
        return null
    }

    /**
     * The choice between the two title strings follows isCurrentHomeOwner, the member-role check
     * for the current home.
     */
    @JvmStatic
    fun getSceneTitleResId(): Int {
        return if (isCurrentHomeOwner()) {
            com.calverex.smart.light.scene.home.R.string.i
        } else {
            com.calverex.smart.light.scene.home.R.string.y
        }
    }

    @JvmStatic
    fun getSceneTitle(context: Context): String {
        return context.getString(getSceneTitleResId())
    }

    @JvmStatic
    fun getActivityFromContext(context: Context?): Activity? {
        // Non-Activity contexts fall back to ActivityStackUtil.getTopActivity(), which may still give null.
        var activity = context as? Activity
        if (activity == null) {
            activity = ActivityStackUtil.getTopActivity()
        }
        return activity
    }

    /**
     * A lighting home: one of its rooms holds a light.
     */
    @JvmStatic
    fun isLightHome(): Boolean = getCurrentHome()?.rooms.orEmpty().any { roomHasLightDevice(it) }

    /**
     * Checks the room's devices first, then its groups, and stops at the first entry whose
     * standard product is non-null, has product type exactly 0 and reports isLightStandard. A null
     * room, null or empty lists, or product ids with no standard product all give false.
     */
    @JvmStatic
    fun roomHasLightDevice(room: RoomBean?): Boolean {
        val roomDeviceList: List<DeviceBean>?
        if (room != null) {
            roomDeviceList = ThingHomeSdk.getDataInstance().getRoomDeviceList(room.getRoomId())
            if (roomDeviceList != null && roomDeviceList.isNotEmpty()) {
                for (device in roomDeviceList) {
                    val standardProduct =
                        LightThingDeviceManager.getInstance().getStandardProduct(device.getProductId())
                    if (standardProduct != null && standardProduct.getProductType() == 0 && standardProduct.isLightStandard()) {
                        return true
                    }
                }
            }
            if (isGroupSupported()) {
                // Groups get the same three-part test as devices, looked up by each group's
                // product id.
                val roomGroupList = ThingHomeSdk.getDataInstance().getRoomGroupList(room.getRoomId())
                if (roomGroupList != null && roomGroupList.isNotEmpty()) {
                    for (group in roomGroupList) {
                        val standardProduct = LightThingDeviceManager.getInstance()
                            .getStandardProduct(group.getProductId())
                        if (standardProduct != null && standardProduct.getProductType() == 0 && standardProduct.isLightStandard()) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }


    /**
     * The schedule query asks whether the scene is bound to a schedule. Its answer only adds a
     * second line to the confirm dialog, and the real delete waits for the user to confirm. The
     * query takes its home id from LightSceneUtil.getHomeId(), while the delete uses
     * getCurrentHomeId().
     */
    @JvmStatic
    fun deleteLightScene(context: Context, code: String) {
        L.i("LightSceneList", "deleteLightScene start, sceneCode: $code")
        // Loading is hidden in both callbacks of each call, before any dialog or toast appears.
        ProgressUtils.showLoading(context)
        ThingLightSceneSdk.getThingLightSceneManagerInstance().lightSceneBindSchedule(
            LightSceneUtil.getHomeId(),
            code,
            object : IThingLightResultCallback<Boolean> {
                override fun onSuccess(result: Boolean?) {
                    val hasSchedule = result!!
                    ProgressUtils.hideLoading()
                    L.i("LightSceneList", "lightSceneBindSchedule success, boundSchedule: $hasSchedule, sceneCode: $code")
                    val message = context.getString(R.string.z0)
                    // warn that bound schedules go as well
                    val scheduleMessage = if (hasSchedule) context.getString(R.string.y0) else ""
                    // Cancel only logs, so the scene and its schedules stay as they are.
                    FamilyDialogUtils.showConfirmAndCancelDialog(
                        context,
                        message,
                        scheduleMessage,
                        object : FamilyDialogUtils.ConfirmAndCancelListener {
                            override fun onCancelClick() {
                                L.i("LightSceneList", "deleteLightScene cancel, sceneCode: $code")
                            }

                            override fun onConfirmClick() {
                                L.i("LightSceneList", "deleteLightScene confirm, sceneCode: $code")
                                // A second loading indicator covers the delete request that
                                // follows the confirmation.
                                ProgressUtils.showLoading(context)
                                ThingLightSceneSdk.newLightSceneInstance(code)
                                    .deleteLightScene(getCurrentHomeId(), object : IThingLightResultCallback<Boolean> {
                                        override fun onSuccess(result: Boolean) {
                                            ProgressUtils.hideLoading()
                                            L.i("LightSceneList", "deleteLightScene success, sceneCode: $code")
                                            // Success only posts LightSceneRefreshEventModel on
                                            // the SDK event bus. This method updates no list
                                            // itself, so any refresh depends on a subscriber to
                                            // that event.
                                            ThingSdk.getEventBus().post(LightSceneRefreshEventModel())
                                        }

                                        override fun onFailure(errorCode: String, errorMsg: String) {
                                            ProgressUtils.hideLoading()
                                            L.e("LightSceneList", "deleteLightScene failed, sceneCode: $code, errorCode: $errorCode, errorDetail: $errorMsg")
                                            // The server's error message is shown unchanged in a
                                            // toast.
                                            ThingToastUtil.showToast(context, errorMsg)
                                        }
                                    })
                            }
                        }
                    )
                }

                override fun onFailure(errorCode: String, errorMsg: String) {
                    ProgressUtils.hideLoading()
                    L.e("LightSceneList", "lightSceneBindSchedule failed, sceneCode: $code, errorCode: $errorCode, errorDetail: $errorMsg")
                    ThingToastUtil.showToast(context, errorMsg)
                }
            }
        )
    }

    /**
     * Statuses 1 and 3 each set the inflated layout's icon and text and pass it with a listener to
     * FamilyDialogUtils.E. Confirm then opens the mini-app route with roomId and sceneType. Any
     * other status shows no dialog and opens the route at exceptionPage with the scene code added.
     * Only status 1 forwards cancel to negativeCallback. Each string and color is fetched only
     * with a non-null context, otherwise null or 0 is passed.
     */
    @JvmStatic
    fun showSceneStatusDialog(context: Context?, sceneStatus: Int, roomId: String, sceneCode: String, finalSceneType: Int?, negativeCallback: (() -> Unit)?) {
        var title: String? = null
        var fromImage = 0
        var view: ViewGroup? = null
        // view stays null, so the layout is inflated with no parent before sceneStatus is checked.
        val inflate = View.inflate(context, R.layout.o,view)
        val textView = inflate.findViewById<TextView>(R.id.s2)
        val imageView = inflate.findViewById<ImageView>(R.id.g0)
        var content: String? = null
        var positiveText: String? = null
        var fromImage2 = 0
        when (sceneStatus) {
            1 -> {
                imageView.setImageResource(R.drawable.D)
                textView.setText(R.string.m)
                if (context != null) {
                    title = context.getString(R.string.p)
                }
                if (context != null) {
                    content = context.getString(R.string.T)
                }
                if (context != null) {
                    val res = context.resources
                    if (res != null) {
                        fromImage = res.getColor(com.calverex.smart.theme.R.color.Y)
                    }
                }
                var toColorCompat = 0
                if (context != null) {
                    val res = context.resources
                    if (res != null) {
                        toColorCompat = res.getColor(com.calverex.smart.theme.R.color.Y)
                    }
                }
                FamilyDialogUtils.E(
                    context, null, null, false,
                    title, content, fromImage,
                    toColorCompat,
                    false,
                    false,
                    true,
                    true,
                    inflate,
                    object : BooleanConfirmAndCancelListener {
                        override fun onConfirm(any: Any?): Boolean {
                            // Example: roomId "12" and finalSceneType 3 end the URL with
                            // roomId=12&sceneType=3. A null finalSceneType becomes the text null,
                            // because toString on a nullable Int prints null.
                            UrlRouter.open(
                                context,
                                ("ThingSmart://miniApp?url=godzilla://ty7gqqbwrp7dhzjht2?" +
                                        "roomId=" + roomId) + "&sceneType=" + finalSceneType.toString()
                            )
                            return true
                        }


                        override fun onCancel(any: Any?): Boolean {
                            if (negativeCallback != null) {
                                negativeCallback.invoke()
                            }
                            return true
                        }

                    }
                )

            }

            3 -> {
                imageView.setImageResource(R.drawable.s)
                textView.setText(R.string.n)
                if (context != null) {
                    title = context.getString(R.string.p)
                }
                if (context != null) {
                    positiveText = context.getString(R.string.o)
                }
                if (context != null) {
                    val res = context.resources
                    if (res != null) {
                        fromImage2 = res.getColor(com.calverex.smart.theme.R.color.Y)
                    }
                }
                // Unlike status 1, the second color here comes from the uispecs color resource
                // instead of the theme one.
                var toColorCompat3 = 0
                if (context != null) {
                    val res = context.resources
                    if (res != null) {
                        toColorCompat3 = res.getColor(com.calverex.smart.uispecs.R.color.a)
                    }
                }
                FamilyDialogUtils.E(
                    context, null, null, false,
                    title, positiveText, fromImage2,
                    toColorCompat3,
                    false,
                    false,
                    true,
                    true,
                    inflate,
                    object : BooleanConfirmAndCancelListener {
                        override fun onConfirm(any: Any?): Boolean {
                            UrlRouter.open(
                                context,
                                "ThingSmart://miniApp?url=godzilla://ty7gqqbwrp7dhzjht2?" +
                                        "roomId=" + roomId + "&sceneType=" + finalSceneType.toString()
                            )
                            return true
                        }

                        override fun onCancel(any: Any?): Boolean {
                            return true
                        }

                    }
                )

            }

            else -> {
                // finalSceneType is concatenated directly, so a null value also appears as the
                // text null in this URL.
                UrlRouter.open(
                    context,
                    "ThingSmart://miniApp?url=godzilla://ty7gqqbwrp7dhzjht2?" +
                            "route=exceptionPage&roomId=" + roomId + "&sceneCode=" + sceneCode + "&sceneType=" + finalSceneType
                )
            }
        }
    }

    /**
     * The dialog cannot be cancelled and dims the background fully. onConfirm only returns true,
     * while the other button's handler hands the scene code to deleteLightScene. That path then
     * asks for a second confirmation after the schedule check.
     */
    @JvmStatic
    fun showDeleteSceneDialog(context: Context?, bean: LightSceneDetailBean) {
        // Each label is resolved only when a context exists, otherwise null goes to the title and
        // footer managers.
        val title: String?
        title = if (context != null) {
            context.getString(com.calverex.smart.light.scene.home.R.string.h)
        } else {
            null
        }
        val cancelText: String?
        cancelText = if (context != null) {
            context.getString(com.calverex.smart.base.R.string.u)
        } else {
            null
        }
        val confirmText: String?
        confirmText = if (context != null) {
            context.getString(com.calverex.smart.base.R.string.p2)
        } else {
            null
        }
        FamilyDialog.Builder.newBuilder().setTitleManager(TitleManager(context, title, true))
            .setFooterManager(
                FooterConfirmAndCancelManager(
                    context,
                    confirmText,
                    cancelText,
                    object : BooleanConfirmAndCancelListener {
                        override fun onConfirm(any: Any?): Boolean {
                            return true
                        }

                        // the cancel-side button carries the delete action
                        override fun onCancel(any: Any?): Boolean {
                            if (context != null) {
                                val code = bean.getCode()
                                deleteLightScene(context, code)
                            }
                            return true
                        }
                    }
                ).apply {
                    if (context != null) {
                        setTextColors(context.resources.getColor(com.calverex.smart.theme.R.color.Y), context.resources.getColor(com.calverex.smart.theme.R.color.f0))
                    }
                }
            )
            .setCancelable(false)
            .setDimAmount(1.0f)
            .build().show(context)
    }


    /**
     * Shows a custom dialog with an empty title around an inflated layout, where a click on the
     * text view opens the room scene page. dialog is lateinit so that the click lambda can capture
     * it, and it is assigned before the listener is set.
     */
    @JvmStatic
    fun showGoToRoomDialog(context: Context?, roomId: String) {
        lateinit var dialog: Dialog
        val inflate = View.inflate(context, com.calverex.smart.light.scene.home.R.layout.t,null )
        val textView = inflate.findViewById<TextView>(com.calverex.smart.light.scene.home.R.id.w0)
        dialog =  FamilyDialogUtils.showCustomDialog(
            context,
            "", inflate
        )
        textView.setOnClickListener(View.OnClickListener {
            openRoomScene(context,roomId,dialog,it)
        })
    }

    /**
     * Marks the room scene page as opened in LifecycleListener before routing. It then opens the
     * mini-app with the current home id and the given room id, and finally dismisses the dialog.
     */
    private fun openRoomScene(context: Context?, roomId: String, dialog: Dialog, it: View) {
        LifecycleListener.setRoomScenePageOpened(true)
        UrlRouter.open(context,
            "ThingSmart://miniApp?url=godzilla://tycmsarurvbr4iwlfr?homeId=" + getCurrentHomeId() + "&roomId=" + roomId
        )
        dialog.dismiss()
    }

    /**
     * When not on Wi-Fi it only shows a warning toast and still sends the actions, so the network
     * check never blocks execution.
     */
    fun executeMusicActions(context: Context?, musicActions: List<ThingLightSceneActionBean>) {
        if (!NetworkUtil.isWifi(context)) {
            ThingToast.showToast(context, context!!.getString(com.calverex.smart.light.scene.home.R.string.x))
        }
        LightSceneSktUtil.getInstance().executeMusicActions(musicActions)
    }

}
