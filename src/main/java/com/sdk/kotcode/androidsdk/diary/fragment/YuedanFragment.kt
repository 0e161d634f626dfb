/*
 * Shows an about page: its back entry closes the page and its two other entries open the agreement
 * page and the privacy page, with no extras.
 */
package com.sdk.kotcode.androidsdk.diary.fragment

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.sdk.kotcode.androidsdk.R
import com.sdk.kotcode.androidsdk.diary.PrivacyStatementActivity
import com.sdk.kotcode.androidsdk.diary.UserAgreementActivity
import kotlinx.android.synthetic.main.activity_yuedan.*
import org.jetbrains.anko.startActivity

/** The 关于 tab, an Activity despite its name: opens the user agreement and the privacy statement. */
class YuedanFragment : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The synthetic view properties used below resolve against this layout, so it must be set
        // first.
        setContentView(R.layout.activity_yuedan)
        tv_back.setOnClickListener { finish() }
        tv_agreement.setOnClickListener { startActivity<UserAgreementActivity>() }
        tv_privacy.setOnClickListener { startActivity<PrivacyStatementActivity>() }
    }
}
