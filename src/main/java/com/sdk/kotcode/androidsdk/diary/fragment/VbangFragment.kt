/*
 * Lists every stored diary note in a vertical RecyclerView, loading the rows from Sugar ORM each
 * time the view is created.
 */
package com.sdk.kotcode.androidsdk.diary.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.orm.SugarRecord
import com.sdk.kotcode.androidsdk.R
import com.sdk.kotcode.androidsdk.diary.OrderRvAdapter
import com.sdk.kotcode.androidsdk.diary.beans.DiaryNote

/** The 查看 tab: every saved note, read anew each time the tab is shown. */
class VbangFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val recyclerView = inflater.inflate(R.layout.fragment_vbang, container, false) as RecyclerView
        // Without a layout manager the RecyclerView lays out no rows.
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The list is a snapshot: notes saved later appear only when onCreateView runs again.
        recyclerView.adapter = OrderRvAdapter(R.layout.item_diary_note, ArrayList(SugarRecord.listAll(DiaryNote::class.java)))
        return recyclerView
    }
}
