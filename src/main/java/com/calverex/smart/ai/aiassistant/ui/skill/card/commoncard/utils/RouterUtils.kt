/*
 * Opens a link according to its numeric link type. route builds one router per supported type,
 * keeps the first whose matches accepts the type, and calls its open. App and RN links go to
 * UrlRouter unchanged, and H5 links are wrapped in a bundle for the thingweb route. Mini app links
 * get a timestamp query parameter before UrlRouter.open. A type with no router does nothing beyond
 * the log line.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.utils

import android.content.Context
import android.net.Uri
import android.os.Bundle

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.router.UrlRouter

import kotlin.jvm.JvmStatic

object RouterUtils {

    @JvmStatic
    fun route(context: Context, linkType: Int, link: String) {
        L.i("RouterUtils", "router: $linkType , $link")
        // An unknown type, such as 7, finds no router, so the ?. call skips open and nothing is
        // thrown.
        RouterType.findRouter(linkType)?.open(context, link)
    }

    private enum class LinkType(val linkType: Int) {
        MINI_APP(0),
        RN(1),
        APP(2),
        H5(3);
    }

    private abstract class RouterType {
        abstract fun matches(): Boolean

        abstract fun open(context: Context, link: String)

        companion object {

            // A fresh list is built on every call. Each router compares against a different
            // LinkType value, so at most one matches and the list order does not change the
            // result.
            fun createRouters(linkType: Int): List<RouterType> {
                return listOf(
                    AppRouterType(linkType),
                    H5RouterType(linkType),
                    MiniAppRouter(linkType),
                    RNRouterType(linkType)
                )
            }

            fun findRouter(linkType: Int): RouterType? {
                return createRouters(linkType).firstOrNull { it.matches() }
            }
        }
    }

    private class AppRouterType(private val linkType: Int) : RouterType() {
        override fun matches(): Boolean {
            return linkType == RouterUtils.LinkType.APP.linkType
        }

        override fun open(context: Context, link: String) {
            // APP and RN links take this same path, passing the link string itself as the route
            // target.
            UrlRouter.execute(UrlRouter.makeBuilder(context, link))
        }
    }

    private class RNRouterType(private val linkType: Int) : RouterType() {
        override fun matches(): Boolean {
            return linkType == RouterUtils.LinkType.RN.linkType
        }

        override fun open(context: Context, link: String) {
            UrlRouter.execute(UrlRouter.makeBuilder(context, link))
        }

    }

    private class H5RouterType(private val linkType: Int) : RouterType() {
        override fun matches(): Boolean {
            return linkType == RouterUtils.LinkType.H5.linkType
        }

        override fun open(context: Context, link: String) {
            val bundle = Bundle().apply {
                putString("Uri", link)
            }
            // The route target is the fixed "thingweb", and the link travels in the bundle under
            // the key "Uri".
            UrlRouter.execute(UrlRouter.makeBuilder(context, "thingweb", bundle))
        }
    }

    private class MiniAppRouter(private val linkType: Int) : RouterType() {
        override fun matches(): Boolean {
            return linkType == RouterUtils.LinkType.MINI_APP.linkType
        }

        override fun open(context: Context, link: String) {
            val url = Uri.parse(link)
                .buildUpon()
                .appendQueryParameter("specificId", System.currentTimeMillis().toString())
                .build()
                .toString()
            L.i("RouterUtils", "MiniAppRouter: link=$link  url=$url")
            UrlRouter.open(context, url)
        }
    }
}
