/*
 * Micro-service contract with the same three read-only properties as the page cell configuration,
 * here used for the toolbar menu cells and their title.
 */
package com.calverex.smart.personal.center.plug.api

import com.calverex.smart.api.service.MicroService
import com.calverex.smart.archer.api.extension.CustomCell
import com.calverex.smart.archer.api.extension.ICellShow

/**
 * Description: 配置工具栏M菜单项修改
 */
abstract class IPlugPersonalCenterToolbarMenuCellConfigService : MicroService() {

    abstract val cellShows: List<ICellShow>

    abstract val customCells: List<CustomCell>

    abstract val title: String?

}
