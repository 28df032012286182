// Stand-in for the mini app engine: the JS framework versions; none is a preview one here.
package com.zenlanex.smart.gzlminiapp.core.framework

object GZLFrameworkManager {
    enum class FrameworkVersionStatus { RELEASE, PREVIEW }

    @JvmStatic
    fun getFrameworkVersionStatus(version: String?): FrameworkVersionStatus =
        if (version?.contains("preview") == true) FrameworkVersionStatus.PREVIEW else FrameworkVersionStatus.RELEASE
}
