// Stand-in for the maker's dynamic page container library: a fragment that builds a page from its template.
package com.calverex.smart.dpcore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.calverex.smart.dpcore.backendng.ComponentManager
import com.calverex.smart.dpcore.backendng.utils.ComponentType
import com.calverex.smart.dpcore.bean.DSLTemplate
import com.calverex.smart.dpcore.bean.ExtParam
import com.calverex.smart.dpcore.container.base.ViewDPCContainer
import com.calverex.smart.dpcore.core.ThingProviderManager
import com.calverex.smart.dpcore.plugin.AbstractDPCPlugin
import com.calverex.smart.dpcore.provider.base.AbstractDPCProvider

class ThingDPCFragment : Fragment() {

    private var container: ViewDPCContainer? = null
    private val plugins = mutableListOf<AbstractDPCPlugin>()
    private var root: FrameLayout? = null

    fun pageContainer(): ViewDPCContainer? = container

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        val frame = FrameLayout(requireContext())
        root = frame
        buildPage()
        return frame
    }

    private fun templateText(): String? {
        val args = arguments ?: return null
        return args.getString(ARG_JSON)
            ?: ComponentManager.loadComponentJson(requireContext(), args.getString(ARG_NAME).orEmpty(), ComponentType.UI_COMPONENT)
    }

    @Suppress("UNCHECKED_CAST")
    private fun buildPage() {
        val frame = root ?: return
        val context = requireContext()
        val template = DSLTemplate.parse(templateText())
        val page = ThingContainer.create(template?.container?.name)
        page.setup(context, template, ViewDPCContainer.DataSources())
        template?.providers.orEmpty().forEach { config ->
            val name = config.name ?: return@forEach
            config.type?.let { type ->
                runCatching { Class.forName(type) as Class<out AbstractDPCProvider> }.getOrNull()
                    ?.let { ThingProviderManager.getInstance().register(name, it) }
            }
            val provider = ThingProviderManager.getInstance().getProvider(name) ?: return@forEach
            provider.initialize(context, page, ExtParam(config.config))
            page.addProvider(provider, config)
        }
        template?.plugins.orEmpty().forEach { config ->
            val plugin = runCatching { Class.forName(config.type!!).getDeclaredConstructor().newInstance() as AbstractDPCPlugin }
                .getOrNull() ?: return@forEach
            plugin.attach(page)
            plugin.onCreate(context)
            plugins.add(plugin)
        }
        page.onAttach(this)
        container = page
        frame.removeAllViews()
        frame.addView(page.createView(), FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        plugins.forEach { it.onLoad(true) }
    }

    /** Loads the page's data again: providers refresh and plugins reload. */
    fun reload() {
        container?.onRefresh()
        plugins.forEach { it.onLoad(false) }
    }

    override fun onStart() {
        super.onStart()
        container?.onStart()
    }

    override fun onResume() {
        super.onResume()
        container?.onResume()
    }

    override fun onPause() {
        super.onPause()
        container?.onPause()
    }

    override fun onStop() {
        super.onStop()
        container?.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releasePage()
    }

    override fun onDestroy() {
        super.onDestroy()
        releasePage()
    }

    private fun releasePage() {
        plugins.forEach { it.onDestroy() }
        plugins.clear()
        container?.onDestroy()
        container?.onDetach()
        container = null
    }

    companion object {
        private const val ARG_NAME = "dpc_name"
        private const val ARG_JSON = "dpc_json"

        @JvmStatic
        @JvmOverloads
        fun newInstance(name: String, json: String? = null): ThingDPCFragment {
            val fragment = ThingDPCFragment()
            fragment.arguments = Bundle().apply {
                putString(ARG_NAME, name)
                putString(ARG_JSON, json)
            }
            return fragment
        }
    }
}
