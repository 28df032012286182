/*
 * Loads an avatar into an ImageView with Glide and crops it to a circle. A null or blank URL shows
 * the default avatar drawable, or clears the view when no default resolves. A real URL loads with
 * that default as placeholder and error image when one exists. The default is looked up by name in
 * the view's package first, then taken from this module's R class.
 */
package com.calverex.smart.homepage.light.profile

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calverex.smart.light.scene.home.R

internal object TvAvatarImageHelper {

    fun loadAvatar(
        avatarImageView: ImageView,
        avatarUrl: String?,
    ) {
        val context = avatarImageView.context
        val defaultAvatarRes = getDefaultAvatarRes(context)
        val options = RequestOptions().circleCrop()

        if (avatarUrl.isNullOrBlank()) {
            if (defaultAvatarRes != 0) {
                Glide.with(avatarImageView)
                    .load(defaultAvatarRes)
                    .apply(options)
                    .into(avatarImageView)
            } else {
                // Clearing cancels any pending request before the drawable is nulled, so an
                // earlier load cannot fill the view afterwards.
                Glide.with(avatarImageView).clear(avatarImageView)
                avatarImageView.setImageDrawable(null)
            }
            return
        }

        if (defaultAvatarRes != 0) {
            Glide.with(avatarImageView)
                .load(avatarUrl)
                .apply(options)
                .placeholder(defaultAvatarRes)
                .error(defaultAvatarRes)
                .into(avatarImageView)
        } else {
            Glide.with(avatarImageView)
                .load(avatarUrl)
                .apply(options)
                .into(avatarImageView)
        }
    }

    /**
     * Returns 0 when no default is available, and loadAvatar then skips the placeholder and error
     * images.
     */
    private fun getDefaultAvatarRes(context: Context): Int {
        val namedRes = context
            .resources
            .getIdentifier(
                "personal_user_icon_default",
                "drawable",
                context.packageName,
            )
        if (namedRes != 0) {
            return namedRes
        }

        // This is reached only when the named lookup returns 0. Any failure while reading the
        // resource id yields 0.
        return runCatching { R.drawable.default_avatar }.getOrDefault(0)
    }
}
