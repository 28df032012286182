package com.calverex.smart.intelligence_bridge.smarttabv2

/** An entry of the smart page's more menu: its title, icon and the page it opens. */
class MenuHubItem(val title: String, val iconRes: Int, val url: String)
