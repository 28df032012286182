package com.calverex.smart.ai.aiassistant.util

/**
 * 常量类
 */
object Constants
