/*
 * Puts SimpleDataContainer's adapter-notifying storage under the ListDataContainer type and adds
 * nothing else.
 */
package com.calverex.smart.dpc.provider.extension

import androidx.recyclerview.widget.RecyclerView

class SimpleListContainer<T>(adapter: RecyclerView.Adapter<*>) : SimpleDataContainer<T>(adapter), ListDataContainer<T>
