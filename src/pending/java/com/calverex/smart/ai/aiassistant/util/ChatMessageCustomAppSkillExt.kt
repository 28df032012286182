/*
 * Extensions on ChatMessage that read and add entries in its user-data builder: a check for an AI
 * geo-location entry, and attaching skill data for a skill-type agent.
 */
package com.calverex.smart.ai.aiassistant.util

import com.calverex.smart.ai.aiassistant.bean.ApplicationType
import com.calverex.smart.ai.aiassistant.ui.data.AIUserData
import com.calverex.smart.ai.aiassistant.ui.data.ChatMessage
import com.calverex.smart.ai.aiassistant.ui.data.bubble.BubbleModel
import com.calverex.smart.ai.aiassistant.ui.userdata.CustomUserDataMessageType
import com.calverex.smart.ai.aiassistant.ui.userdata.UserDataFactory

fun ChatMessage.hasAiGeoLocation(): Boolean {
    return userDataBuilder?.getDataMap()?.containsKey(CustomUserDataMessageType.AI_GEO_LOCATION.type) == true
}

fun ChatMessage.applyAppSkill(agent: BubbleModel?) {
    if (agent == null || agent.applicationType != ApplicationType.APPLICATION_TYPE_SKILL.value) {
        return
    }
    // A null or blank key, after trimming, adds nothing.
    val key = agent.applicationKey.orEmpty().trim()
    if (key.isEmpty()) {
        return
    }
    val skillJson = UserDataFactory.buildSkillUserData(key)
    // Creates and stores a builder when the message has none.
    val builder = userDataBuilder ?: AIUserData.newBuilder().also { userDataBuilder = it }
    builder.addData(skillJson)
}
