package com.zenlanex.smart.gzlminiapp.core.view

import androidx.appcompat.app.AppCompatActivity

/**
 * Activity that hosts a mini app's page fragments: it knows the fragment shown last, whether the
 * mini app's package is ready and whether its first page has finished loading.
 */
abstract class GZLBaseActivity : AppCompatActivity() {
    private var currentFragment: GZLBaseFragment? = null
    private var packageReady = false
    private var pageFinished = false

    fun setCurrentFragment(fragment: GZLBaseFragment) {
        currentFragment = fragment
    }

    fun getCurrentFragment(): GZLBaseFragment? = currentFragment

    open fun onPackageReady() {
        packageReady = true
    }

    fun isPackageReady(): Boolean = packageReady

    open fun hideLaunchLoading() {
        pageFinished = true
    }

    fun isPageFinished(): Boolean = pageFinished
}
