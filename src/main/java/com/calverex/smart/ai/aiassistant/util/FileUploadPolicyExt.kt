package com.calverex.smart.ai.aiassistant.util

import com.calverex.smart.ai.aiassistant.ui.data.bubble.BubbleModel

/**
 * The files the chosen agent takes with a question: every agent takes the default set.
 */
fun BubbleModel?.fileUploadPolicyOf(): FileUploadPolicy = FileUploadPolicy.createDefault()
