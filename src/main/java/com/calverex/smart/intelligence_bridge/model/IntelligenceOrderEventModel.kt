package com.calverex.smart.intelligence_bridge.model

/** Whether the smart page shows its order entry, and the page it opens. */
class IntelligenceOrderEventModel(val isShow: Boolean, val orderUrl: String?)
