/*
 * Proxies an IDpDialogFactory so that, in light homes, the dialog content and footer are replaced
 * with light-specific managers, and in TV mode the footer is dropped. invoke checks three rules in
 * order against the method name and the runtime types of the arguments. Anything that matches no
 * rule, or any throwable raised while handling a call, is passed to the wrapped factory. On
 * confirm, the replacement footer reports a click event through AbsHomeCommonLogicService. For
 * preset groups and groups, the footer also offers an action that opens the add-preset-group page
 * after a role check.
 */
package com.calverex.smart.homepage.light.device

import android.content.Context
import android.os.Bundle
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.UrlBuilder
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean
import com.calverex.smart.device.list.api.dp.ui.IDpDialogFactory
import com.calverex.smart.device.list.api.ext.findService
import com.calverex.smart.device.list.api.util.ConfigUtil
import com.calverex.smart.home.ui.light.R
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.light.room.dpc.manager.LightPresetEntityManager
import com.calverex.smart.homepage.light.util.LightHomeUtil
import com.calverex.smart.homepage.light.util.LightUiModeHelper
import com.calverex.smart.homepage.light.view.LightDialogFooterConfirmManager
import com.calverex.smart.homepage.light.view.LightShortcutViewManager
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.dialog.ContentViewpagerManager
import com.calverex.smart.uispecs.component.dialog.FooterConfirmManager
import com.calverex.smart.uispecs.component.dialog.IDialogListener
import com.calverex.smart.uispecs.component.dialog.IFooterManager
import com.calverex.smart.uispecs.component.dialog.bean.ContentViewPagerBean
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

internal class LightDpDialogFactory(
    private val realObject: IDpDialogFactory
) : InvocationHandler {

    companion object {
        fun createProxy(realObject: IDpDialogFactory): IDpDialogFactory {
            return Proxy.newProxyInstance(
                IDpDialogFactory::class.java.classLoader,
                arrayOf(IDpDialogFactory::class.java),
                LightDpDialogFactory(realObject)
            ) as IDpDialogFactory
        }

        /**
         * The page is opened only from inside the checkRoleWithCallback callback, so whether it
         * opens depends on that check.
         */
        private fun showAddPresetGroup(context: Context, uiBean: HomeItemUIBean) {
            LightHomeUtil.checkRoleWithCallback(context) {
                openAddPresetGroupPage(context, uiBean)
            }
        }

        private fun openAddPresetGroupPage(context: Context, uiBean: HomeItemUIBean) {
            // The page arguments are all read from uiBean and the current room: group id, room id,
            // title, serial number, supported product ids as a String array, and category, with
            // isEdit always true.
            val build = UrlBuilder(context, "add_light_preset_group")
            val bundle = Bundle()
            bundle.putLong("groupId", ConfigUtil.getGroupId(uiBean.id))
            bundle.putLong("roomId", LightHomeUtil.getCurrentRoomId())
            bundle.putString("name", uiBean.getTitle())
            bundle.putString("serialNo", LightPresetEntityManager.getSerialNo(uiBean))
            bundle.putString("itemId", uiBean.id)
            bundle.putStringArray("supportedProductIds", LightPresetEntityManager.getSupportedProductIds(uiBean).toTypedArray())
            bundle.putInt("category", LightPresetEntityManager.getCategory(uiBean))
            bundle.putBoolean("isEdit", true)
            build.params = bundle
            UrlRouter.execute(build)
        }
    }

    private fun isTvMode(): Boolean = LightUiModeHelper.isTvMode(MicroContext.getApplication())

    private fun createContentView(
        context: Context,
        itemBean: HomeItemUIBean,
        viewpagerTypeBeans: List<ContentViewPagerBean>,
        dialogListener: IDialogListener
    ): ContentViewpagerManager {
        // The last argument is true only when there is more than one page bean, e.g. two beans
        // give true and one bean gives false; the fourth argument is always true.
        return LightShortcutViewManager(
            context,
            itemBean,
            viewpagerTypeBeans,
            true,
            dialogListener,
            viewpagerTypeBeans.size > 1
        )
    }

    private fun createFooter(context: Context, uiBean: HomeItemUIBean): IFooterManager {
        // onConfirm sends "home_device_click" with the item id only if the service is found, and
        // both callbacks return true whether or not the event was sent.
        val listener = object : BooleanConfirmAndCancelListener {
            override fun onConfirm(data: Any?): Boolean {
                val service = findService(AbsHomeCommonLogicService::class)
                if (service != null) {
                    val bundle = Bundle()
                    bundle.putString("id", uiBean.id)
                    service.sendEvent("home_device_click", bundle)
                }
                return true
            }

            override fun onCancel(data: Any?): Boolean = true
        }

        val footer = FooterConfirmManager(
            context,
            listener,
            context.resources.getString(R.string.thing_more_action)
        )

        // Preset groups and groups get the custom footer layout, whose extra action triggers
        // showAddPresetGroup; every other item gets the plain confirm footer labelled with the
        // more-action string.
        return if (LightPresetEntityManager.isPresetGroup(uiBean) || uiBean.isGroup) {
            LightDialogFooterConfirmManager(
                context,
                R.layout.homepage_light_dialog_footer,
                listener
            ) { showAddPresetGroup(context, uiBean) }
        } else {
            footer
        }
    }

    override fun invoke(proxy: Any, method: Method, args: Array<out Any>?): Any? {
        return try {
            when {
                // This rule is checked first, so in TV mode a matching provideFooter call returns
                // null without reaching the real factory, even in a light home.
                isTvMode() && method.name == "provideFooter" &&
                args != null && args.size == 3 &&
                args[0] is Context && args[1] is HomeItemUIBean && args[2] is ContentViewpagerManager -> {
                    null
                }
                // Content replacement applies in both TV and non-TV mode, but only when the
                // current home is a light home and all four arguments have the expected types; for
                // the third argument only the List type itself is checked.
                LightHomeUtil.isLightHome(LightHomeUtil.getCurrentHome()) &&
                method.name == "provideContent" &&
                args != null && args.size == 4 &&
                args[0] is Context && args[1] is HomeItemUIBean &&
                args[2] is List<*> && args[3] is IDialogListener -> {
                    createContentView(
                        args[0] as Context,
                        args[1] as HomeItemUIBean,
                        args[2] as List<ContentViewPagerBean>,
                        args[3] as IDialogListener
                    )
                }
                // Reached only outside TV mode; for a home that is not a light home, or for
                // arguments of other types, provideFooter goes to the real factory.
                !isTvMode() && LightHomeUtil.isLightHome(LightHomeUtil.getCurrentHome()) &&
                method.name == "provideFooter" &&
                args != null && args.size == 3 &&
                args[0] is Context && args[1] is HomeItemUIBean && args[2] is ContentViewpagerManager -> {
                    createFooter(args[0] as Context, args[1] as HomeItemUIBean)
                }
                else -> method.invoke(realObject, *(args ?: emptyArray()))
            }
        } catch (e: Throwable) {
            // Any throwable, including one raised by the forwarded call, is logged by method name,
            // and the call is then made again on the real factory with the same arguments.
            L.e("LightDevices", "${method.name}: ${e.message}")
            method.invoke(realObject, *(args ?: emptyArray()))
        }
    }
}
