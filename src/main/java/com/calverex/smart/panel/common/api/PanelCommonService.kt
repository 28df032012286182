package com.calverex.smart.panel.common.api

import com.calverex.smart.api.service.MicroService

/**
 * Common services of device panels.
 */
abstract class PanelCommonService : MicroService() {

    /**
     * A panel host that goes on to its guide check once the privacy consent is settled.
     */
    interface AuthorizeCallback {
        fun onNeedCheckGuide()
    }
}
