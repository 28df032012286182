package com.calverex.smart.panel.common.api.addon

/** The AI assistant bar shown on a panel page. */
interface AIAgentBarAddOn : AddOn
