/*
 * Flat card row that shows a title and an icon taken from the SecurityMoreItemView XML attributes,
 * plus tag text set from code. The constructor reads the attributes and then inflates layout s
 * into the card. Only after that do the lazy view lookups run.
 */
package com.calverex.security.armed.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.calverex.security.armed.R

class SecurityMoreItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    private var title: String = ""
    private val titleView: TextView by lazy {
        findViewById<TextView>(R.id.Z0)
    }
    private val iconView: ImageView by lazy {
        findViewById<ImageView>(R.id.X)
    }
    private val tagView: TextView by lazy {
        findViewById<TextView>(R.id.c1)
    }
    private var iconResId: Int = 0

    init {
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.SecurityMoreItemView)
        // A missing title becomes an empty string and a missing icon becomes resource 0. The typed
        // array is recycled once both values are read.
        this.title = typeArray.getString(R.styleable.SecurityMoreItemView_securityMoreTitle) ?: ""
        this.iconResId = typeArray.getResourceId(R.styleable.SecurityMoreItemView_securityMoreIcon, 0)
        typeArray.recycle()
        cardElevation = 0f;
        elevation = 0f

        initView()
    }

    private fun initView(){
        LayoutInflater.from(this.context).inflate(R.layout.s, this, true)
        titleView.text = title
        iconView.setImageResource(iconResId)
    }

    fun setTagStr(tag: String?){
        tagView.text = tag
    }
}
