/*
 * Shows the privacy statement with its layout extended under a coloured status bar. Tapping the
 * toolbar's navigation icon closes the screen. Resume and pause are reported to MobclickAgent in
 * matching pairs.
 */
package com.sdk.kotcode.androidsdk.diary

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View

import com.sdk.kotcode.androidsdk.R
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.privacy_statement.*

class PrivacyStatementActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.privacy_statement)

        //内容延伸至状态栏下方，并设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = ContextCompat.getColor(this, R.color.mainColor)
        }

        // Finishing returns to whichever screen started this one.
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with MobclickAgent.onPause below, so each visible stretch is counted once.
        MobclickAgent.onResume(this);
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this);
    }
}
