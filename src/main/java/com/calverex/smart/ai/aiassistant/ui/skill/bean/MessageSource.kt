package com.calverex.smart.ai.aiassistant.ui.skill.bean

class MessageSource
