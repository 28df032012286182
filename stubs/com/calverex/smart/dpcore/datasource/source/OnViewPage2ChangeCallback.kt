// Stand-in for the maker's dynamic page container library: listener of the page's pager.
package com.calverex.smart.dpcore.datasource.source

interface OnViewPage2ChangeCallback {
    fun onPageSelected(position: Int) {}

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    fun onPageScrollStateChanged(state: Int) {}
}
