package com.calverex.smart.activator.panel.search.presenter

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import com.calverex.stencil.base.activity.BaseActivity

/**
 * A pairing page with a presenter: builds its layout, title bar and data, then its views and
 * listeners, in that order.
 */
abstract class DefaultBaseActivityImplWithPresenter<P> : BaseActivity() {

    private var presenter: P? = null

    abstract fun getLayoutId(): Int

    abstract fun initTitleBar()

    abstract fun initData()

    abstract fun initView()

    open fun initListener() {}

    fun getPresenter(): P? = presenter

    fun setPresenter(presenter: P) {
        this.presenter = presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initSystemBarColor()
        initTitleBar()
        initData()
        initView()
        initListener()
    }

    /** A back icon at the start of the toolbar. */
    fun setDisplayLeftFirstIcon(listener: View.OnClickListener): ImageView {
        val icon = ImageView(this)
        icon.setImageResource(android.R.drawable.ic_menu_revert)
        icon.isFocusable = true
        icon.setOnClickListener(listener)
        getToolBar()?.addView(
            icon, 0,
            Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT)
        )
        return icon
    }
}
