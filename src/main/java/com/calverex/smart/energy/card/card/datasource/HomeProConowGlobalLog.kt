/*
 * Empty object whose class gives logTagOf the package-wide log tag.
 */
package com.calverex.smart.energy.card.card.datasource

internal object HomeProConowGlobalLog
