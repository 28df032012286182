/*
 * A DataContainer subtype that adds no members of its own.
 */
package com.calverex.smart.dpc.provider.extension

interface ListDataContainer<T> : DataContainer<T>
