// Stands in for the custom panel module's service API: the click deal it puts first among a panel click's deals.
package com.calverex.smart.panel.custom.service.api

import com.calverex.smart.api.service.MicroService
import com.calverex.smart.panelcaller.api.IPanelClickDeal

abstract class AbsCustomPanelService : MicroService() {

    abstract fun getFirstClickDeal(): IPanelClickDeal
}
