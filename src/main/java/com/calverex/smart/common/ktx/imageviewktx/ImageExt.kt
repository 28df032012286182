package com.calverex.smart.common.ktx.imageviewktx

import android.net.Uri
import android.widget.ImageView

/**
 * Shows the placeholder, then the image at url when it is a local file or content address.
 */
fun ImageView.loadImage(url: String?, placeholder: Int = 0) {
    setImageResource(placeholder)
    if (!url.isNullOrEmpty() && (url.startsWith("file:") || url.startsWith("content:") || url.startsWith("/"))) {
        setImageURI(Uri.parse(url))
    }
}

/**
 * Shows the image at url when it is a local file or content address; other addresses leave the view as it is.
 */
fun ImageView.load(url: String?) {
    if (!url.isNullOrEmpty() && (url.startsWith("file:") || url.startsWith("content:") || url.startsWith("/"))) {
        setImageURI(Uri.parse(url))
    }
}
