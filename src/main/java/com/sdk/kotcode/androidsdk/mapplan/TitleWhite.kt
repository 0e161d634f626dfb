/*
 * Sets a white status bar and lets the layout extend under it on API 21 and above; older versions
 * are left as they are.
 */
package com.sdk.kotcode.androidsdk.mapplan

import android.app.Activity
import android.os.Build
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.Window
import com.sdk.kotcode.androidsdk.R

/** The white status bar of the plans screens, with the layout drawn under it. */
fun titelW(activity: Activity, window: Window) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = ContextCompat.getColor(activity, R.color.white)
    }
}
