// Stand-in for the mini app engine: the function apps a mini app's resources bring, by function key.
package com.zenlanex.smart.gzlminiapp.core.resource.task

import com.zenlanex.smart.gzlminiapp.core.bean.FunctionApp

class FunctionAppResources(val functionApps: Map<String, FunctionApp> = emptyMap())
