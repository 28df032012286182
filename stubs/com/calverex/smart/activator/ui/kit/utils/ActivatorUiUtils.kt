// Stands in for the activator UI kit's view and context helpers.
package com.calverex.smart.activator.ui.kit.utils

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.calverex.smart.api.router.UrlRouter

fun Context.getScreenWidth(): Int = resources.displayMetrics.widthPixels

/** Opens a web page, or a route URL (thingSmart://...), in the program. */
fun Context.openUrl(url: String) {
    if (url.startsWith(UrlRouter.getScheme() + "://")) {
        UrlRouter.open(this, url)
    } else {
        UrlUtil.openWebPage(this, url, "")
    }
}

/** The text followed by a clickable part that runs onClick. */
fun setTextWithClickableSpan(textView: TextView, text: String?, clickableText: String?, onClick: () -> Unit) {
    val builder = SpannableStringBuilder(text.orEmpty())
    val start = builder.length
    builder.append(clickableText.orEmpty())
    builder.setSpan(object : ClickableSpan() {
        override fun onClick(widget: View) {
            onClick()
        }
    }, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    textView.text = builder
    textView.movementMethod = LinkMovementMethod.getInstance()
}
