package com.calverex.security.base.adapter.entity

/**
 * An adapter item that says which of the adapter's views it takes.
 */
interface MultiItemEntity {
    val itemType: Int
}
