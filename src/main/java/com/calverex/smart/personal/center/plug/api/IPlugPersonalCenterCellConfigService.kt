/*
 * Declares a micro-service whose implementation supplies the personal-center page's ICellShow
 * list, CustomCell list and optional title as read-only properties.
 */
package com.calverex.smart.personal.center.plug.api

import com.calverex.smart.api.service.MicroService
import com.calverex.smart.archer.api.extension.CustomCell
import com.calverex.smart.archer.api.extension.ICellShow

/**
 * Description: 配置我的页面中的Cell
 */
abstract class IPlugPersonalCenterCellConfigService : MicroService() {

    abstract val cellShows: List<ICellShow>

    abstract val customCells: List<CustomCell>

    abstract val title: String?

}
