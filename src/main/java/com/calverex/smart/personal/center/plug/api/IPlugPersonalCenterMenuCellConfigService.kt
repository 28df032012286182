/*
 * Marked deprecated in favour of IPlugPersonalCenterCellConfigService, this service exposes the
 * same three values through getter functions, with the lists typed as MutableList instead of
 * read-only List.
 */
package com.calverex.smart.personal.center.plug.api

import com.calverex.smart.api.service.MicroService
import com.calverex.smart.archer.api.extension.CustomCell
import com.calverex.smart.archer.api.extension.ICellShow

/**
 * Description: 配置菜单 Cell
 */
@Deprecated("use IPlugPersonalCenterCellConfigService")
abstract class IPlugPersonalCenterMenuCellConfigService : MicroService() {

    abstract fun getCellShows(): MutableList<ICellShow>

    abstract fun getCustomCells(): MutableList<CustomCell>

    abstract fun getTitle(): String?

}
