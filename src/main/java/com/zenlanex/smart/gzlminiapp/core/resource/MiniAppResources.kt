/*
 * Groups the info, i18n data, package directory, config and function-app resources into one
 * holder; each part is required, non-null and read-only after construction.
 */
package com.zenlanex.smart.gzlminiapp.core.resource

import com.zenlanex.smart.gzlminiapp.core.bean.GZLMiniAppConfig
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.resource.task.FunctionAppResources

class MiniAppResources(
    val miniAppInfo: MiniAppInfo,
    val miniAppI18n: I18nResource,
    val miniAppPackage: MiniAppPackage,
    val miniAppConfig: GZLMiniAppConfig,
    val functionAppResources: FunctionAppResources,
)
