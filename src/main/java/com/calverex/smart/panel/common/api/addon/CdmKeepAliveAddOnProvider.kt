package com.calverex.smart.panel.common.api.addon

import com.calverex.smart.api.service.MicroService

/** Makes the keep-alive add-on of a panel page, one per page. */
abstract class CdmKeepAliveAddOnProvider : MicroService() {

    abstract fun createAddOn(): CdmKeepAliveAddOn
}
