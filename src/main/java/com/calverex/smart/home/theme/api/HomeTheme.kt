package com.calverex.smart.home.theme.api

/** A home theme: its name, the colours it sets, by key ("toolbar", "status_bar_thing_home_adv", ...), and its opacity. */
open class HomeTheme(val name: String = "", val colors: Map<String, Int> = emptyMap(), val alpha: Float = 1f)
