package com.calverex.smart.ai.aiassistant.ui.data

class PermissionGuideUiState
