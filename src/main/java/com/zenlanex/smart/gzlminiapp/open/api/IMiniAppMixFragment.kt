package com.zenlanex.smart.gzlminiapp.open.api

import androidx.fragment.app.Fragment

/**
 * A mini app page shown for several devices at once inside a host page.
 */
interface IMiniAppMixFragment {
    fun getFragment(): Fragment
}
