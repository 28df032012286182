// Stand-in for the mini app engine: navigateTo with an animation.
package com.zenlanex.smart.gzlminiapp.core.api.navigator

import com.zenlanex.smart.gzlminiapp.core.api.callback.IChannelCallback

interface INavigatorSpec2 {
    fun navigateTo(url: String?, type: String?, animType: String?, callback: IChannelCallback)
}
