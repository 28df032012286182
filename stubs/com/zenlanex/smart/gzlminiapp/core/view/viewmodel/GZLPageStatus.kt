// Stand-in for the mini app engine: where a page's load stands.
package com.zenlanex.smart.gzlminiapp.core.view.viewmodel

enum class GZLPageStatus { PAGE_LOADING, PAGE_RENDER_FINISH, PAGE_DRAW_FINISH, PAGE_FAILURE }
