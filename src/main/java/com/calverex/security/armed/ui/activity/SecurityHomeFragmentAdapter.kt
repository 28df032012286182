/*
 * Serves a fixed list of fragments as pages, keeping only the current page resumed.
 */
package com.calverex.security.armed.ui.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The security home's tabs, in the order given.
 */
class SecurityHomeFragmentAdapter(fragmentManager: FragmentManager, private val fragments: List<Fragment>) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * Ids follow the fragment's class name, not its position, so fragments of one class share an
     * id.
     */
    override fun getItemId(position: Int): Long = fragments[position].javaClass.name.hashCode().toLong()
}
