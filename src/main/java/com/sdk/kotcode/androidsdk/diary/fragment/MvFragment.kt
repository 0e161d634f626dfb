/*
 * Inflates the note form and nothing more; the hosting activity reads the title and content fields
 * from it when saving and clears them after a successful save.
 */
package com.sdk.kotcode.androidsdk.diary.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sdk.kotcode.androidsdk.R

/** The 记录 tab: the title and content of a new note, saved by the activity's save item. */
class MvFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_mv, container, false)
}
