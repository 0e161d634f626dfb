/*
 * Shows a calendar, keeps the chosen day as a yyyy-MM-dd string, and tells the hosting activity
 * through a callback interface each time the day changes.
 */
package com.sdk.kotcode.androidsdk.diary.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CalendarView
import com.sdk.kotcode.androidsdk.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The 实时计划 tab: a calendar. The picked day becomes the time of the next saved note. */
class HomeFragment : Fragment() {
    /**
     * Starts as today, so a note saved before any day is picked is dated today.
     */
    var time: String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())

    interface OnChangeMainActivityDatas1 {
        fun ChangeDatas1()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout's root view must be a CalendarView for this cast to hold.
        val calendar = inflater.inflate(R.layout.fragment_home, container, false) as CalendarView
        // Months arrive zero-based, hence month + 1: year 2026, month 0, day 5 becomes 2026-01-05.
        // The host activity must implement OnChangeMainActivityDatas1, or the cast in this
        // listener throws.
        calendar.setOnDateChangeListener { _, year, month, dayOfMonth ->
            time = String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth)
            (activity as OnChangeMainActivityDatas1).ChangeDatas1()
        }
        return calendar
    }
}
