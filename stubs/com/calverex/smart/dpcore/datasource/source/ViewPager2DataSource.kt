// Stand-in for the maker's dynamic page container library: the shared pager of a page.
package com.calverex.smart.dpcore.datasource.source

import com.calverex.smart.dpcore.datasource.AbstractShareDataSource

class ViewPager2DataSource : AbstractShareDataSource<Page2ChangeCallback, String>() {
    init {
        postResult(Page2ChangeCallback())
    }
}
