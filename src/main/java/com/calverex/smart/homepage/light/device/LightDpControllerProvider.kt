/*
 * Wraps an IDpControllerProvider in a JDK dynamic proxy so that three no-argument getters return
 * light-specific or TV-specific objects, while every other call goes straight to the wrapped
 * provider. createProxy builds the proxy, and invoke routes each call by method name and argument
 * count. The dialog factory it hands out is itself proxied by LightDpDialogFactory, and the TV
 * dialog maker is built on that proxied factory. TV mode is read again from the application
 * context on every call, so nothing is cached between calls.
 */
package com.calverex.smart.homepage.light.device

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.device.list.api.dp.ui.IDpControllerProvider
import com.calverex.smart.device.list.api.dp.ui.IDpCustomContentProvider
import com.calverex.smart.device.list.api.dp.ui.IDpDialogFactory
import com.calverex.smart.device.list.api.dp.ui.IDpDialogMaker
import com.calverex.smart.homepage.light.util.LightUiModeHelper
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

internal class LightDpControllerProvider(
    private val realObject: IDpControllerProvider
) : InvocationHandler {

    companion object {
        /**
         * The proxy implements only IDpControllerProvider, so a cast of the returned value to any
         * other interface of the real object fails.
         */
        fun createProxy(realObject: IDpControllerProvider): IDpControllerProvider =
            Proxy.newProxyInstance(
                IDpControllerProvider::class.java.classLoader,
                arrayOf(IDpControllerProvider::class.java),
                LightDpControllerProvider(realObject)
            ) as IDpControllerProvider
    }

    private fun isTvMode(): Boolean = LightUiModeHelper.isTvMode(MicroContext.getApplication())

    private fun createCustomContentProvider(): IDpCustomContentProvider {
        val provider = realObject.customContentProvider()
        // In TV mode the real provider's content provider becomes the fallback inside the TV
        // wrapper; otherwise it is returned unchanged.
        return if (isTvMode()) TvDpCustomContentProvider(provider) else provider
    }

    private fun createDialogMaker(): IDpDialogMaker {
        val dialogFactory = createDialogFactory()
        return if (isTvMode()) {
            TvDpDialogMaker(dialogFactory)
        } else {
            realObject.providerDialogMaker()
        }
    }

    private fun createDialogFactory(): IDpDialogFactory {
        return LightDpDialogFactory.createProxy(realObject.provideDpDialogFactory())
    }

    override fun invoke(proxy: Any, method: Method, args: Array<out Any>?): Any? {
        return try {
            when {
                // Methods are matched by name plus a null or empty argument array, so an overload
                // that takes parameters falls through to the real object.
                method.name == "provideDpDialogFactory" && (args == null || args.isEmpty()) -> {
                    createDialogFactory()
                }
                method.name == "providerDialogMaker" && (args == null || args.isEmpty()) -> {
                    createDialogMaker()
                }
                method.name == "customContentProvider" && (args == null || args.isEmpty()) -> {
                    createCustomContentProvider()
                }
                else -> method.invoke(realObject, *(args ?: emptyArray()))
            }
        } catch (e: Throwable) {
            // Any throwable, including one raised by the forwarded call, is logged by method name,
            // and the same call is then made on the real object with the same arguments.
            L.e("LightDevices", "${method.name}: ${e.message}")
            method.invoke(realObject, *(args ?: emptyArray()))
        }
    }
}
