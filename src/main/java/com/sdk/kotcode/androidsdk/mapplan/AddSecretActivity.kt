/*
 * Reuses the note editor with its extras and results unchanged, and only retitles the screen after
 * the parent has set it up.
 */
package com.sdk.kotcode.androidsdk.mapplan

import android.os.Bundle
import android.widget.TextView
import com.sdk.kotcode.androidsdk.R

/** The note editor, titled for secrets. */
class AddSecretActivity : AddNoteActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tv_title).text = "小秘密"
    }
}
