// Stand-in for the mini app engine: the page a relaunch or redirect goes to.
package com.zenlanex.smart.gzlminiapp.core.event

class TabMiniAppRouteModel(val miniAppId: String?, val extraId: String?, val pageId: String?, val pagePath: String?)
