/*
 * Provides the shared log tag that the classes in this package use for tracing.
 */
@file:JvmName("HomeProConowDataSourceKt")

package com.calverex.smart.energy.card.card.datasource

import com.calverex.smart.energy.card.utils.logTagOf

internal val logTag = logTagOf(HomeProConowGlobalLog::class.java)
