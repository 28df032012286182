/*
 * Provider whose adapter is list-backed, so its ready callback receives a ListDataContainer.
 */
package com.calverex.smart.dpc.provider.extension

abstract class SimpleListProvider<T>: SimpleProvider<T>() {

    override fun createAdapter(data: T?): SimpleAdapter<T> {
        // context!! throws if the adapter is first built before the provider has a context.
        val adapter = SimpleListAdapter(context!!, this, this)
        data?.let {
            adapter.dataContainer.add(it)
        }
        return adapter
    }

    final override fun onContainerReady(container: DataContainer<T>) {
        // Relies on the container coming from the SimpleListAdapter built above; another container
        // type makes this cast throw.
        onListContainerReady(container as ListDataContainer<T>)
    }

    open fun onListContainerReady(container: ListDataContainer<T>) {

    }

}
