/*
 * Tests the diary's main activity under Robolectric. Each test builds a fresh activity; drives its
 * tabs, the toolbar save item, the calendar and the back key; then checks the title text, the
 * fragment in the container, the stored Sugar rows and the latest toast.
 */
package com.sdk.kotcode.androidsdk.diary

import android.content.pm.PackageManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.KeyEvent
import android.widget.CalendarView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import com.orm.SugarRecord
import com.sdk.kotcode.androidsdk.R
import com.sdk.kotcode.androidsdk.click
import com.sdk.kotcode.androidsdk.diary.beans.DiaryNote
import com.sdk.kotcode.androidsdk.diary.fragment.FragmentUtil
import com.sdk.kotcode.androidsdk.diary.fragment.HomeFragment
import com.sdk.kotcode.androidsdk.diary.fragment.MvFragment
import com.sdk.kotcode.androidsdk.diary.fragment.VbangFragment
import com.sdk.kotcode.androidsdk.diary.fragment.YuedanFragment
import com.sdk.kotcode.androidsdk.idle
import com.sdk.kotcode.androidsdk.next
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class DiaryTest {
    /**
     * Kept so the teardown can drive the same activity through the rest of its lifecycle; activity
     * reads it anew on each use.
     */
    private lateinit var controller: ActivityController<MainDiaryActivity>
    private val activity get() = controller.get()

    @Before
    fun start() {
        // setup runs create, start, resume and makes the activity visible, so the first tab's
        // fragment is attached before any test body runs.
        controller = Robolectric.buildActivity(MainDiaryActivity::class.java).setup()
    }

    @After
    fun stop() {
        controller.pause().stop().destroy()
    }

    /**
     * The activity writes each tab's name into welcome_title.
     */
    private fun title() = activity.findViewById<TextView>(R.id.welcome_title).text.toString()
    private fun saveItem() = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.setting)
    /**
     * The fragment currently placed in the container, which is what each tab switch replaces.
     */
    private fun shown() = activity.supportFragmentManager.findFragmentById(R.id.container)
    private fun field(id: Int) = activity.findViewById<EditText>(id)

    private fun save(title: String, content: String) {
        field(R.id.et_title).setText(title)
        field(R.id.et_content).setText(content)
        // Invokes the save item's action through the menu rather than by finding its view in the
        // toolbar.
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.setting, 0)
    }

    @Test
    fun opensOnTheHomeTabWithTheSaveItemHidden() {
        // The home tab comes first, with the save item hidden because there is nothing to save
        // there.
        assertEquals("实时计划", title())
        assertTrue(shown() is HomeFragment)
        assertFalse(saveItem().isVisible)
    }

    @Test
    fun tabsSwitchFormListAndTitle() {
        // click runs the looper afterwards, so the fragment transaction has finished before the
        // asserts.
        activity.click(R.id.tab_mv)
        assertEquals("记录", title())
        assertTrue(shown() is MvFragment)
        // The save item shows only on the form tab.
        assertTrue(saveItem().isVisible)

        activity.click(R.id.tab_vbang)
        assertEquals("查看", title())
        assertTrue(shown() is VbangFragment)
        assertFalse(saveItem().isVisible)
    }

    @Test
    fun pickingADayOpensTheFormAndDatesTheNote() {
        val calendar = shown()!!.view as CalendarView
        // CalendarView keeps its date listener on an internal delegate, so the test reaches it
        // through reflection and calls it as if a day were tapped.
        val delegate = ReflectionHelpers.getField<Any>(calendar, "mDelegate")
        // Month 0 is January, so HomeFragment records 2026-01-05.
        ReflectionHelpers.getField<CalendarView.OnDateChangeListener>(delegate, "mOnDateChangeListener")
            .onSelectedDayChange(calendar, 2026, 0, 5)
        // Lets the activity's switch to the form tab, made in the callback, complete.
        idle()
        assertEquals("记录", title())
        assertTrue(shown() is MvFragment)

        save("周一", "开会")
        // The note carries the picked day rather than today.
        assertEquals("2026-01-05", SugarRecord.listAll(DiaryNote::class.java).single().time)
    }

    @Test
    fun savingStoresTheNoteAndClearsTheForm() {
        activity.click(R.id.tab_mv)
        save("标题", "内容")

        val note = SugarRecord.listAll(DiaryNote::class.java).single()
        assertEquals("标题", note.title)
        assertEquals("内容", note.content)
        // With no day picked, the note takes HomeFragment.time from the shared FragmentUtil
        // instance, which is today.
        assertEquals(FragmentUtil.fragmentUtil.homeFragment.time, note.time)
        assertEquals("已保存", ShadowToast.getTextOfLatestToast())
        assertEquals("", field(R.id.et_title).text.toString())
        // A successful save clears both fields for the next note.
        assertEquals("", field(R.id.et_content).text.toString())
    }

    @Test
    fun aFailedSaveKeepsTheFormAndSaysSo() {
        activity.click(R.id.tab_mv)
        SugarRecord.executeQuery("DROP TABLE DIARY_NOTE") // a schema error: the next save throws
        // The save throws inside the activity, which catches it, shows 保存失败 and leaves the fields
        // as they were.
        save("标题", "内容")

        assertEquals("保存失败", ShadowToast.getTextOfLatestToast())
        assertEquals("标题", field(R.id.et_title).text.toString())
        assertEquals("内容", field(R.id.et_content).text.toString())
    }

    @Test
    fun theListShowsEverySavedNote() {
        activity.click(R.id.tab_mv)
        save("一", "甲")
        save("二", "乙")
        // The list tab reads the rows when its view is created, so both notes are present.
        activity.click(R.id.tab_vbang)

        val list = shown()!!.view as RecyclerView
        assertEquals(2, list.adapter!!.itemCount)
        // Creates and binds a row by hand because the list is never laid out here; position 1 is
        // checked against the second row that listAll returns.
        val row = list.adapter!!.createViewHolder(list, 0)
        list.adapter!!.bindViewHolder(row, 1)
        assertEquals("二", row.itemView.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("乙", row.itemView.findViewById<TextView>(R.id.tv_content).text.toString())
        assertEquals(SugarRecord.listAll(DiaryNote::class.java)[1].time, row.itemView.findViewById<TextView>(R.id.tv_time).text.toString())
    }

    @Test
    fun theAboutTabOpensItsPageAndTheShownTabReturns() {
        activity.click(R.id.tab_vbang)
        activity.click(R.id.tab_yuedan)
        // The about page opens as its own activity, which next builds; the main activity stays
        // underneath.
        next(activity, YuedanFragment::class.java)
        // Pausing and resuming stands for coming back from that page; the tab shown before it must
        // still be selected and shown.
        controller.pause().resume()
        idle()
        assertTrue(activity.findViewById<TextView>(R.id.tab_vbang).isSelected)
        assertEquals("查看", title())
        assertTrue(shown() is VbangFragment)
    }

    @Test
    fun agreementPagesOpenFromAboutAndCloseByTheirToolbar() {
        activity.click(R.id.tab_yuedan)
        val about = next(activity, YuedanFragment::class.java)
        // Each page is opened from the about page and closed in turn.
        for ((entry, page) in listOf(R.id.tv_agreement to UserAgreementActivity::class.java, R.id.tv_privacy to PrivacyStatementActivity::class.java)) {
            about.click(entry)
            val opened = next(about, page)
            val toolbar = opened.findViewById<Toolbar>(R.id.toolbar)
            (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
            assertTrue(opened.isFinishing)
        }
        about.click(R.id.tv_back)
        // tv_back finishes the about page itself.
        assertTrue(about.isFinishing)
    }

    @Test
    fun backTwiceWithinTwoSecondsExits() {
        val back = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)
        // The first press only shows the hint toast.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, back)
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        Thread.sleep(2100) // the app reads the real clock
        // Once more than two seconds have passed, the next press counts as a first press again, so
        // the same hint appears and the activity stays open.
        ShadowToast.reset()
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, back)
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // A press within two seconds of the previous one finishes the activity.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, back)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun umengSessionsRunWithNoAppKey() {
        val info = activity.packageManager.getApplicationInfo(activity.packageName, PackageManager.GET_META_DATA)
        // The manifest carries no UMENG_APPKEY; the test requires only that pausing and resuming
        // throw nothing without it.
        assertNull(info.metaData.getString("UMENG_APPKEY"))
        controller.pause().resume()
    }
}
