// Stand-in for the maker's dynamic page container library: a container that lays out the adapters of its providers in views.
package com.calverex.smart.dpcore.container.base

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.dpcore.bean.DSLTemplate
import com.calverex.smart.dpcore.datasource.AbstractShareDataSource
import com.calverex.smart.dpcore.plugin.AbstractDPCPlugin
import com.calverex.smart.dpcore.provider.base.AbstractDPCProvider

abstract class ViewDPCContainer : IContainer {

    private var fragment: Fragment? = null
    private var context: Context? = null
    private var template: DSLTemplate? = null
    private var dataSources = DataSources()
    private val providers = mutableListOf<AbstractDPCProvider>()
    private val configs = LinkedHashMap<AbstractDPCProvider, DSLTemplate.Config>()
    private val bindings = LinkedHashMap<AbstractDPCProvider, Pair<ConcatAdapter, RecyclerView>>()
    private val children = mutableListOf<ViewDPCContainer>()
    private var view: View? = null

    /** Joins the container to its page: the template it came from and the page's shared data. */
    fun setup(context: Context, template: DSLTemplate?, dataSources: DataSources) {
        this.context = context
        this.template = template
        this.dataSources = dataSources
    }

    fun addProvider(provider: AbstractDPCProvider, config: DSLTemplate.Config) {
        configs[provider] = config
        attachProvider(provider)
    }

    fun addChild(child: ViewDPCContainer) {
        children.add(child)
    }

    fun hostContext(): Context? = fragment?.context ?: context

    fun hostFragment(): Fragment? = fragment

    fun dslTemplate(): DSLTemplate? = template

    fun dataSources(): DataSources = dataSources

    fun providerList(): MutableList<AbstractDPCProvider> = providers

    fun providerConfigs(): Map<AbstractDPCProvider, DSLTemplate.Config> = configs

    fun providerAdapters(): Map<AbstractDPCProvider, RecyclerView.Adapter<*>> =
        configs.keys.associateWith { it.adapter }

    fun providerBindings(): MutableMap<AbstractDPCProvider, Pair<ConcatAdapter, RecyclerView>> = bindings

    fun childContainers(): List<ViewDPCContainer> = children

    fun containerView(): View? = view

    fun contentRoot(): View? = view

    @Suppress("UNCHECKED_CAST")
    fun createAdapters(providers: List<AbstractDPCProvider>): List<RecyclerView.Adapter<RecyclerView.ViewHolder>> =
        providers.map { it.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder> }

    fun collectAdapters(containers: List<ViewDPCContainer>): List<RecyclerView.Adapter<RecyclerView.ViewHolder>> =
        containers.flatMap { it.createAdapters(it.providerList()) }

    /** Each provider's adapter gets its content now, and again whenever the provider changes. */
    fun bindProviders(providers: List<AbstractDPCProvider>, recyclerView: RecyclerView) {
        providers.forEach { provider ->
            (recyclerView.adapter as? ConcatAdapter)?.let { bindings[provider] = Pair(it, recyclerView) }
            provider.bindAdapter(provider.adapter)
        }
    }

    fun attachChildren(containers: List<ViewDPCContainer>, recyclerView: RecyclerView) {
        containers.forEach { child ->
            child.view = recyclerView
            child.bindProviders(child.providerList(), recyclerView)
        }
    }

    override fun attachProvider(provider: AbstractDPCProvider) {
        if (!providers.contains(provider)) providers.add(provider)
    }

    override fun notifyProviderChanged(provider: AbstractDPCProvider) {
        provider.bindAdapter(provider.adapter)
    }

    /** A plugin's data changed: every provider binds its adapter again. */
    fun notifyPluginChanged(plugin: AbstractDPCPlugin) {
        providers.toList().forEach { notifyProviderChanged(it) }
    }

    open fun onAttach(fragment: Fragment) {
        this.fragment = fragment
    }

    open fun onDetach() {
        fragment = null
    }

    fun createView(): View {
        val created = createContentView()
        view = created
        return created
    }

    /** One list with every provider's adapter, in template order. */
    open fun createContentView(): View {
        val recyclerView = RecyclerView(hostContext()!!)
        recyclerView.layoutManager = LinearLayoutManager(hostContext()!!)
        recyclerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        recyclerView.adapter = ConcatAdapter(createAdapters(providers))
        bindProviders(providers, recyclerView)
        return recyclerView
    }

    open fun onRefresh() {
        providers.toList().forEach { it.refresh() }
    }

    open fun scrollToTop() {}

    /** The page's pull-to-refresh control; a TV page has none. */
    open fun swipeLayout(): SwipeControl? = null

    open fun isLoadMoreDisabled(): Boolean = true

    fun onStart() = providers.forEach { it.onStart() }

    fun onResume() = providers.forEach { it.onResume() }

    fun onPause() = providers.forEach { it.onPause() }

    fun onStop() = providers.forEach { it.onStop() }

    fun onDestroy() {
        providers.forEach { it.onDestroy() }
        bindings.clear()
    }

    interface SwipeControl {
        fun setRefreshEnabled(enabled: Boolean)
        fun setLoadMoreEnabled(enabled: Boolean)
    }

    /** The data sources of a page, one of each class, shared by its container, providers and plugins. */
    class DataSources {
        private val sources = LinkedHashMap<Class<*>, AbstractShareDataSource<*, *>>()

        @Suppress("UNCHECKED_CAST")
        fun <T : AbstractShareDataSource<*, *>> get(clazz: Class<T>): T =
            sources.getOrPut(clazz) { clazz.getDeclaredConstructor().newInstance() } as T
    }

    internal class ListContainer : ViewDPCContainer()
}
