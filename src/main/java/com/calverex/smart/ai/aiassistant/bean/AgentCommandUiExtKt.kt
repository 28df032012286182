/*
 * Display helpers return a trimmed icon URL and title, or an empty string when null.
 */
package com.calverex.smart.ai.aiassistant.bean

fun AgentCommandBean.displayIconUrl(): String = applicationIcon?.trim().orEmpty()

fun AgentCommandBean.displayTitle(): String = name?.trim().orEmpty()
