package com.calverex.smart.panel.common.guide

import androidx.appcompat.app.AppCompatActivity

/**
 * A panel's guide page: the product it guides (extra pid) and, when the caller gives one, the size
 * of its guide box (extra size: width and height in px).
 */
abstract class BaseGuideActivity : AppCompatActivity() {

    fun getPid(): String = intent.getStringExtra("pid") ?: ""

    fun getGuideSize(): IntArray? = intent.getIntArrayExtra("size")?.takeIf { it.size == 2 }
}
