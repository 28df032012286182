/*
 * Adds no behaviour to SingleItemClickAdapter; it only gives that adapter a separate type.
 */
package com.calverex.smart.ai.aiassistant.ui.adapter

class CreateSceneSingleItemClickAdapter(
    title: String,
    iconUrl: String,
    action: () -> Unit
) : SingleItemClickAdapter(title, iconUrl, action)
