// Stand-in for the mini app widget engine: the style a widget page is drawn in.
package com.zenlanex.smart.gzlminiapp.widget.sdk

class GodzillaMiniWidgetStyle(val type: String = "default", val customValue: String? = null)
