/*
 * Tests the plans app's mine screen and the flows behind it under Robolectric. Plans, notes and
 * secrets are JSON lists of PlanEntity that SPUtils stores under plans, notes and secret, and the
 * password is stored under secret_password. stored reads a key with the default "", and Gson turns
 * an empty string into null, so a removed key reads as null while a stored [] reads as an empty
 * list. Each test starts from PlansMapActivity, follows started activities with next or answer,
 * and presses alert buttons through ShadowDialog.
 */
package com.sdk.kotcode.androidsdk.mapplan

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sdk.kotcode.androidsdk.R
import com.sdk.kotcode.androidsdk.answer
import com.sdk.kotcode.androidsdk.click
import com.sdk.kotcode.androidsdk.idle
import com.sdk.kotcode.androidsdk.next
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The JSON list of PlanEntity stored under [key], or null when nothing is stored there. */
fun stored(key: String): List<PlanEntity>? =
    Gson().fromJson(SPUtils.get(RuntimeEnvironment.getApplication(), key, "").toString(), object : TypeToken<List<PlanEntity>>() {}.type)

@RunWith(RobolectricTestRunner::class)
class MineTest {
    private val context = RuntimeEnvironment.getApplication()
    // Set by mine(); tests use it later to deliver the mine screen's result back to the plans
    // screen.
    private lateinit var plans: PlansMapActivity

    private fun mine(): MineActivity {
        plans = Robolectric.buildActivity(PlansMapActivity::class.java).setup().get()
        // tv_right on the plans screen starts the mine screen, which next then builds.
        plans.click(R.id.tv_right)
        return next(plans, MineActivity::class.java)
    }

    private fun answerAlert(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        // Runs whatever the button press queued, such as toasts or a finish.
        idle()
    }

    /** Opens the editor from [list]'s add button, or from the row at [row], and lets [act] use it. */
    private fun <T : Activity> edit(list: Activity, editor: Class<T>, row: Int?, act: (T) -> Unit) {
        // A null row means adding through tv_add; a number means tapping that row to edit it.
        if (row == null) list.click(R.id.tv_add) else {
            val grid = list.findViewById<RecyclerView>(R.id.recyclerView)
            grid.measure(0, 0)
            // Without a measure and layout pass the RecyclerView has no view holders, and
            // findViewHolderForAdapterPosition returns null.
            grid.layout(0, 0, 480, 800)
            // The row's tv_content view is what receives the tap that opens the editor.
            grid.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.tv_content).performClick()
        }
        // answer checks the editor's class, lets act use the editor, and hands the editor's result
        // back to the list.
        answer(list, editor, act)
    }

    private fun write(text: String): (Activity) -> Unit = {
        it.findViewById<EditText>(R.id.et_content).setText(text)
        it.click(R.id.tv_save)
    }

    // tv_delete exists on screen only when the editor was opened with data, that is, from a row.
    private val delete: (Activity) -> Unit = { it.click(R.id.tv_delete) }

    @Test
    fun clearingAsksThenRemovesPlansAndNotesAndEmptiesThePlanList() {
        SPUtils.put(context, "plans", Gson().toJson(listOf(PlanEntity(planName = "读书"))))
        SPUtils.put(context, "notes", Gson().toJson(listOf(PlanEntity(planRemark = "随笔"))))
        val mine = mine()
        // The request that started the mine screen for a result; it is kept so the mine screen's
        // result can be delivered to the plans screen by hand.
        val started = shadowOf(plans).nextStartedActivityForResult
        mine.click(R.id.tv_clear)
        // In this dialog the positive button declines: the notes stay stored and the screen stays
        // open.
        answerAlert(DialogInterface.BUTTON_POSITIVE)
        assertEquals(1, stored("notes")!!.size)
        assertFalse(mine.isFinishing)

        mine.click(R.id.tv_clear)
        // The negative button confirms the clearing.
        answerAlert(DialogInterface.BUTTON_NEGATIVE)
        assertEquals("清空成功", ShadowToast.getTextOfLatestToast())
        assertNull(stored("plans"))
        // Both keys are removed outright, so stored returns null rather than an empty list.
        assertNull(stored("notes"))
        assertTrue(mine.isFinishing)
        // The mine screen finishes with resData = true, meaning the data was cleared.
        assertTrue(shadowOf(mine).resultIntent.getBooleanExtra("resData", false))
        shadowOf(plans).receiveResult(started.intent, shadowOf(mine).resultCode, shadowOf(mine).resultIntent)
        assertEquals(0, plans.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        // On that result the plans screen empties its list and shows its no-plans text.
        assertEquals(View.VISIBLE, plans.findViewById<View>(R.id.tv_no_plan).visibility)
    }

    @Test
    fun notesAreAddedEditedAndDeleted() {
        val mine = mine()
        mine.click(R.id.tv_notes)
        val notes = next(mine, MyNotesActivity::class.java)
        edit(notes, AddNoteActivity::class.java, null, write("第一篇"))
        edit(notes, AddNoteActivity::class.java, null, write("第二篇"))
        // Each add appends, so the notes keep the order in which they were written.
        assertEquals(listOf("第一篇", "第二篇"), stored("notes")!!.map { it.planRemark })

        edit(notes, AddNoteActivity::class.java, 0) {
            // Editing opens the editor filled with that row's text.
            assertEquals("第一篇", it.findViewById<EditText>(R.id.et_content).text.toString())
            write("改过")(it)
        }
        // Saving an edited note shows 更新成功 rather than an add message.
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast())
        edit(notes, AddNoteActivity::class.java, 1, delete)
        // Deleting row 1 removes the second note and leaves only the edited first one.
        assertEquals(listOf("改过"), stored("notes")!!.map { it.planRemark })
        assertEquals(1, notes.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    @Test
    fun anEmptyNoteIsRefused() {
        // Built without a data extra, so this is a new note: delete is hidden and an empty save is
        // refused.
        val editor = Robolectric.buildActivity(AddNoteActivity::class.java).setup().get()
        assertEquals(View.GONE, editor.findViewById<View>(R.id.tv_delete).visibility)
        editor.click(R.id.tv_save)
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast())
        assertFalse(editor.isFinishing)
    }

    @Test
    fun thePasswordIsSetThenVerifiedAndForgettingItRemovesTheSecrets() {
        val mine = mine()
        mine.click(R.id.tv_secret)
        // With no password stored, tapping the secret entry opens the dialog for setting one.
        var dialog = ShadowDialog.getLatestDialog()
        fun Dialog.title() = findViewById<TextView>(R.id.tv_title).text.toString()
        // Fills both password fields and taps complete; resetting first means a null return means
        // no toast was shown.
        fun Dialog.enter(first: String, second: String = ""): String? {
            findViewById<EditText>(R.id.et_password).setText(first)
            findViewById<EditText>(R.id.et_password1).setText(second)
            ShadowToast.reset()
            findViewById<View>(R.id.tv_complete).performClick()
            return ShadowToast.getTextOfLatestToast()
        }
        assertEquals("请设置密码", dialog.title())
        assertEquals("请输入密码", dialog.enter(""))
        assertEquals("密码最少6位", dialog.enter("12345"))
        assertEquals("请再次输入密码", dialog.enter("123456"))
        assertEquals("两次密码不一致", dialog.enter("123456", "654321"))
        // Matching six-character entries show no toast, close the dialog and store the password as
        // entered.
        assertNull(dialog.enter("123456", "123456"))
        assertFalse(dialog.isShowing)
        assertEquals("123456", SPUtils.get(context, "secret_password", ""))

        // After setting a password the screen opens the verify dialog at once.
        dialog = ShadowDialog.getLatestDialog()
        assertEquals("请验证密码", dialog.title())
        assertEquals("请输入密码", dialog.enter(""))
        assertEquals("密码不正确", dialog.enter("1234567"))
        // The correct password shows no toast and opens the secrets list.
        assertNull(dialog.enter("123456"))
        next(mine, MySecretActivity::class.java)

        SPUtils.put(context, "secret", Gson().toJson(listOf(PlanEntity(planRemark = "秘密"))))
        mine.click(R.id.tv_secret)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_forget).performClick()
        // Forgetting the password and confirming with the negative button resets the password to
        // an empty string and removes the stored secrets.
        answerAlert(DialogInterface.BUTTON_NEGATIVE)
        assertEquals("", SPUtils.get(context, "secret_password", ""))
        assertNull(stored("secret"))
    }

    @Test
    fun secretsAreAddedEditedAndDeletedUnderTheirOwnKey() {
        // With a password already stored, the entry opens the verify dialog directly.
        SPUtils.put(context, "secret_password", "123456")
        val mine = mine()
        mine.click(R.id.tv_secret)
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_password).setText("123456")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_complete).performClick()
        val secrets = next(mine, MySecretActivity::class.java)
        assertEquals("我的小秘密", secrets.findViewById<TextView>(R.id.tv_title).text.toString())
        // The secrets list shows its own title and empty text, though it reuses the notes list's
        // views.
        assertEquals("暂无小秘密", secrets.findViewById<TextView>(R.id.tv_no_notes).text.toString())

        edit(secrets, AddSecretActivity::class.java, null) {
            // The secret editor is the note editor retitled 小秘密.
            assertEquals("小秘密", it.findViewById<TextView>(R.id.tv_title).text.toString())
            write("第一个")(it)
        }
        edit(secrets, AddSecretActivity::class.java, 0, write("改过"))
        assertEquals(listOf("改过"), stored("secret")!!.map { it.planRemark })
        // Secrets go under their own key; notes stay untouched.
        assertNull(stored("notes"))
        edit(secrets, AddSecretActivity::class.java, 0, delete)
        // Deleting the last secret stores an empty list rather than removing the key, and the
        // empty text appears.
        assertEquals(emptyList<PlanEntity>(), stored("secret"))
        assertEquals(View.VISIBLE, secrets.findViewById<View>(R.id.tv_no_notes).visibility)
    }
}
