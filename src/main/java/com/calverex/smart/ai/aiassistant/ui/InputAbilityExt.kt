package com.calverex.smart.ai.aiassistant.ui

import android.animation.ValueAnimator
import com.calverex.smart.ai.aiassistant.bean.SkillDisableEnum
import com.calverex.smart.ai.aiassistant.ui.data.bubble.BubbleModel

/**
 * What the input bar offers for the chosen agent: each ability holds unless the agent's abilities
 * disable it; no agent means the assistant itself, which has them all.
 */
private fun BubbleModel?.abilityEnabled(ability: SkillDisableEnum): Boolean =
    this?.abilities?.get(ability.value)?.getBooleanValue("disable") != true

fun BubbleModel?.supportImage(): Boolean = abilityEnabled(SkillDisableEnum.UPLOAD_IMAGE)

fun BubbleModel?.supportVoice(): Boolean = this == null || supportsVoiceInput(this)

fun BubbleModel?.supportAIPhone(): Boolean = abilityEnabled(SkillDisableEnum.PHONE_CALL)

fun BubbleModel?.supportOnlineSearch(): Boolean = abilityEnabled(SkillDisableEnum.INTERNET_SEARCH)

/**
 * How many pictures one question may carry: the upload ability's `limit`, else the default.
 */
fun BubbleModel?.mediaLimitCount(): Int =
    this?.abilities?.get(SkillDisableEnum.UPLOAD_IMAGE.value)?.getInteger("limit")
        ?: AIHomeBottomLayout.DEFAULT_MEDIA_LIMIT

/**
 * The voice button turns into the recording button with a transition only for an agent that takes
 * voice, and only while the system plays animations.
 */
fun BubbleModel?.hasTransitionAnimation(): Boolean = supportVoice()

fun BubbleModel?.canPlayTransitionAnimation(): Boolean = ValueAnimator.areAnimatorsEnabled()
