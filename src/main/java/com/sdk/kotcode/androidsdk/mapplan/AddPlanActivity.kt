/*
 * Builds or edits a PlanEntity from a name, a remark, a status radio group, and a date, start time
 * and end time picked through dialogs. Each date or time change is written into plan first;
 * showTimes then copies plan onto the three labels, so the labels always show what plan holds. A
 * new plan starts on today, with its start and end both set to the current minute.
 */
package com.sdk.kotcode.androidsdk.mapplan

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.sdk.kotcode.androidsdk.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The plan editor. With extra "data" (a PlanEntity as JSON) it opens filled; saving finishes with
 * the plan as JSON in "resData".
 */
class AddPlanActivity : AppCompatActivity() {
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.CHINA)
    /**
     * statusIds and statusNames run in parallel, and status is one-based: status 2 means rb_2 and
     * 进行中.
     */
    private val statusIds = listOf(R.id.rb_1, R.id.rb_2, R.id.rb_3)
    private val statusNames = listOf("未开始", "进行中", "已完成")
    /**
     * Replaced by the parsed entity when editing, so fields this screen does not show pass through
     * unchanged.
     */
    private var plan = PlanEntity()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_plan)
        titelW(this, window)
        val etName = findViewById<EditText>(R.id.et_name)
        val etRemark = findViewById<EditText>(R.id.et_remark)
        val rgStatus = findViewById<RadioGroup>(R.id.rg_status)
        val data = intent.getStringExtra("data")
        findViewById<TextView>(R.id.tv_title).text = if (data == null) "添加计划" else "编辑计划"
        findViewById<View>(R.id.tv_left).setOnClickListener { finish() }
        if (data != null) {
            plan = Gson().fromJson(data, PlanEntity::class.java)
            etName.setText(plan.planName)
            etRemark.setText(plan.planRemark)
            // A status outside 1..3 finds no id and leaves the group unchecked.
            statusIds.getOrNull(plan.status - 1)?.let { rgStatus.check(it) }
        } else {
            val now = Calendar.getInstance().time
            setDate(dateFormat.format(now))
            plan.startTime = timeFormat.format(now)
            plan.endTime = plan.startTime
        }
        showTimes()

        findViewById<View>(R.id.tv_date).setOnClickListener {
            // The date dialog opens on the plan's stored day, read from dateLong.
            val day = Calendar.getInstance().apply { timeInMillis = plan.dateLong }
            DatePickerDialog(this, { _, year, month, dayOfMonth ->
                setDate(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth))
                showTimes()
            }, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)).show()
        }
        // The lambda chooses which field the picked time replaces.
        findViewById<View>(R.id.tv_start).setOnClickListener { pickTime(plan.startTime) { plan.startTime = it } }
        findViewById<View>(R.id.tv_end).setOnClickListener { pickTime(plan.endTime) { plan.endTime = it } }

        findViewById<View>(R.id.tv_save).setOnClickListener {
            if (etName.text.isEmpty()) {
                Toast.makeText(this, "请输入计划名称", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            plan.planName = etName.text.toString()
            plan.planRemark = etRemark.text.toString()
            // The index of the checked id becomes the status: rb_3 is index 2, so status 3 and
            // 已完成.
            plan.status = statusIds.indexOf(rgStatus.checkedRadioButtonId) + 1
            plan.statusStr = statusNames[plan.status - 1]
            setResult(RESULT_OK, Intent().putExtra("resData", Gson().toJson(plan)))
            finish()
        }
    }

    private fun setDate(date: String) {
        plan.date = date
        // dateLong is that day's midnight in the default time zone, parsed back from the same
        // string so that date and dateLong agree.
        plan.dateLong = dateFormat.parse(date)!!.time
    }

    private fun pickTime(time: String, picked: (String) -> Unit) {
        // Parsing HH:mm gives a time on the epoch day. Only its hour and minute are read, so 14:05
        // opens the 24-hour dialog at 14:05.
        val shown = Calendar.getInstance().apply { timeFormat.parse(time)?.let { this.time = it } }
        TimePickerDialog(this, { _, hour, minute ->
            picked(String.format(Locale.CHINA, "%02d:%02d", hour, minute))
            showTimes()
        }, shown.get(Calendar.HOUR_OF_DAY), shown.get(Calendar.MINUTE), true).show()
    }

    private fun showTimes() {
        findViewById<TextView>(R.id.tv_date).text = "日期：" + plan.date
        findViewById<TextView>(R.id.tv_start).text = "开始时间：" + plan.startTime
        findViewById<TextView>(R.id.tv_end).text = "结束时间：" + plan.endTime
    }
}
