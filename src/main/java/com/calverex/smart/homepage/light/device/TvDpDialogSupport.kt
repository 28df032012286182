/*
 * Keeps only pages whose content type is TYPE_SWITCH, in their original order.
 */
package com.calverex.smart.homepage.light.device

import com.calverex.smart.uispecs.component.dialog.bean.ContentTypeEnum
import com.calverex.smart.uispecs.component.dialog.bean.ContentViewPagerBean

fun filterSwitchItems(data: List<ContentViewPagerBean>): List<ContentViewPagerBean> =
    data.filter { it.getContentType() == ContentTypeEnum.TYPE_SWITCH }
