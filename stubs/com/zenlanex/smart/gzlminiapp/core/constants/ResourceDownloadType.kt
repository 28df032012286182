// Stand-in for the mini app engine: which kind of package a resource root belongs to.
package com.zenlanex.smart.gzlminiapp.core.constants

enum class ResourceDownloadType { MINIAPP, FUNCTIONAL }
