/*
 * Robolectric tests drive the plan list activity through its views and check both the screen and
 * the stored list. launch() writes any given plans as Gson JSON under the "plans" key via SPUtils
 * before it builds and sets up PlansMapActivity, so the activity starts from that store. Adds and
 * edits go through AddPlanActivity, and then the list adapter and stored() are compared. Toasts,
 * dialogs, started activities and permission requests are read from Robolectric shadows. The
 * permission tests hinge on what the application shadow grants before launch.
 */
package com.sdk.kotcode.androidsdk.mapplan

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import com.amap.api.maps2d.MapView
import com.google.gson.Gson
import com.sdk.kotcode.androidsdk.R
import com.sdk.kotcode.androidsdk.answer
import com.sdk.kotcode.androidsdk.click
import com.sdk.kotcode.androidsdk.idle
import com.sdk.kotcode.androidsdk.next
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class PlansTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The refusal test grants only the first three of these, and the map test grants all four.
     */
    private val permissions = arrayOf(
        Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    private fun launch(vararg plans: PlanEntity): PlansMapActivity {
        // Without plans the store is left alone, so a launch with no arguments relies on
        // Robolectric starting each test with empty preferences.
        if (plans.isNotEmpty()) SPUtils.put(context, "plans", Gson().toJson(plans))
        return Robolectric.buildActivity(PlansMapActivity::class.java).setup().get()
    }

    /**
     * The !! makes a missing key fail the test instead of comparing as null.
     */
    private fun stored() = stored("plans")!!

    private fun PlansMapActivity.list() = findViewById<RecyclerView>(R.id.recyclerView)
    private fun PlansMapActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * findViewHolderForAdapterPosition gives null for a row that has not been laid out, and !!
     * turns that into a test failure.
     */
    private fun PlansMapActivity.row(position: Int) = list().findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Adds one plan through the editor with the rb_2 status; the block handed to answer works on
     * the started AddPlanActivity.
     */
    private fun add(activity: PlansMapActivity, name: String) {
        activity.click(R.id.tv_add)
        answer(activity, AddPlanActivity::class.java) {
            it.findViewById<EditText>(R.id.et_name).setText(name)
            it.findViewById<RadioGroup>(R.id.rg_status).check(R.id.rb_2)
            it.click(R.id.tv_save)
        }
    }

    @Test
    fun startShowsTheTitleBarAndTheEmptyText() {
        val activity = launch()
        assertEquals(listOf("地图", "实时计划", "我的"), listOf(R.id.tv_left, R.id.tv_title, R.id.tv_right).map { activity.text(it) })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_no_plan).visibility)
        assertEquals(View.GONE, activity.list().visibility)
    }

    @Test
    fun startListsTheStoredPlans() {
        val activity = launch(PlanEntity(planName = "读书"), PlanEntity(planName = "跑步"))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_no_plan).visibility)
        assertEquals(2, activity.list().adapter!!.itemCount)
        // Row 1 is the second stored plan, and its name is shown after a label prefix.
        assertEquals("计划名称：跑步", activity.row(1).findViewById<TextView>(R.id.tv_name).text.toString())
    }

    @Test
    fun addedPlansAreListedAndStored() {
        val activity = launch()
        add(activity, "读书")
        add(activity, "跑步")
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("读书", "跑步"), stored().map { it.planName })
        // Status 2 comes from the rb_2 choice made in add().
        assertEquals(2, stored()[1].status)
        assertEquals("进行中", stored()[1].statusStr)
        // dateLong must equal the stored date parsed as yyyy-MM-dd at local midnight; for
        // "2026-12-01" that is the epoch milliseconds of that day's start in the default time
        // zone.
        assertEquals(SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(stored()[1].date)!!.time, stored()[1].dateLong)
        assertEquals(View.VISIBLE, activity.list().visibility)
        assertEquals(2, activity.list().adapter!!.itemCount)
    }

    @Test
    fun aPlanWithoutANameIsRefused() {
        val activity = launch()
        activity.click(R.id.tv_add)
        val editor = next(activity, AddPlanActivity::class.java)
        editor.click(R.id.tv_save)
        assertEquals("请输入计划名称", ShadowToast.getTextOfLatestToast())
        assertFalse(editor.isFinishing)
    }

    @Test
    fun editingFillsTheEditorAndUpdatesTheRowAndTheStore() {
        val activity = launch(PlanEntity(planName = "读书"), PlanEntity(planName = "跑步", planRemark = "五公里", status = 3, date = "2026-12-01"))
        // A row's tv_right opens the editor for that plan, and its tv_left, used in the delete
        // test, asks to delete it.
        activity.row(1).findViewById<View>(R.id.tv_right).performClick()
        answer(activity, AddPlanActivity::class.java) {
            assertEquals("五公里", it.findViewById<EditText>(R.id.et_remark).text.toString())
            assertEquals(R.id.rb_3, it.findViewById<RadioGroup>(R.id.rg_status).checkedRadioButtonId)
            it.findViewById<EditText>(R.id.et_name).setText("游泳")
            it.click(R.id.tv_save)
        }
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("读书", "游泳"), stored().map { it.planName })
        // Saving keeps the edited plan's date.
        assertEquals("2026-12-01", stored()[1].date)
        assertEquals("计划名称：游泳", activity.row(1).findViewById<TextView>(R.id.tv_name).text.toString())
    }

    @Test
    fun deletingAsksFirstAndShowsTheEmptyTextAtZero() {
        val activity = launch(PlanEntity(planName = "读书"))
        activity.row(0).findViewById<View>(R.id.tv_left).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The first dialog is answered with its positive button, and the single plan must still be
        // stored.
        assertEquals(1, stored().size)

        activity.row(0).findViewById<View>(R.id.tv_left).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertTrue(stored().isEmpty())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_no_plan).visibility)
    }

    @Test
    fun statusesHaveTheirColours() {
        // Each pair is a status and its expected label colour; statusStr embeds the status so that
        // each row's text shows which plan it holds.
        val statuses = listOf(1 to "#1393ff", 2 to "#FD8B63", 3 to "#666666", 7 to "#2f2f2f")
        val activity = launch(*statuses.map { PlanEntity(status = it.first, statusStr = "状态${it.first}") }.toTypedArray())
        val list = activity.list()
        statuses.forEachIndexed { i, (status, colour) ->
            val row = list.adapter!!.createViewHolder(list, 0)
            list.adapter!!.bindViewHolder(row, i)
            val view = row.itemView.findViewById<TextView>(R.id.tv_status)
            assertEquals("状态$status", view.text.toString())
            assertEquals(Color.parseColor(colour), view.currentTextColor)
        }
    }

    @Test
    fun theMapOpensWhenEveryPermissionIsGranted() {
        // With all four permissions granted, the RxPermissions stub emits true at once and the map
        // opens without a request.
        shadowOf(context).grantPermissions(*permissions)
        val activity = launch()
        activity.click(R.id.tv_left)
        val map = next(activity, MapActivity::class.java)
        assertTrue(map.findViewById<View>(R.id.map_view) is MapView)
        map.click(R.id.tv_left)
        assertTrue(map.isFinishing)
    }

    @Test
    fun aRefusedPermissionLeadsToTheAppSettings() {
        // copyOf(3) leaves WRITE_EXTERNAL_STORAGE ungranted, so tapping the map button must raise
        // a runtime request.
        shadowOf(context).grantPermissions(*permissions.copyOf(3))
        val activity = launch()
        activity.click(R.id.tv_left)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).nextStartedActivity.action)
        // The recorded request code carries the support FragmentActivity's fragment routing, so
        // this call reaches the stub's permissions fragment, which treats any denial, or fewer
        // results than permissions, as refusal.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()

        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("温馨提示", alert.findViewById<TextView>(android.support.v7.appcompat.R.id.alertTitle)!!.text.toString())
        assertEquals("为保证应用正常使用,请开启相关权限", alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.action)
        assertEquals(Uri.fromParts("package", context.packageName, null), settings.data)
    }

    @Test
    fun backTwiceExits() {
        val activity = launch()
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // The first press only warns; the second, made straight after it, finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(activity.isFinishing)
    }
}
