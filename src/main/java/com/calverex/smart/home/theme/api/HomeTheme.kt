package com.calverex.smart.home.theme.api

/** A home theme: its name and the colours it sets, by key ("toolbar", "status_bar_thing_home_adv", ...). */
open class HomeTheme(val name: String = "", val colors: Map<String, Int> = emptyMap())
