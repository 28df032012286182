/*
 * Base provider that builds a RecyclerView adapter for itself and also serves as that adapter's
 * view inflater and binding delegate. The adapter is created lazily on first access, seeded with
 * getDefaultData when that is non-null; when the host binds an adapter, it is checked against this
 * one before onContainerReady exposes its container. Subclasses supply the layout and fill in the
 * view callbacks.
 */
package com.calverex.smart.dpc.provider.extension

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class SimpleProvider<T>: LifecycleProvider(), ViewProvider, UpdateDelegate<T> {

    /**
     * Building is deferred because createAdapter needs context, which exists only after init.
     */
    val adapterLazy: Lazy<SimpleAdapter<T>> = lazy {
        createAdapter(getDefaultData())
    }

    final override fun bindAdapter(adapter: RecyclerView.Adapter<*>) {
        // Only the adapter built here is accepted; any other adapter throws instead of giving an
        // unrelated container to onContainerReady.
        if (simpleAdapter == adapter){
            onContainerReady(simpleAdapter.dataContainer)
        } else {
            throw IllegalStateException("adapter changed for unknown reason")
        }
    }

    override fun attachContainer() {
        iContainer?.attachProvider(this)
    }

    /**
     * Returns the shared lazy adapter, so repeated calls never create a second one.
     */
    override fun createAdapter(): SimpleAdapter<T> {
        return simpleAdapter
    }

    val simpleAdapter: SimpleAdapter<T>
        get() {
            return adapterLazy.value
        }

    fun clearData(){
        // An already empty container is left untouched, so clear() is called only when there is
        // data.
        if (simpleAdapter.dataContainer.size == 0){
            return
        }
        simpleAdapter.dataContainer.clear()
    }

    open fun createAdapter(data: T?): SimpleAdapter<T> {
        // The provider is both ViewProvider and UpdateDelegate, so rows inflate from getLayoutId
        // and binds come back to onViewBound.
        val adapter = SimpleAdapter(context!!, this, this)
        data?.let {
            adapter.dataContainer.add(it)
        }
        return adapter
    }

    open fun getDefaultData(): T? {
        return null
    }

    fun ensureDefaultData() {
        // Adds the default item only when the container is empty, so repeated calls never
        // duplicate it.
        if (simpleAdapter.dataContainer.size > 0){
            return
        }
        getDefaultData()?.let {
            simpleAdapter.dataContainer.add(it)
        }
    }

    override fun onViewBound(position: Int, view: View, data: T){

    }

    open fun onContainerReady(container: DataContainer<T>){

    }

    override fun viewInflated(view: View){

    }

    override fun inflateView(parentLayout: ViewGroup): View {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return LayoutInflater.from(context!!).inflate(getLayoutId(), parentLayout, false)
    }

    abstract fun getLayoutId(): Int

}
