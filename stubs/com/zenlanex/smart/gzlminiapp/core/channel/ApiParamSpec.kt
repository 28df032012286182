// Stand-in for the mini app engine: one API call of a page, "<plugin>.<method>" with its JSON params.
package com.zenlanex.smart.gzlminiapp.core.channel

class ApiParamSpec(val pluginName: String, val methodName: String, val params: String?)
