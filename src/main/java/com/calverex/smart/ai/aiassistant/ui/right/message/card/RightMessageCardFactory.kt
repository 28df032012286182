package com.calverex.smart.ai.aiassistant.ui.right.message.card

/**
 * Cards of the messages the user sends with business data.
 */
object RightMessageCardFactory
