/*
 * Keeps one instance of each diary tab fragment in a singleton held by the companion, so every
 * caller of getFragment gets the same fragment objects and the state they hold.
 */
package com.sdk.kotcode.androidsdk.diary.fragment

import android.support.v4.app.Fragment
import com.sdk.kotcode.androidsdk.R

/** The diary's tab fragments, one shared instance of each. */
class FragmentUtil private constructor() {
    val homeFragment = HomeFragment()
    val mvFragment = MvFragment()
    val vbangFragment = VbangFragment()

    /**
     * Any other id, the home tab's included, falls through to homeFragment.
     */
    fun getFragment(tabId: Int): Fragment = when (tabId) {
        R.id.tab_mv -> mvFragment
        R.id.tab_vbang -> vbangFragment
        else -> homeFragment
    }

    companion object {
        val fragmentUtil = FragmentUtil()
    }
}
